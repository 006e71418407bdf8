/*
 * Reads an incoming text message's sender, and optionally its content, aloud with the platform
 * text-to-speech engine. onCreate reads the settings, builds the engine and registers a settings
 * observer. When the engine reports ready in onInit, a completion listener is attached, the
 * language from "key1" is set, and speakSmsMessage runs if either "sms" or "smsContent" is on. The
 * sender and the message come from static fields of brod. When content is spoken, a notification
 * with id notificationId is posted whose tap opens StopSmsSpeakingServices, and the finished
 * utterance with that id cancels it.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kdm.app.world.callernameannouncer.Caller_Announcer.observer.SettingsObserver;
import kdm.app.world.callernameannouncer.Caller_Announcer.broadcast.brod;
import kdm.app.world.callernameannouncer.R;

@SuppressWarnings("deprecation")
public class SMSServices extends Service implements TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {

	private SharedPreferences prefs;
	/**
	 * Static so the completion callbacks can cancel the notification; it stays null until
	 * getNotificationBar first runs, hence the null checks.
	 */
	public static NotificationManager notificationManager;
	private SettingsObserver settingsObserver;
	private TextToSpeech tts;
	private Context appContext;
	/**
	 * Serves as the notification id, the PendingIntent request code and, as the string "111", the
	 * utterance ID, which ties the spoken text to its notification.
	 */
	public int notificationId = 111;
	int repeatCount;
	int speakIndex = 1;
	int delayMillis;

	private void speakSmsMessage() {
		try {
			HashMap<String, String> utterance = new HashMap<>();
			utterance.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					notificationId + "");
			String before = prefs.getString("before_text_sms", getResources()
					.getString(R.string.you_have_a_message_from));
			String after = prefs.getString("after_text_sms", "have Glob nice day.");
			String unknownIs = prefs.getString("unknown_text_sms", getResources()
					.getString(R.string.an_unknown));

			String incomNumber = prefs.getString("incomNumber_unknown_sms",
					brod.incomingNumber);

			// With "sms" on, only the sender is announced; unknown senders are given by number
			// when "un_no_sms" is on, otherwise by the stored wording.
			if (prefs.getBoolean("sms", true)) {
				String callerName = brod.callerName;
				if (callerName.equalsIgnoreCase("Unknown")) {

					String text = "";
					if (prefs.getBoolean("un_no_sms", false)) {
						text = before + " " + incomNumber + " " + after;
					} else {
						text = before + " " + unknownIs + " " + after;
					}

					{

						tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
						tts.setPitch(prefs.getFloat("pitch", 1.0f));

						// Hyphens are replaced by spaces before speaking, so "555-1234" is sent as
						// "555 1234".
						tts.speak(text.replace("-", " "),
								TextToSpeech.QUEUE_FLUSH, utterance);
					}
				} else {

					String text = before + " " + callerName + " " + after;
					{

						tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
						tts.setPitch(prefs.getFloat("pitch", 1.0f));
						tts.speak(text.replace("-", " "),
								TextToSpeech.QUEUE_FLUSH, utterance);
					}
				}
			}
			// With "smsContent" also on, this second speak uses QUEUE_FLUSH and cuts off the
			// sender-only announcement above, so only the version with the message text plays in
			// full.
			if (prefs.getBoolean("smsContent", false)) {
				String callerName = brod.callerName;
				String sms = brod.smsText;
				if (callerName.equalsIgnoreCase("Unknown")) {

					String text = "";
					if (prefs.getBoolean("un_no_sms", false)) {
						text = before + " " + incomNumber + " "
								+ getResources().getString(R.string.and_the_message_is)
								+ " " + sms + " " + after;
					} else {
						text = before + " " + unknownIs + " "
								+ getResources().getString(R.string.and_the_message_is)
								+ " " + sms + " " + after;
					}

					{

						tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
						tts.setPitch(prefs.getFloat("pitch", 1.0f));
						tts.speak(text.replace("-", " "),
								TextToSpeech.QUEUE_FLUSH, utterance);
					}
					// The notification is posted only for content announcements, and tapping it
					// stops the service.
					getNotificationBar();

				} else {

					String text = before + " " + callerName + " "
							+ getResources().getString(R.string.and_the_message_is)
							+ " " + sms + " " + after;

					tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
					tts.setPitch(prefs.getFloat("pitch", 1.0f));

					tts.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH, utterance);
					getNotificationBar();
				}
			}

		} catch (Exception e) {
			// Any exception, such as a null callerName from brod, is printed and the rest of the
			// announcement is skipped.
			e.printStackTrace();
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	public void getNotificationBar() {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(getResources().getString(R.string.announcing))
				.setContentText(getResources().getString(R.string.remove_tab))
				.setAutoCancel(true);
		// A tap opens the StopSmsSpeakingServices activity, which stops this service.
		Intent notifyIntent = new Intent(this, StopSmsSpeakingServices.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		stackBuilder.addParentStack(StopSmsSpeakingServices.class);

		stackBuilder.addNextIntent(notifyIntent);
		// Request code notificationId with FLAG_UPDATE_CURRENT reuses one PendingIntent and
		// updates it on each post.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();
		// FLAG_ONLY_ALERT_ONCE keeps a re-post under the same id from sounding again;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.appContext = this;
		prefs = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		// The engine reports readiness to onInit, where all speaking starts.
		tts = new TextToSpeech(this, this);
		settingsObserver = new SettingsObserver(this, new Handler());
		delayMillis = prefs.getInt("DelayInMilliSeconds", 2000);
		repeatCount = prefs.getInt("RepeatSpeakCountSMS", 2);
		getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, settingsObserver);

	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();

		}

		// An IllegalStateException from unregistering is printed, so super.onDestroy still runs.
		try {
			getContentResolver().unregisterContentObserver(settingsObserver);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {

			try {
				// Above API 15 a progress listener is used; older versions get the legacy callback
				// onUtteranceCompleted below, which does the same cancel.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
						@Override
						public void onDone(String utteranceId) {

							if (utteranceId.equals(String.valueOf(notificationId))) {

								// the notification only exists once the message content was announced
								if (notificationManager != null) {
									notificationManager
											.cancel(notificationId);
								}
								Log.d("testing", utteranceId);

							}
						}

						@Override
						public void onError(String utteranceId) {
						}

						@Override
						public void onStart(String utteranceId) {
						}
					});
				} else {

					tts.setOnUtteranceCompletedListener(this);
				}

				Locale loc = new Locale(prefs.getString("key1", "eng"));
				int avail = tts.isLanguageAvailable(loc);
				// Any result other than LANG_AVAILABLE opens the voice-data install screen, and
				// setLanguage is still tried afterwards.
				if (avail != TextToSpeech.LANG_AVAILABLE) {
					Intent i = new Intent();
					i.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					ArrayList<String> stringArray = new ArrayList<String>();
					stringArray.add(prefs.getString("key1", "eng"));
					i.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, stringArray);
					// A service has no task of its own to start an activity in.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				// Only a language the engine accepts leads to speaking; otherwise the failure is
				// logged and nothing is said.
				int res = tts.setLanguage(loc);
				if (res == TextToSpeech.LANG_MISSING_DATA
						|| res == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.i("Language: ", "Language is not Available");
				} else {

					boolean messageSpeakCheck = prefs.getBoolean("smsContent",
							false);

					if (prefs.getBoolean("sms", true) || messageSpeakCheck) {

						speakSmsMessage();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (status == TextToSpeech.ERROR) {

			Log.i("Not Initialize: ", "Text-To-Speech engine");

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after killing it, which builds a new
		// engine and announces again from onInit using brod's static fields.
		return START_STICKY;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (utteranceId.equals(String.valueOf(notificationId))) {

			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}

		}

	}
}
