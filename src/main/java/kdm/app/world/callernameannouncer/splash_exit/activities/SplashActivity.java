package kdm.app.world.callernameannouncer.splash_exit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import kdm.app.world.callernameannouncer.Caller_Announcer.activity.MainActivity;
import kdm.app.world.callernameannouncer.Caller_Announcer.activity.SMSActivity;
import kdm.app.world.callernameannouncer.Caller_Announcer.sms.SmsSpeakSettings;
import kdm.app.world.callernameannouncer.R;
import kdm.app.world.callernameannouncer.splash_exit.adapter.AppListAdapter;
import kdm.app.world.callernameannouncer.splash_exit.global.Globals;
import kdm.app.world.callernameannouncer.splash_exit.modal.AppList;
import kdm.app.world.callernameannouncer.splash_exit.parser.AppListJSONParser;
import kdm.app.world.callernameannouncer.splash_exit.receiver.NetworkChangeReceiver;

/**
 * Home screen: opens the call, SMS and SMS speak settings and shows the promoted apps of the
 * splash list. Back opens ExitActivity, and its RESULT_OK (the user confirmed the exit) ends it.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private static final int EXIT_REQUEST = 1;
    private RecyclerView rvAppList;
    private AppListAdapter objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        objAppListJSONParser = new AppListJSONParser();
        rvAppList = findViewById(R.id.rvAppList);
        rvAppList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        findViewById(R.id.btnCallSettings).setOnClickListener(this);
        findViewById(R.id.btnSmsSettings).setOnClickListener(this);
        findViewById(R.id.btnSmsSpeak).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sticky connectivity broadcast reaches the new receiver at once, which shows the list.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * With network, shows the apps already held and asks for the splash list again. Without
     * network, shows the list stored under Globals.SPLASH_JSON.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            }
            objAppListJSONParser.SelectAllApps(this, Globals.SPLASH_HALF, false);
        } else {
            showStoredApps();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objArrayList, boolean isCallFromExit) {
        // Exit responses are ignored on this screen; a failed request falls back to the stored list.
        if (!isCallFromExit) {
            if (objArrayList == null) {
                showStoredApps();
            } else {
                Globals.splashAppList = objArrayList;
                setRecyclerView(Globals.splashAppList);
            }
        }
    }

    private void showStoredApps() {
        String json = Globals.getPrefString(this, Globals.SPLASH_JSON);
        if (!TextUtils.isEmpty(json)) {
            try {
                Globals.splashAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(new JSONObject(json).getJSONArray("data"));
                setRecyclerView(Globals.splashAppList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRecyclerView(ArrayList<AppList> appList) {
        // The adapter keeps the list it is given and resetAppList clears it before copying, so it
        // gets a copy of its own.
        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapter(this, new ArrayList<>(appList));
            rvAppList.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(appList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCallSettings) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (v.getId() == R.id.btnSmsSettings) {
            startActivity(new Intent(this, SMSActivity.class));
        } else if (v.getId() == R.id.btnSmsSpeak) {
            startActivity(new Intent(this, SmsSpeakSettings.class));
        }
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
