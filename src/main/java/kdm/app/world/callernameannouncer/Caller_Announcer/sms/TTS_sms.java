/*
 * Speaks an announcement for an incoming SMS through TextToSpeech, using the sender and body that
 * IncomingSms keeps in static fields. onCreate builds the engine and reads the delay, the repeat
 * count and the current ring volume. onInit sets the language and speaks the first round through
 * speakRunnable. Each onDone either schedules another round on a new thread or, once speakCount
 * reaches repeatCount, stops the service. onStartCommand registers an accelerometer listener so a
 * shake can stop the service when the preference allows it, and onDestroy shuts the engine down
 * and restores the saved ring volume three seconds later.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.sms;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kdm.app.world.callernameannouncer.R;

public class TTS_sms extends Service 
								implements TextToSpeech.OnInitListener,
								TextToSpeech.OnUtteranceCompletedListener,SensorEventListener {
	private TextToSpeech tts;
	private SharedPreferences prefs;
	/**
	 * How many times the announcement is spoken, read from "RepeatSpeakCountSMS" with a default of
	 * 2, and compared with speakCount in onDone.
	 */
	int repeatCount;
	/**
	 * Pause between rounds in milliseconds, read from "DelayInMilliSeconds" with a default of
	 * 2000.
	 */
	int delayMillis;
	Context context;
	/**
	 * Starts at 1 because the round spoken from onInit counts as the first. With repeatCount 2,
	 * the first onDone sees 1 < 2 and schedules one more round, and the next onDone sees 2 and
	 * stops the service.
	 */
	int speakCount = 1;
	/** The ring volume when the service was created, which resetVolume puts back. */
	int savedVolume;

	private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Magnitude of the acceleration vector from the previous sensor event, kept to measure change
     * between events.
     */
    private float lastAcceleration;  
    private float currentAcceleration; 
    /**
     * Smoothed sum of recent changes in magnitude, compared with 11 to detect a shake.
     */
    private float shakeForce;
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		
		// The engine starts asynchronously, so nothing is spoken until onInit reports the result.
		tts = new TextToSpeech(this, this);
		prefs = this.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		delayMillis = prefs.getInt("DelayInMilliSeconds", 2000);
		repeatCount = prefs.getInt("RepeatSpeakCountSMS",2);
		// Ring volume captured at creation, which resetVolume later puts back.
		savedVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
	}

	@Override
	public void onDestroy() {

		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Drops any pending post of speakRunnable on handler.
		handler.removeCallbacks(speakRunnable);
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		
		// The volume is restored after a three-second sleep on a separate thread, so onDestroy
		// itself does not block.
		new Thread() {
			public void run() {
				try { 
					Thread.sleep(3000);
					resetVolume();
				} catch (InterruptedException e) {e.printStackTrace();} 
			}
		}.start();

		try {
			Log.e("SMS destory","Called");
			// Don't forget to shutdown!
			if (tts != null) {
				tts.stop();
				tts.shutdown();
				Log.e("SMS destory","Called inside");
			}
			super.onDestroy();
		} catch (Exception e) {e.printStackTrace();}

	}
	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			 // Locale code from "key1", with "eng" as the default.
			 Locale locale = new Locale(prefs.getString("key1","eng"));
				// Any result other than exactly LANG_AVAILABLE, including the country and variant
				// results, opens the voice-data installer. The language is still set below either
				// way.
				if(tts.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE)
				{
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					ArrayList<String> languages = new ArrayList<String>();
					languages.add(prefs.getString("key1", "eng"));
					installIntent.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR, languages);
					// A service has no task of its own to start an activity in.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
				}
			int result = tts.setLanguage(locale);
			// Speaks only when the language is usable and at least one of "sms" or "smscontent" is
			// on. Both default to true.
			if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED
					&& (prefs.getBoolean("sms", true) || prefs.getBoolean("smscontent", true))) {
				speakRunnable.run();
				setupUtteranceListener();
			}

		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onUtteranceCompleted(String utteranceId) {

		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try { Log.e("Ser SMS from Onstart", "OnStart");
		} catch (Exception e) { e.printStackTrace();}
		 // The sensor is registered again on every start command, and events are delivered on a
		 // new Handler for the calling thread.
		 sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  
    
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
  
        lastAcceleration = currentAcceleration; 
  
        // Length of the acceleration vector. At rest this is about 9.8 because of gravity.
        currentAcceleration = (float) Math.sqrt(x*x + y*y + z*z); 
        // Decays the old force by 0.9 and adds the latest change. Starting from 0, a jump in
        // magnitude from 9.8 to 22 gives 12.2, which is above 11 and stops the service when
        // shaking is enabled.
        shakeForce = shakeForce * 0.9f + (currentAcceleration - lastAcceleration); 
        
       // Shake-to-stop works only when "shake_checkbox" is true; it defaults to false.
       if(prefs.getBoolean("shake_checkbox", false)){ 
        if (shakeForce > 11) {
        stopThisService();
        }
       }

    }
	private void stopThisService(){
		// Stopping through an intent ends the started service and leads to onDestroy.
		Intent stopSer = new Intent(this, TTS_sms.class);
		this.stopService(stopSer);
	}
	@SuppressLint("NewApi")
	private void  setupUtteranceListener(){
		// The progress listener is attached only above ICE_CREAM_SANDWICH_MR1. Below that level,
		// no onDone drives repeats.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
				}

				@Override
				public void onError(String utteranceId) {
					// A failed utterance still puts the ring volume back.
					resetVolume();
				}

				@Override
				public void onDone(String utteranceId) {
					if(speakCount<repeatCount) {
						// The wait runs on a new thread so the engine's callback thread is not
						// blocked. speakCount is increased before the sleep, then the volume is
						// reset and the next round is spoken.
						new Thread() {
							public void run() {
								try {
									speakCount++;
									Thread.sleep(delayMillis);
									resetVolume();
									speakRunnable.run();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
					else context.stopService(new Intent(context,TTS_sms.class));  
				}
			});
		}
	}
	private Handler handler = new Handler();
	/**
	 * Speaks for the current sender and attaches the progress listener again. It runs from onInit
	 * and from the repeat thread.
	 */
	private Runnable speakRunnable = new Runnable() {
		public void run() {
			speakCallerName(IncomingSms.senderNumber);
			setupUtteranceListener();
		}
	};


	public void resetVolume()
	{
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Flags 0 changes the ring volume without showing any volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
	}

	public void speakCallerName(String address) {

		// Progress callbacks such as onDone fire only for utterances that carry an utterance ID.
		HashMap<String, String> params = new HashMap<>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"utteranceID");

		String contactName = "";

		String before = prefs.getString("before_text_sms", getResources().getString(R.string.you_have_a_message_from));
		String after = prefs.getString("after_text_sms", "have Glob nice day.");
		String unknownIs = prefs.getString("unknown_text_sms", getResources().getString(R.string.an_unknown));

		// Number saved by IncomingSms under "incomNumber_unknown_sms", falling back to the static
		// sender address when nothing is stored.
		String incomNumber = prefs.getString("incomNumber_unknown_sms",IncomingSms.senderAddress);

		// PhoneLookup on the encoded address returns one DISPLAY_NAME row for each matching
		// contact.
		Cursor cursor = this.getContentResolver().query(
				Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(address)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		// Each matching row speaks with QUEUE_FLUSH, which drops whatever is still queued, so the
		// text for the last row wins.
		while (cursor.moveToNext()) {

			contactName = cursor.getString(cursor.getColumnIndex(
					ContactsContract.Data.DISPLAY_NAME));

            String text;

			// With "smscontent" on, the text is the prefix, the contact name, the
			// and-the-message-is phrase, the body and the suffix.
			if (prefs.getBoolean("smscontent", true)) {
				 tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
                   tts.setPitch(prefs.getFloat("pitch", 1.0f));


				text = before + " "
						+ cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)) + " "+getResources().getString(R.string.and_the_message_is)+" "
						+ IncomingSms.lastMessageBody + " "
						+ after;

				// Hyphens become spaces before the text is spoken.
				tts
						.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH,
								params);
			
			}else{
                tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
                tts.setPitch(prefs.getFloat("pitch", 1.0f));
				text = before + " "+ cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)) + " "
						+ after;

				tts
						.speak(text.replace("-", " "), TextToSpeech.QUEUE_FLUSH,
								params);
			}

		}
		cursor.close();

		// Reached with an empty name when no contact matched the address.
		if (contactName == "") {

			// An unknown sender is announced only when the message body is not empty.
			if(!IncomingSms.lastMessageBody.equalsIgnoreCase("")){
				if (prefs.getBoolean("smscontent", true)) {

					String unKnownName = "";

					// With "un_no_sms" on, the stored number is spoken in place of the unknown
					// label.
					if (prefs.getBoolean("un_no_sms", false))
						unKnownName = (before +" "+ incomNumber);
					else
						unKnownName = (before +" "+ unknownIs);

					 tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
                     tts.setPitch(prefs.getFloat("pitch", 1.0f));

					String text = unKnownName + " "+getResources().getString(R.string.and_the_message_is)+" " + IncomingSms.lastMessageBody + " " + after;

					tts.speak(text.replace("-", " "),
							TextToSpeech.QUEUE_FLUSH, params);
				}else
                    {  String unKnownName = "";

                    if (prefs.getBoolean("un_no_sms", false))
                        unKnownName = (before +" "+ incomNumber);
                    else
                        unKnownName = (before +" "+ unknownIs);
                        tts.setSpeechRate(prefs.getFloat("rate", 1.0f));
                        tts.setPitch(prefs.getFloat("pitch", 1.0f));

					// Without content, only the prefix, the number or label, and the suffix are
					// spoken.
					String text = unKnownName + " "+after;

					tts.speak(text.replace("-", " "),
							TextToSpeech.QUEUE_FLUSH, params);
				
			}
				
			}
		}

	}
}
