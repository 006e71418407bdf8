package kdm.app.world.callernameannouncer.Caller_Announcer.observer;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import kdm.app.world.callernameannouncer.Caller_Announcer.services.CallServices;
import kdm.app.world.callernameannouncer.Caller_Announcer.services.SMSServices;

/**
 * Watches Settings.System, which the volume keys change. With "volumeUpDown" on (the default), a
 * change stops the call and SMS announcements.
 */
public class SettingsObserver extends ContentObserver {

    private final Context context;

    public SettingsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).getBoolean("volumeUpDown", true)) {
            context.stopService(new Intent(context, CallServices.class));
            context.stopService(new Intent(context, SMSServices.class));
        }
    }
}
