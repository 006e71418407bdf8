/*
 * Stand-in for the phone's contacts app, which Robolectric does not have: a provider for the
 * contacts authority that answers ContactsContract.PhoneLookup by number from the rows that a run
 * adds with addContact.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {

    private final List<String[]> contacts = new ArrayList<>();

    /** Registers a new, empty provider for the contacts authority. */
    public static ContactsProvider install() {
        return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public void addContact(String displayName, String number) {
        contacts.add(new String[]{displayName, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPathSegments().get(0).equals("phone_lookup")) {
            return null;
        }
        String number = uri.getLastPathSegment();
        // A null projection gives only the display name and number here, whereas the platform
        // contacts provider returns all its PhoneLookup columns.
        if (projection == null) {
            projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] contact : contacts) {
            if (PhoneNumberUtils.compare(contact[1], number)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME)) {
                        row[i] = contact[0];
                    } else if (projection[i].equals(ContactsContract.PhoneLookup.NUMBER)) {
                        row[i] = contact[1];
                    }
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws here for every URI, unlike the platform contacts provider, which accepts inserts
        // of raw contacts and data rows.
        throw new UnsupportedOperationException("add rows with addContact");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
