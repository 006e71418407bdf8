package kdm.app.world.callernameannouncer.Caller_Announcer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS broadcasts, stores the sender and body in static fields, and starts
 * TTS_sms to announce them.
 */
public class IncomingSms extends BroadcastReceiver {

	// Get the object of SmsManager
	final SmsManager smsManager = SmsManager.getDefault();
	public static String lastMessageBody = "";
	public static String senderNumber;
	public static String senderAddress;
	Context context;
	AudioManager audioManager;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;


	@Override
	public void onReceive(Context context, Intent intent) {

		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.context = context;
		prefs = this.context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		try {

			if (bundle != null) {
				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				// A long message arrives as several PDUs from one sender; their bodies are joined
				// in order.
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					senderNumber = currentMessage.getDisplayOriginatingAddress();
					senderAddress = currentMessage.getDisplayOriginatingAddress();

					// TTS_sms reads this key when it speaks the number of an unknown sender.
					prefsEditor = prefs.edit();
					prefsEditor.putString("incomNumber_unknown_sms",senderAddress);
					prefsEditor.commit();
					lastMessageBody = (i == 0 ? "" : lastMessageBody) + currentMessage.getDisplayMessageBody();

				}
				// Only announce when the ringer is in normal mode
				if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL )
						return;

				// Stopping first ends any announcement still running, so the new message is spoken
				// by a fresh service instance.
				context.stopService(new Intent(context,TTS_sms.class));
				context.startService(new Intent(context,TTS_sms.class));

			}
		} catch (Exception e) {
		}
	}
}
