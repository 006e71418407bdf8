/*
 * Reports whether ads are turned off by reading the "remove_ads" flag in the "Caller_pref"
 * preferences, false when unset.
 */
package kdm.app.world.callernameannouncer.Caller_Announcer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdRemovalCheck {

    public static boolean isAdsRemoved(Context con){
        SharedPreferences prefs=con.getSharedPreferences("Caller_pref", Context.MODE_PRIVATE);

        return prefs.getBoolean("remove_ads",false);
    }
}
