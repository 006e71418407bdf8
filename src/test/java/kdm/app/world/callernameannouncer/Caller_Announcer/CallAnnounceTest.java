/*
 * Drives CallReceiver with phone-state broadcasts under Robolectric and checks what the
 * CallServices it starts then speaks, how it moves the stream volumes and which events stop it.
 * Robolectric only records started and stopped services, so ring builds the service from the
 * recorded intent and runs it by hand. nextStopped reads the recorded stops one at a time. Every
 * test writes its options to the "SpeakCallerName" preferences before the broadcast, because
 * CallReceiver and SettingsObserver read them when the event arrives.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer;

import static kdm.app.world.callernameannouncer.PhoneSetup.idleUntil;
import static kdm.app.world.callernameannouncer.PhoneSetup.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.CallServices;
import kdm.app.world.callernameannouncer.PhoneSetup;
import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class CallAnnounceTest {

    private Application app;
    private ShadowApplication phone;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        phone = shadowOf(app);
        PhoneSetup.englishVoice();
        // Only 5551234 resolves through CallReceiver.contactName, to "Alice"; 5550000 finds no row
        // and stays "Unknown".
        ContactsProvider.install().addContact("Alice", "5551234");
        prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // The same key that the call settings screen sets to 4000 for its fourth delay row; zero
        // here for every test.
        prefs.edit().putInt("DelayInMilliSeconds", 0).commit();
    }

    /**
     * Both extras are always sent. CallReceiver drops a ringing broadcast whose number is null, so
     * omitting it would start no service.
     */
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the receiver's onReceive now, so the started and stopped services it records can be
        // checked on the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rings, then runs the CallServices that the ringing started until it has spoken `times`
     * times; with 0 its TTS engine never gets ready, so it stays silent and running.
     */
    private CallServices ring(String number, int times) throws InterruptedException {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Taking the intent off the queue means a second ring in the same test, as in the
        // unknown-number test, finds its own intent.
        Intent started = phone.getNextStartedService();
        assertEquals(CallServices.class.getName(), started.getComponent().getClassName());
        CallServices service = Robolectric.buildService(CallServices.class, started).create().startCommand(0, 1).get();
        if (times > 0) {
            // Only after this does the service get to speak; waiting for `times` entries lets the
            // test check the full repeat count.
            PhoneSetup.engineReady();
            idleUntil(() -> spoken().size() >= times);
        }
        return service;
    }

    /**
     * Null when nothing was stopped. Each call consumes one record, so a second stop has to be
     * read by a second call.
     */
    private String nextStopped() {
        Intent stopped = phone.getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Test
    public void aCallFromAContactSpeaksTheNameWithTheAfterTextRepeatCountTimes() throws Exception {
        prefs.edit().putInt("RepeatSpeakCount", 3).commit();
        ring("5551234", 3);

        // The call stops on its own after its last repetition, with no hang-up broadcast sent.
        idleUntil(() -> CallServices.class.getName().equals(nextStopped()));
        assertEquals(Collections.nCopies(3, " Alice is calling you"), spoken());
        assertNull(phone.getNextStartedActivity());
    }

    @Test
    public void theRingVolumeLoweredForTheNameComesBackAndTheMusicVolumeStays() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        prefs.edit().putBoolean("allowVolumeLower", true).commit();
        // Two repetitions are awaited; during them the ring stream reads 1, down from the 5 set
        // above.
        CallServices service = ring("5551234", 2);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));

        idleUntil(() -> CallServices.class.getName().equals(nextStopped()));
        // Destroys the hand-built service, which the recorded stop alone never does; the ring
        // volume returning to 5 is awaited after this.
        service.onDestroy();
        idleUntil(() -> audio.getStreamVolume(AudioManager.STREAM_RING) == 5);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anUnknownNumberSpeaksTheUnknownTextOrTheNumber() throws Exception {
        prefs.edit().putInt("RepeatSpeakCount", 1).commit();
        ring("5550000", 1);
        assertEquals(Arrays.asList(" an unknown caller is calling you"), spoken());

        // With "un_no" on, the number that CallReceiver stored under "incomNumber_unknown" is
        // spoken in place of the unknown-caller text.
        prefs.edit().putBoolean("un_no", true).commit();
        ring("5550000", 1);
        assertEquals(Arrays.asList(" 5550000 is calling you"), spoken());
    }

    @Test
    public void theRingerModesFollowTheirOptions() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        prefs.edit().putBoolean("AnnouncewhileSilentMode", false).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertNull(phone.getNextStartedService());

        // The silent-mode option is still off, but mayAnnounce reads "AnnouncewhileVibrationMode"
        // for vibrate, and that defaults to true.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertEquals(CallServices.class.getName(), phone.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void answeringOrAVolumeChangeStopsTheAnnouncementUnlessTurnedOff() throws Exception {
        // Zero repetitions keep the service running and silent, so only the stop calls are
        // observed.
        ring("5551234", 0);
        // "announceWhenCallReceived" is unset (false), so going off-hook stops CallServices.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
        assertEquals(CallServices.class.getName(), nextStopped());

        prefs.edit().putBoolean("announceWhenCallReceived", true).putBoolean("volumeUpDown", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
        // Any observer on this ring-volume setting, such as SettingsObserver, gets onChange. With
        // "volumeUpDown" off, it stops nothing.
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS_INT[AudioManager.STREAM_RING]), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStopped());

        prefs.edit().putBoolean("volumeUpDown", true).commit();
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS_INT[AudioManager.STREAM_RING]), null);
        shadowOf(Looper.getMainLooper()).idle();
        // SettingsObserver stops CallServices before SMSServices, so the first recorded stop is
        // the call service.
        assertEquals(CallServices.class.getName(), nextStopped());
    }

    @Test
    public void aShakeStopsTheAnnouncementWhenTheShakeOptionIsOnAndTheStoppedServiceNoLongerListens() throws Exception {
        PhoneSetup.accelerometer();
        prefs.edit().putBoolean("shake_checkbox", true).commit();
        CallServices service = ring("5551234", 0);

        // A reading of gravity alone on the z axis does not count as a shake.
        PhoneSetup.accelerate(0, 0, 9.8f);
        assertNull(nextStopped());
        PhoneSetup.accelerate(15, 15, 15);
        assertEquals(CallServices.class.getName(), nextStopped());
        service.onDestroy();
        // After onDestroy the service must no longer receive accelerometer readings.
        assertFalse(PhoneSetup.listening(service));
    }
}
