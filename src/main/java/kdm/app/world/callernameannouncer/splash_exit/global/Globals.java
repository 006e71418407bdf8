/*
 * Holds app-wide static state for the splash and exit screens, such as server paths, the app id,
 * the two app lists and preference keys. It also offers static helpers for a network check and for
 * SharedPreferences reads and writes. Most helpers use the preferences file named by the app_name
 * string. getPackagePrefBoolean reads a file named after the package instead, so a value written
 * with setPrefBoolean shows up there only when the two names are equal.
 */
package kdm.app.world.callernameannouncer.splash_exit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import kdm.app.world.callernameannouncer.R;
import kdm.app.world.callernameannouncer.splash_exit.modal.AppList;

public class Globals {

    /**
     * Created lazily by getInstance; the class has no instance fields, so its state lives in the
     * static members.
     */
    private static Globals instance;

    public static String defaultText = "";

    public static boolean rate;

    /*
    * SPLASH EXIT
    * */
    public static String strURL = "http://appserver.example/catalog/service/";
    public static String strBanner = "http://appserver.example/catalog/images/";
    public static String APP_ID = "574";
    public static String accountLink;
    public static String privacyPolicy;
    /**
     * Static, so each list lasts for the process and is shared by every screen that reads it.
     */
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static String pubBannerNative = "/app_link/kdm_app_world_native";
    public static String PREF_NAME;
    /**
     * Key names for the string preference helpers below.
     */
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static final String SPLASH_HALF = "/app_link/kdm_app_world_splash/";
    public static final String EXIT_HALF = "/app_link/kdm_app_world_exit/";
    public static final String TOKEN = "token";

    /**
     * Returns true only when an active network exists and reports connected; a null from
     * getActiveNetworkInfo gives false, so the boxed result is never null.
     */
    public static Boolean CheckNet(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean getPackagePrefBoolean(Context activity, String key) {
        // Reads the file named after the package, and returns false when the key is missing.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }


    public static Globals getInstance(Context context) {
        // Runs on every call, even after the instance exists, so PREF_NAME always holds the latest
        // context's app_name.
        PREF_NAME = context.getString(R.string.app_name);
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    public static boolean getPrefBoolean(Context context, String key) {
        // A null context gives false instead of throwing; a missing key also gives false.
        if (context != null) {
            SharedPreferences get = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return get.getBoolean(key, false) ;

        } else {
            return false;
        }
    }

    public static String getPrefString(Context context, String pref) {
        if (context != null) {
            SharedPreferences get = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            // A missing key returns an empty string, the same value a null context gets.
            return get.getString(pref, "");

        } else {
            return "";
        }
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        prefsPrivateEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded; here
        // that result is dropped.
        prefsPrivateEditor.commit();
    }

    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        prefsPrivateEditor.putString(key, value);
        // Same synchronous commit as setPrefBoolean, writing to the app_name preferences file.
        prefsPrivateEditor.commit();
    }

}
