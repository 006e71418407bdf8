package kdm.app.world.callernameannouncer.Caller_Announcer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.SMSServices;

/**
 * Receives incoming SMS, keeps the sender and text for SMSServices and starts it to announce them.
 */
public class brod extends BroadcastReceiver {

    /** The sender's name in contacts, or "Unknown", which SMSServices checks for. */
    public static String callerName = "Unknown";
    public static String incomingNumber;
    public static String smsText;

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        // A long message arrives in several parts from one sender.
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) {
            text.append(message.getDisplayMessageBody());
        }
        incomingNumber = messages[0].getDisplayOriginatingAddress();
        smsText = text.toString();
        callerName = CallReceiver.contactName(context, incomingNumber);

        if (CallReceiver.mayAnnounce(context)) {
            // Stopping first ends an announcement still running, so a fresh service speaks this one.
            context.stopService(new Intent(context, SMSServices.class));
            context.startService(new Intent(context, SMSServices.class));
        }
    }
}
