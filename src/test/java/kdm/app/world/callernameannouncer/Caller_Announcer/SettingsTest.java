/*
 * Opens each settings screen through the buttons of the SplashActivity home screen under
 * Robolectric. It checks the "SpeakCallerName" keys that checkbox taps, text dialogs and list
 * choices write, and the labels that show them. It also covers the order of permission requests
 * and the alert shown on refusal, then the language screen reached from call settings: its
 * language list, speed, pitch and volume bars, test and download rows, and shake option. The
 * helpers replay the screen's own clicks and build the next activity from the intent the screen
 * recorded. Every screen is therefore set up the way its intent describes.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer;

import static kdm.app.world.callernameannouncer.PhoneSetup.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import kdm.app.world.callernameannouncer.Caller_Announcer.activity.MainActivity;
import kdm.app.world.callernameannouncer.Caller_Announcer.services.CallServices;
import kdm.app.world.callernameannouncer.Caller_Announcer.sms.SmsSpeakSettings;
import kdm.app.world.callernameannouncer.Caller_Announcer.sms.TTS_sms;
import kdm.app.world.callernameannouncer.PhoneSetup;
import kdm.app.world.callernameannouncer.R;
import kdm.app.world.callernameannouncer.splash_exit.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // Set before any screen opens, since a text-to-speech engine may be created while the
        // screen is set up.
        PhoneSetup.englishVoice();
    }

    /** Taps a button of the home screen and opens the screen that it starts. */
    private static Activity openFrom(Activity screen, int button) {
        // The tap only records the start, since Robolectric launches nothing by itself.
        screen.findViewById(button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        try {
            // Looks the class up by the component name in the recorded intent. setup takes the
            // activity through create, start and resume, so its views and permission requests
            // exist.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // An intent naming a class that is not there fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    private static Activity openFromHome(int button) {
        // Each call builds a fresh home screen, so no state from an earlier screen carries over.
        return openFrom(Robolectric.setupActivity(SplashActivity.class), button);
    }

    /** Opens a text dialog from its row, types the text and taps done or cancel. */
    private static void editText(Activity screen, int row, String text, int button) {
        screen.findViewById(row).performClick();
        // The row's click opened the newest dialog, and its input_name field takes the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText(text);
        dialog.findViewById(button).performClick();
    }

    private static void chooseRow(Activity screen, int button, int row) {
        screen.findViewById(button).performClick();
        // Item indexes start at zero, so row 3 is the fourth choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void callSettingsStoreTheirOptionsTextsAndChoices() {
        Activity screen = openFromHome(R.id.btnCallSettings);
        // The silent-mode option defaults to on, so one tap writes false.
        screen.findViewById(R.id.announce_in_silent_mode_chkBx).performClick();
        screen.findViewById(R.id.volume_stop_announcement_chkbx).performClick();
        editText(screen, R.id.ll_text_after_caller, "is ringing", R.id.dia_done);
        // Cancel must leave "before_text" unwritten, not stored as "Hello".
        editText(screen, R.id.ll_text_before_caller, "Hello", R.id.dia_cancel);
        // Fourth repeat row: "RepeatSpeakCount" becomes 4, "RepeatSpeakingOption" keeps the index
        // 3, and the label reads "4 time".
        chooseRow(screen, R.id.repeatAnnounceBtn, 3);
        // Fourth delay row: "DelayInMilliSeconds" becomes 4000.
        chooseRow(screen, R.id.delayAnnounceBtn, 3);

        assertFalse(prefs.getBoolean("AnnouncewhileSilentMode", true));
        assertFalse(prefs.getBoolean("volumeUpDown", true));
        assertEquals("is ringing", prefs.getString("after_text", null));
        assertEquals("is ringing", text(screen, R.id.text_after));
        assertFalse(prefs.contains("before_text"));
        assertEquals(4, prefs.getInt("RepeatSpeakCount", 0));
        assertEquals(3, prefs.getInt("RepeatSpeakingOption", 0));
        assertEquals("4 time", text(screen, R.id.repeat_text));
        assertEquals(4000, prefs.getInt("DelayInMilliSeconds", 0));
    }

    @Test
    public void callSettingsPreviewSpeaksAndResetClearsAndReopens() {
        Activity screen = openFromHome(R.id.btnCallSettings);
        PhoneSetup.engineReady();
        screen.findViewById(R.id.ll_preview).performClick();
        // One preview tap speaks the sample text twice.
        assertEquals(Arrays.asList("Caller Name Announcer", "Caller Name Announcer"), spoken());

        prefs.edit().putString("after_text", "is ringing").commit();
        screen.findViewById(R.id.reset_default).performClick();
        // Confirms the reset alert; the work it posts runs once the looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reset removes the stored text instead of writing an empty value. The screen then
        // finishes and starts MainActivity again.
        assertFalse(prefs.contains("after_text"));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsSettingsStoreTheSmsKeys() {
        Activity screen = openFromHome(R.id.btnSmsSettings);
        // "sms" defaults to on, so this tap writes false. The next two options default to off and
        // become true.
        screen.findViewById(R.id.sms_checkbox).performClick();
        screen.findViewById(R.id.content_sms_checkbox).performClick();
        screen.findViewById(R.id.un_no_sms).performClick();
        editText(screen, R.id.ll_text_after_caller, "bye", R.id.dia_done);
        // The first row stands for announcing without end: 100 is stored and the label reads
        // "Continuously Announce".
        chooseRow(screen, R.id.repeatAnnounceBtn, 0);

        assertFalse(prefs.getBoolean("sms", true));
        assertTrue(prefs.getBoolean("smsContent", false));
        assertTrue(prefs.getBoolean("un_no_sms", false));
        assertEquals("bye", prefs.getString("after_text_sms", null));
        assertEquals(100, prefs.getInt("RepeatSpeakCountSMS", 0));
        assertEquals("Continuously Announce", text(screen, R.id.repeat_text));
    }

    @Test
    public void smsSpeakSettingsStoreTheSwitchesTextsAndRepeat() {
        Activity screen = openFromHome(R.id.btnSmsSpeak);
        // Both switches start on; each tap writes false under its own key.
        screen.findViewById(R.id.switchSmsSender).performClick();
        screen.findViewById(R.id.switchSmsContent).performClick();
        editText(screen, R.id.ll_text_before_caller, "New text from", R.id.dia_done);
        editText(screen, R.id.ll_unknown_name, "someone", R.id.dia_done);
        // The seventh row stores a count of 10.
        chooseRow(screen, R.id.repeatAnnounceBtn, 6);

        assertFalse(prefs.getBoolean("sms", true));
        assertFalse(prefs.getBoolean("smscontent", true));
        assertEquals("New text from", text(screen, R.id.text_before_sms));
        assertEquals("someone", prefs.getString("unknown_text_sms", null));
        assertEquals(10, prefs.getInt("RepeatSpeakCountSMS", 0));
    }

    @Test
    public void permissionsAreAskedForInTurn() {
        MainActivity screen = (MainActivity) openFromHome(R.id.btnCallSettings);
        ShadowActivity shadow = shadowOf(screen);
        // The request codes pair with these permissions in turn: SMS with 200, contacts with 100
        // and phone state with 250.
        String[] order = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        int[] codes = {200, 100, 250};
        for (int i = 0; i < order.length; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertEquals(order[i], request.requestedPermissions[0]);
            // Granted in the shadow app before the result is passed back, so the screen's next
            // check of the permission sees it granted and moves to the next one.
            shadowOf(app).grantPermissions(order[i]);
            screen.onRequestPermissionsResult(codes[i], request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Test
    public void aRefusalShowsTheAlertWhoseAllowAsksAgainAndDontAllowCloses() {
        MainActivity screen = (MainActivity) openFromHome(R.id.btnCallSettings);
        String[] sms = {Manifest.permission.RECEIVE_SMS};
        // A denied SMS result raises the permission alert.
        screen.onRequestPermissionsResult(200, sms, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App needs to access Permissions.", shadowOf(alert).getMessage().toString());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Allow asks for the same permission again, with the same code 200.
        assertEquals(200, shadowOf(screen).getLastRequestedPermission().requestCode);

        screen.onRequestPermissionsResult(200, sms, new int[]{PackageManager.PERMISSION_DENIED});
        // Refused a second time, Don't allow finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTheAllowedFlagTheSettingsScreensShowTheAlertAndItsAllowKeepsThemOpen() {
        // With "ALLOWED" set in "camera_pref", both screens show the alert as soon as they open.
        app.getSharedPreferences("camera_pref", Context.MODE_PRIVATE).edit().putBoolean("ALLOWED", true).commit();
        for (int button : new int[]{R.id.btnCallSettings, R.id.btnSmsSettings}) {
            Activity screen = openFromHome(button);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("App needs to access Permissions.", shadowOf(alert).getMessage().toString());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Allow asks again but leaves the screen open.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void smsSpeakSettingsAskForTheNextPermissionAfterAGrantAndAgainAfterARefusal() {
        SmsSpeakSettings screen = (SmsSpeakSettings) openFromHome(R.id.btnSmsSpeak);
        ShadowActivity shadow = shadowOf(screen);
        // SmsSpeakSettings also starts with the SMS request.
        assertEquals(200, shadow.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest contacts = shadow.getLastRequestedPermission();
        assertEquals(100, contacts.requestCode);

        screen.onRequestPermissionsResult(100, contacts.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App needs to access Permissions.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object shows the alert's Allow really asked again; the old request was not
        // left in place.
        assertNotSame(contacts, shadow.getLastRequestedPermission());
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void pickingALanguageSavesItSpeaksItAndUpdatesTheLabels() {
        // Without this, the shadow engine reports Italian as unavailable.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ITALY);
        Activity settings = openFromHome(R.id.btnCallSettings);
        Activity screen = openFrom(settings, R.id.ll_language);
        PhoneSetup.engineReady();

        screen.findViewById(R.id.ll_set_launge).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        int italian = 0;
        // The row is found by its label, so the test does not depend on where Italian sits in the
        // list.
        while (!list.getItemAtPosition(italian).equals("Italian")) {
            italian++;
        }
        list.performItemClick(null, italian, italian);

        // One choice writes three keys: the lowercase code, the uppercase code and the display
        // name.
        assertEquals("ita", prefs.getString("key1", null));
        assertEquals("ITA", prefs.getString("key2", null));
        assertEquals("Italian", prefs.getString("lang", null));
        assertEquals("You have selected Italian", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals("Italian", text(screen, R.id.set_language));
        // The label on the call settings screen below changes as well.
        assertEquals("Italian", text(settings, R.id.language));
    }

    @Test
    public void theAudioBarsTestRowAndDataRowDoWhatTheySay() {
        Activity screen = openFrom(openFromHome(R.id.btnCallSettings), R.id.ll_language);
        PhoneSetup.engineReady();
        SeekBar speed = screen.findViewById(R.id.sb_speed);
        SeekBar pitch = screen.findViewById(R.id.sb_pitch);
        speed.setProgress(0);
        // setProgress does not fire onStopTrackingTouch, so it is called by hand; speed progress 0
        // stores a rate of 1.0.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        pitch.setProgress(5);
        // Pitch progress 5 is stored as 5.0.
        shadowOf(pitch).getOnSeekBarChangeListener().onStopTrackingTouch(pitch);
        ((SeekBar) screen.findViewById(R.id.sb_volume)).setProgress(4);

        assertEquals(1f, prefs.getFloat("rate", 0), 0);
        assertEquals(5f, prefs.getFloat("pitch", 0), 0);
        // The volume bar had no stop-tracking call, so its value is saved on the progress change
        // itself, and the music stream is set to 4.
        assertEquals(4, prefs.getInt("sb_volume_chnage", 0));
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        ((EditText) screen.findViewById(R.id.test_name)).setText("Testing one two");
        screen.findViewById(R.id.ll_test_text).performClick();
        assertEquals("Testing one two", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        screen.findViewById(R.id.ll_dl_tts).performClick();
        // The download row opens the store page of the text-to-speech package.
        assertEquals("market://details?id=com.google.android.tts", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShakeOnTheLanguageScreenStopsTheAnnouncementsWhenTheOptionIsOn() throws Exception {
        PhoneSetup.accelerometer();
        Activity screen = openFrom(openFromHome(R.id.btnCallSettings), R.id.ll_language);
        // Empties the stop queue so that only the stops the shake causes are checked below.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the settings screen stops SMSServices when it opens
        }
        screen.findViewById(R.id.shake_checkbox).performClick();
        assertTrue(prefs.getBoolean("shake_checkbox", false));

        PhoneSetup.accelerate(0, 0, 9.8f);
        // Spaces the second reading 150 ms after the first, by both the wall clock and the looper
        // clock.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        PhoneSetup.accelerate(30, 30, 30);

        // The shake stops CallServices first and then TTS_sms.
        assertEquals(CallServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TTS_sms.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
