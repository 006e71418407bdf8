package kdm.app.world.callernameannouncer.Caller_Announcer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.CallServices;

/**
 * Receives the phone state. A ringing call starts CallServices, which speaks callerName; answering
 * or hanging up stops it.
 */
public class CallReceiver extends BroadcastReceiver {

    /** The ringing caller's name in contacts, or "Unknown", which CallServices checks for. */
    public static String callerName = "Unknown";
    public static String incomingNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        SharedPreferences prefs = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        Intent callService = new Intent(context, CallServices.class);

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // The system also sends the ringing state without the number; the copy with it follows.
            if (number == null) {
                return;
            }
            incomingNumber = number;
            callerName = contactName(context, number);
            // CallServices speaks this number for an unknown caller when "un_no" is on.
            prefs.edit().putString("incomNumber_unknown", number).commit();
            if (mayAnnounce(context)) {
                context.startService(callService);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Answered: the announcement goes on only if the user asked for that.
            if (!prefs.getBoolean("announceWhenCallReceived", false)) {
                context.stopService(callService);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            context.stopService(callService);
        }
    }

    /**
     * False in silent mode with "AnnouncewhileSilentMode" off, or in vibrate mode with
     * "AnnouncewhileVibrationMode" off; both default to on, as the settings screens show them.
     */
    public static boolean mayAnnounce(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return prefs.getBoolean("AnnouncewhileSilentMode", true);
        }
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return prefs.getBoolean("AnnouncewhileVibrationMode", true);
        }
        return true;
    }

    /**
     * The display name that contacts hold for the number, or "Unknown" when there is none.
     */
    public static String contactName(Context context, String number) {
        String name = "Unknown";
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
