/*
 * Announces an incoming caller aloud with the platform text-to-speech engine, then stops itself.
 * onCreate builds the engine and reads the settings. The engine's onInit callback sets the
 * language and, when the "call" setting is on, runs speakRunnable, which speaks the name and
 * attaches a progress listener. Each finished utterance either schedules another announcement
 * after delayMillis or stops the service, so speakCount, repeatCount and savedVolume are shared by
 * the engine callbacks, worker threads and onDestroy. An accelerometer listener started in
 * onStartCommand can stop the service on a shake, and onDestroy releases the engine and listeners
 * and restores the ring volume.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kdm.app.world.callernameannouncer.Caller_Announcer.broadcast.CallReceiver;
import kdm.app.world.callernameannouncer.Caller_Announcer.observer.SettingsObserver;
import kdm.app.world.callernameannouncer.R;

public class CallServices extends Service implements SensorEventListener,
		TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	@SuppressWarnings("deprecation")
	private TextToSpeech tts;
	/**
	 * onCreate sets this to true; while it is true, adjustVolumeForSpeech drops the ring stream to
	 * 1 instead of keeping its level.
	 */
	boolean lowerVolume;
	int repeatCount;
	int delayMillis;
	/**
	 * Counts the announcements made so far, starting at 1 for the first, and onDone compares it
	 * with repeatCount. With the default repeatCount of 2, the first utterance finds 1 < 2, raises
	 * the count to 2 and speaks again; the second finds 2 < 2 false and stops the service, so the
	 * name is heard twice. A repeatCount of 1 or less gives one announcement.
	 */
	int speakCount = 1;
	/**
	 * restoreVolume writes this level back; adjustVolumeForSpeech overwrites it with the ring
	 * level it finds just before lowering.
	 */
	int savedVolume = 1;
	Context appContext;
	private SharedPreferences prefs;
	private SettingsObserver settingsObserver;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Decaying sum of changes in acceleration magnitude, compared with 11 in onSensorChanged.
	 */
	private float shakeForce;
	private float currentAcceleration;
	private float lastAcceleration;

	/**
	 * Stopping through stopService leads to onDestroy, which releases the engine and sensor and
	 * later restores the volume.
	 */
	private void shutdownService() {
		stopService(new Intent(this, CallServices.class));

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {

		appContext = this;
		// The engine initialises asynchronously and reports to onInit, so nothing can be spoken
		// before that callback.
		tts = new TextToSpeech(this, this);
		lowerVolume = true;

		prefs = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		// restoreVolume puts the ring stream back to this until a lowering saves a newer value.
		savedVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_RING);
		// Pause between repeated announcements; 2000 ms unless the setting is saved.
		delayMillis = prefs.getInt("DelayInMilliSeconds", 2000);
		repeatCount = prefs.getInt("RepeatSpeakCount", 2);
		// The volume keys change Settings.System; with "volumeUpDown" on, that stops this service.
		settingsObserver = new SettingsObserver(this, new Handler());
		getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, settingsObserver);

	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();

		}

		// Clears any run of speakRunnable still posted to this handler.
		handler.removeCallbacks(speakRunnable);
		getContentResolver().unregisterContentObserver(settingsObserver);
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}

		// The ring volume is put back 3 seconds later on a separate thread, so onDestroy returns
		// at once; the thread reads savedVolume after the teardown.
		Thread thr = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					restoreVolume();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		};
		thr.start();
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			try {
				@SuppressWarnings("deprecation")
				Locale loc = new Locale(prefs.getString("key1", "eng"));

				// Any result other than LANG_AVAILABLE opens the engine's voice-data install
				// screen, and setLanguage is still tried afterwards.
				if (tts.isLanguageAvailable(loc) != TextToSpeech.LANG_AVAILABLE) {
					Intent i = new Intent();
					i.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					ArrayList<String> stringArray = new ArrayList<String>();
					stringArray.add(prefs.getString("key1", "eng"));
					i.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, stringArray);
					// A service has no task of its own to start an activity in.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				int res = tts.setLanguage(loc);
				// Speaking goes ahead only when the engine accepts the language; otherwise nothing
				// is said and the service keeps running until it is stopped some other way.
				if (res != TextToSpeech.LANG_MISSING_DATA
						&& res != TextToSpeech.LANG_NOT_SUPPORTED) {
					if (prefs.getBoolean("call", true)) {
						// Makes the first announcement at once; the listener attached here drives
						// the repeats from onDone.
						speakRunnable.run();
						setupUtteranceListener();
					}
				}

			} catch (Exception e1) {
				// A failure while setting up the language is printed; the name is then not spoken.
				e1.printStackTrace();
			}

		} else if (status == TextToSpeech.ERROR) {

			Log.e("Engine", "Unable to initialize Text-To-Speech engine");

		}

	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		// values[0..2] are the x, y and z accelerations, so the magnitude below includes gravity,
		// around 9.8 when the phone is still.
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		lastAcceleration = currentAcceleration;
		currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
		float delta = currentAcceleration - lastAcceleration;
		// Each reading keeps 90% of the previous force and adds the new change. The first event
		// sees lastAcceleration 0, so delta is the whole magnitude, about 9.8 at rest, which stays
		// below 11. A jump from 9.8 to 22 with near-zero force gives about 12.2 and stops the
		// service when shaking is enabled.
		shakeForce = shakeForce * 0.9f + delta;

		if (prefs.getBoolean("shake_checkbox", false)) {

			if (shakeForce > 11) {
				shutdownService();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Every start command registers the listener again; the new Handler delivers events on the
		// main thread's looper.
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_UI, new Handler());
		// START_STICKY lets the system recreate the service after killing it, and the new onCreate
		// and onInit make the announcement again.
		return START_STICKY;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		stopSelf();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void adjustVolumeForSpeech() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentRingVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		int currentMediaVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The current ring level is saved first so that restoreVolume can undo the change; the
		// music volume is only printed.
		savedVolume = currentRingVolume;
		System.out.println("Music Volume:" + currentMediaVolume);

		int setVolume = currentRingVolume;
		if (lowerVolume) {
			setVolume = 1;
		}

		// Flag 0 changes the level without showing the volume panel or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_RING, setVolume, 0);
	}

	private void setupUtteranceListener() {
		// UtteranceProgressListener is used only above API 15; on older versions no repeat or
		// stop-after-speaking happens here.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onDone(String utteranceId) {
					if (speakCount < repeatCount) {

						// The wait runs on a new thread so the engine callback returns at once.
						// The ring volume is restored before the pause, and the next
						// speakCallerName lowers it again if allowed.
						Thread thr = new Thread() {
							@Override
							public void run() {
								try {
									speakCount++;
									restoreVolume();
									Thread.sleep(delayMillis);
									speakRunnable.run();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						};
						thr.start();
					} else {
						// Reached once speakCount has caught up with repeatCount; stopping the
						// service runs onDestroy.
						appContext.stopService(new Intent(appContext, CallServices.class));
					}
				}

				@Override
				public void onError(String utteranceId) {
					// A failed utterance restores the ring volume but neither repeats nor stops
					// the service.
					restoreVolume();
				}

				@Override
				public void onStart(String utteranceId) {
				}
			});
		}

	}

	@SuppressWarnings("deprecation")
	public void speakCallerName() {
		try {
			// The name and number come from static fields of CallReceiver. A null callerName makes
			// equalsIgnoreCase throw; the catch below prints it and nothing is spoken.
			String callerName = CallReceiver.callerName;
			HashMap<String, String> utterance = new HashMap<>();
			// The utterance ID makes the engine report progress for this speech, so onDone depends
			// on it.
			utterance.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					"utteranceID");

			boolean allowLower = prefs.getBoolean("allowVolumeLower", false);
			String before = prefs.getString("before_text", " ");
			String after = prefs.getString("after_text", "is calling you");

			String unknownIs = prefs.getString("unknown_text", getResources()
					.getString(R.string.an_unknown));
			// A saved "incomNumber_unknown" setting takes precedence over the number CallReceiver
			// captured.
			String incomNumber = prefs.getString("incomNumber_unknown",
					CallReceiver.incomingNumber);

			// Unknown callers are announced by number when "un_no" is on, otherwise by the stored
			// wording; this branch leaves the ring volume unchanged.
			if (callerName.equalsIgnoreCase("Unknown")) {

				String text = "";
				if (prefs.getBoolean("un_no", false)) {
					text = " " + incomNumber + " " + after;
				} else {
					text = " " + unknownIs + " " + after;

				}
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
				tts.setPitch(prefs.getFloat("pitch", 1.0f));
				// QUEUE_FLUSH drops anything still queued or playing, so each announcement
				// replaces the previous one.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, utterance);
			} else {

				String text = " " + callerName + " " + after;
				// Only known callers lower the ring volume, and only when "allowVolumeLower" is
				// on.
				if (allowLower) {

					adjustVolumeForSpeech();
				} else {

					Log.d("Volumer", "False");
				}
				tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
				tts.setPitch(prefs.getFloat("pitch", 1.0f));
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, utterance);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Runnable speakRunnable = new Runnable() {
		@Override
		public void run() {
			// Speaks and attaches the progress listener again on every run, including each repeat
			// started from onDone.
			speakCallerName();
			setupUtteranceListener();

		}
	};
	private Handler handler = new Handler();

	/**
	 * Sets the ring stream back to the volume saved before it was lowered.
	 */
	public void restoreVolume() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
	}
}
