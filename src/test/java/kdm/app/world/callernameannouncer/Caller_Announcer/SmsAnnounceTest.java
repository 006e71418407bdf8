/*
 * Drives the SMS announcement services on Robolectric. setUp gives each test an English voice, one
 * known contact (Alice) and a zero announcement delay. Each test then stores its settings in the
 * SpeakCallerName preferences, delivers an SMS broadcast and builds the service the app's
 * receivers asked for. It finally marks the TTS engine ready and checks what was spoken, the ring
 * volume, the notification or the sensor listener. Settings must be committed before receive,
 * because the service is created inside receive.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer;

import static kdm.app.world.callernameannouncer.PhoneSetup.idleUntil;
import static kdm.app.world.callernameannouncer.PhoneSetup.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.SMSServices;
import kdm.app.world.callernameannouncer.Caller_Announcer.services.StopSmsSpeakingServices;
import kdm.app.world.callernameannouncer.Caller_Announcer.sms.TTS_sms;
import kdm.app.world.callernameannouncer.PhoneSetup;
import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnounceTest {

    private Application app;
    private ShadowApplication phone;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        phone = shadowOf(app);
        PhoneSetup.englishVoice();
        ContactsProvider.install().addContact("Alice", "+15551234");
        prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // A zero delay keeps the announcement from being held back. commit writes synchronously,
        // so the value is stored before any service is built.
        prefs.edit().putInt("DelayInMilliSeconds", 0).commit();
    }

    /** Delivers the SMS in its parts and starts the service of the given class that its receivers asked for. */
    private <T extends Service> T receive(Class<T> serviceClass, String from, String... parts) {
        app.sendBroadcast(PhoneSetup.smsReceived(from, parts));
        // Idling the main looper runs the SMS receivers, which only record their service starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the recorded starts in order and skips services of other classes, since one SMS
        // can start more than one service.
        for (Intent started; (started = phone.getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(serviceClass.getName())) {
                // IncomingSms and brod stop their service before starting it.
                phone.clearStartedServices();
                // Empties the stopped-service queue so that later checks see only stops made after
                // delivery. The shake test relies on this when it expects null after a gentle
                // reading.
                while (phone.getNextStoppedService() != null) {
                }
                // Builds the service with the started intent and runs onCreate and then
                // onStartCommand with flags 0 and start id 1.
                return Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(serviceClass.getName() + " was not started");
    }

    /**
     * Fires onInit(SUCCESS) on the last TextToSpeech made and idles until at least times texts
     * exist, failing after about ten seconds. The whole list is returned, so an extra announcement
     * makes an equality check fail.
     */
    private List<String> speak(int times) throws InterruptedException {
        PhoneSetup.engineReady();
        idleUntil(() -> spoken().size() >= times);
        return spoken();
    }

    @Test
    public void ttsSmsSpeaksTheContactAndTheWholeMessageRepeatCountTimesAndLeavesTheRingVolume() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets a known ring volume; the test expects it unchanged after all three announcements.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        prefs.edit().putInt("RepeatSpeakCountSMS", 3).commit();
        // The two parts are joined in order, so the spoken text reads "See you at noon".
        receive(TTS_sms.class, "+15551234", "See you ", "at noon");

        assertEquals(Collections.nCopies(3, "You have a message from Alice and the message is See you at noon have Glob nice day."), speak(3));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void smsServicesSpeaksTheSenderAndTheTextAndItsNotificationStopsIt() throws Exception {
        prefs.edit().putBoolean("smsContent", true).commit();
        receive(SMSServices.class, "+15551234", "See you at noon");

        // Here onInit alone, without idling, yields both texts: the sender line, then the message
        // line, since smsContent is on.
        PhoneSetup.engineReady();
        assertEquals(Arrays.asList("You have a message from Alice have Glob nice day.",
                "You have a message from Alice and the message is See you at noon have Glob nice day."), spoken());
        assertNull(phone.getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 111; its content intent is the one that
        // opens the stop activity.
        Notification notification = shadowOf(notifications).getNotification(111);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Activity stop = Robolectric.buildActivity(StopSmsSpeakingServices.class, tapped).setup().get();

        assertEquals(SMSServices.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
        assertTrue(stop.isFinishing());
        // The notification goes once the announcement has been spoken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void anUnknownSenderSpeaksTheUnknownTextOrTheNumber() throws Exception {
        prefs.edit().putInt("RepeatSpeakCountSMS", 1).commit();
        // This number is not in the contacts, so the text names an unknown caller. A repeat count
        // of 1 gives exactly one entry.
        receive(TTS_sms.class, "+15550000", "Hi");
        assertEquals(Arrays.asList("You have a message from an unknown caller and the message is Hi have Glob nice day."), speak(1));

        prefs.edit().putBoolean("un_no_sms", true).commit();
        // smsContent is not set here, so only the sender line is spoken, and with un_no_sms on it
        // gives the raw number. speak reads the engine of this second service.
        receive(SMSServices.class, "+15550000", "Hi");
        assertEquals(Arrays.asList("You have a message from +15550000 have Glob nice day."), speak(1));
    }

    @Test
    public void aShakeStopsTtsSmsWhenTheShakeOptionIsOnAndTheStoppedServiceNoLongerListens() {
        // The sensor must exist before receive, because the service registers its listener when it
        // starts.
        PhoneSetup.accelerometer();
        prefs.edit().putBoolean("shake_checkbox", true).commit();
        TTS_sms service = receive(TTS_sms.class, "+15551234", "See you at noon");

        // A reading of gravity alone (magnitude 9.8) is not a shake.
        PhoneSetup.accelerate(0, 0, 9.8f);
        assertNull(phone.getNextStoppedService());
        // The magnitude here is about 26, which counts as a shake.
        PhoneSetup.accelerate(15, 15, 15);
        assertEquals(TTS_sms.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
        // Robolectric only records stopService, so onDestroy is called directly to check that the
        // listener is unregistered.
        service.onDestroy();
        assertFalse(PhoneSetup.listening(service));
    }
}
