/*
 * Forwards each received broadcast to the screen it was built with by calling that screen's
 * setNetworkdetail, picking the cast by runtime type among three screen classes; the intent and
 * context arguments are never read.
 */
package kdm.app.world.callernameannouncer.splash_exit.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import kdm.app.world.callernameannouncer.splash_exit.activities.ExitActivity;
import kdm.app.world.callernameannouncer.splash_exit.activities.SplashActivity;
import kdm.app.world.callernameannouncer.splash_exit.activities.SplashActivity2;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    /**
     * Stays null when the no-argument constructor is used, so onReceive then matches no branch and
     * does nothing.
     */
    Context targetActivity;


    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context targetActivity) {
        this.targetActivity = targetActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other context type falls through every check and is ignored.
        if (targetActivity instanceof SplashActivity) {
            ((SplashActivity) targetActivity).setNetworkdetail();
        } else if (targetActivity instanceof ExitActivity) {
            ((ExitActivity) targetActivity).setNetworkdetail();
        } else if (targetActivity instanceof SplashActivity2) {
            ((SplashActivity2) targetActivity).setNetworkdetail();
        }
    }
}
