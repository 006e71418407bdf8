package kdm.app.world.callernameannouncer.splash_exit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import kdm.app.world.callernameannouncer.splash_exit.global.Globals;
import kdm.app.world.callernameannouncer.splash_exit.modal.AppList;

/**
 * Fetches a promoted-app list from the catalogue at Globals.strURL and turns its JSON into AppList
 * entries. The JSON is an object with optional "ac_link" and "privacy_link" and an array "data"
 * of apps, each with "app_name", "app_icon" and "app_link".
 */
public class AppListJSONParser {

    public interface AppListListener {
        /**
         * Called on the main thread with the parsed list, or with null when the request or the
         * parse failed.
         */
        void OnAppListReceived(ArrayList<AppList> objArrayList, boolean isCallFromExit);
    }

    /**
     * Asks for the list at listPath off the main thread. On success the raw JSON is stored under
     * Globals.EXIT_JSON or Globals.SPLASH_JSON for offline use. The context must be an
     * AppListListener; it gets the result on the main thread.
     */
    public void SelectAllApps(final Context context, final String listPath, final boolean isCallFromExit) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppList> appList = null;
                try {
                    String json = download(Globals.strURL + listPath + Globals.APP_ID);
                    JSONObject jsonobj = new JSONObject(json);
                    // Only non-empty links replace the ones already held, as in ExitActivity.
                    if (!TextUtils.isEmpty(jsonobj.optString("ac_link"))) {
                        Globals.accountLink = jsonobj.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(jsonobj.optString("privacy_link"))) {
                        Globals.privacyPolicy = jsonobj.optString("privacy_link");
                    }
                    appList = SetAppListPropertiesFromJSONArray(jsonobj.getJSONArray("data"));
                    Globals.setPrefString(context, isCallFromExit ? Globals.EXIT_JSON : Globals.SPLASH_JSON, json);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                final ArrayList<AppList> result = appList;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AppListListener) context).OnAppListReceived(result, isCallFromExit);
                    }
                });
            }
        }).start();
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray arrayJson) throws JSONException {
        ArrayList<AppList> appList = new ArrayList<>();
        for (int i = 0; i < arrayJson.length(); i++) {
            JSONObject app = arrayJson.getJSONObject(i);
            appList.add(new AppList(app.getString("app_name"), app.optString("app_icon"), app.getString("app_link")));
        }
        return appList;
    }

    private String download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
