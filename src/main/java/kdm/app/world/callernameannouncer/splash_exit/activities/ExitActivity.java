/*
 * Runs the exit screen: a yes/no prompt, a grid of listed apps split into a top row of up to three
 * and a lower grid for the rest, plus ads. onCreate starts loading an interstitial and a native
 * content ad. onResume registers a NetworkChangeReceiver for connectivity changes, and onPause
 * unregisters it. setNetworkdetail either requests the list through AppListJSONParser, whose
 * OnAppListReceived callback stores it in Globals.exitAppList and fills the grids, or rebuilds the
 * list from JSON saved under Globals.EXIT_JSON. Yes shows the interstitial when it is loaded and
 * then the thank-you dialog, whose exit button finishes with RESULT_OK; no restarts SplashActivity
 * in a cleared task.
 */
package kdm.app.world.callernameannouncer.splash_exit.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

import kdm.app.world.callernameannouncer.R;
import kdm.app.world.callernameannouncer.splash_exit.adapter.AppListAdapter;
import kdm.app.world.callernameannouncer.splash_exit.adapter.AppListAdapterExitTop;
import kdm.app.world.callernameannouncer.splash_exit.global.Globals;
import kdm.app.world.callernameannouncer.splash_exit.modal.AppList;
import kdm.app.world.callernameannouncer.splash_exit.parser.AppListJSONParser;
import kdm.app.world.callernameannouncer.splash_exit.receiver.NetworkChangeReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    /**
     * rvAppList_top shows the first one to three entries, and rvApplist shows entries from index 3
     * onward.
     */
    private RecyclerView rvApplist, rvAppList_top;
    private LinearLayout ll_response;
    private TextView txtYes, txtNo;
    /**
     * gridLayoutManager always has three columns. gridLayoutManagertop is rebuilt for every list
     * so its column count matches the number of top entries.
     */
    private GridLayoutManager gridLayoutManager, gridLayoutManagertop;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;
    /**
     * Both adapters are created with the first list and afterwards only receive new data through
     * resetAppList.
     */
    private AppListAdapter objAppListAdapter;
    private AppListAdapterExitTop objAppListAdapterExitTop;
    private LinearLayout llRateUs;
    /**
     * Loaded in onCreate and shown only when yes is tapped.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Filled asynchronously by the native ad loader and read when the dialog opens.
     */
    public NativeContentAd nativeAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        // Must be called before loadAdmobInterstitial, which does nothing while mInterstitialAd is
        // null.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();

        // Created before any list request can run, because requestAppList and showMoreApps both
        // use it.
        objAppListJSONParser = new AppListJSONParser();
        bindView();
        // nativeAd stays null until the native ad arrives. The dialog hides the ad view while it
        // is null.
        showAdmobNativeAdvanceHeader();

        // Three columns, not reversed.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

    }

    private void bindView() {
        rvApplist = findViewById(R.id.rvAppList);
        rvAppList_top = findViewById(R.id.rvAppList_top);

        txtYes  = findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);
        txtNo  = findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);
        ll_response = findViewById(R.id.ll_response);
        llRateUs = findViewById(R.id.llRateUs);
        llRateUs.setOnClickListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which creates a new receiver each time.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
    /**
     * Exit requests use Globals.EXIT_HALF and others use Globals.SPLASH_HALF. The same flag comes
     * back in OnAppListReceived.
     */
    private void requestAppList(boolean isCallFromExit) {
        if (isCallFromExit) {
            objAppListJSONParser.SelectAllApps(this, Globals.EXIT_HALF, isCallFromExit);
        } else {
            objAppListJSONParser.SelectAllApps(this, Globals.SPLASH_HALF, isCallFromExit);
        }
    }
    private void setRecyclerView(ArrayList<AppList> appList) {
        // A null or empty list leaves both grids as they are.
        if (appList != null && appList.size() > 0) {

            ArrayList<AppList> exitTopArrayList = new ArrayList<AppList>();
            ArrayList<AppList> exitArrayList = new ArrayList<AppList>();
            // The top row takes the first min(size, 3) entries. With 5 entries, the top gets
            // indexes 0 to 2 and the bottom gets 3 and 4. With 2 entries, the top gets both and
            // the bottom is empty.
            if (appList.size() == 1) {
                exitTopArrayList.add(appList.get(0));
            } else if (appList.size() == 2) {
                exitTopArrayList.add(appList.get(0));
                exitTopArrayList.add(appList.get(1));
            } else {
                exitTopArrayList.add(appList.get(0));
                exitTopArrayList.add(appList.get(1));
                exitTopArrayList.add(appList.get(2));
            }
            for (int i = 3; i < appList.size(); i++) {
                exitArrayList.add(appList.get(i));
            }
            // On the first list, the adapters are created and the layout managers are attached.
            if (objAppListAdapterExitTop == null) {
                // Columns match the top count, so one or two entries fill the row.
                if (exitTopArrayList.size() == 1) {
                    gridLayoutManagertop = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                } else if (exitTopArrayList.size() == 2) {
                    gridLayoutManagertop = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                } else {
                    gridLayoutManagertop = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
                }
                objAppListAdapterExitTop = new AppListAdapterExitTop(this, exitTopArrayList);
                rvAppList_top.setLayoutManager(gridLayoutManagertop);
                rvAppList_top.setAdapter(objAppListAdapterExitTop);
                // Returns right after creating the bottom adapter so it is not reset with the list
                // it was just given. If the bottom adapter already existed, control falls through
                // to resetAppList below.
                if (objAppListAdapter == null) {
                    objAppListAdapter = new AppListAdapter(this, exitArrayList);
                    rvApplist.setLayoutManager(gridLayoutManager);
                    rvApplist.setAdapter(objAppListAdapter);
                    return;
                }
            } else {
                // On later lists, only the top layout manager is replaced and the existing
                // adapters receive the new data.
                if (exitTopArrayList.size() == 1) {
                    gridLayoutManagertop = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                } else if (exitTopArrayList.size() == 2) {
                    gridLayoutManagertop = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                } else {
                    gridLayoutManagertop = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
                }
                rvAppList_top.setLayoutManager(gridLayoutManagertop);
                objAppListAdapterExitTop.resetAppList(exitTopArrayList);
            }
            objAppListAdapter.resetAppList(exitArrayList);
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objArrayList, boolean isCallFromExit) {
        // Only exit results are handled. A null result becomes an empty list, which
        // setRecyclerView ignores.
        if (isCallFromExit) {

            Globals.exitAppList = (objArrayList == null) ? new ArrayList<AppList>() : objArrayList;
            setRecyclerView(Globals.exitAppList);
        }
    }



    /**
     * The empty body swallows back presses, so the screen is left only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtYes) {
            showAdmobInterstitial();

        } else if (v.getId() == R.id.txtNo) {
            // Clearing the task starts the splash fresh, with this screen removed.
            Intent in = new Intent(ExitActivity.this, SplashActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        } else if (v.getId() == R.id.llRateUs) {
            gotoStore();
        }
    }


    private void initAdmobInterstitial(Context ctx) {
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.admob_interstitial));
        // Of these callbacks, only onAdClosed does anything: it opens the dialog once the
        // interstitial closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ShowAdNativeDialog(ExitActivity.this,nativeAd);
            }
        });
    }
    private void  showAdmobInterstitial(){
        // If the interstitial is not loaded yet, or failed to load, the dialog opens straight
        // away.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            ShowAdNativeDialog(ExitActivity.this,nativeAd);

        }
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * With network, requests the exit list and shows the cached Globals.exitAppList if it is
     * non-empty. Without network, falls back to the JSON stored under Globals.EXIT_JSON.
     */
    public void setNetworkdetail(){
        if(Globals.CheckNet(ExitActivity.this)){
            requestAppList(true);
            // A cached list is shown at once, and the reply to the request replaces it later
            // through OnAppListReceived.
            if(Globals.exitAppList.size() > 0){
                setRecyclerView(Globals.exitAppList);
            }
            else{
                requestAppList(true);
            }
        }
        else {
            showMoreApps();
        }
    }
    private void showAdmobNativeAdvanceHeader(){
        // The loader requests content-format native ads using the unit ID from resources.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));


        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Only stored here; nothing is displayed until ShowAdNativeDialog runs.
                nativeAd =nativeContentAd;
            }
        });


        // Video in the native ad does not start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged. nativeAd stays null and the dialog hides the ad view.
                Log.e("h", "Failed to load native ad:: " + errorCode);

            }
        }).build();

        adLoader.loadAd( new AdRequest.Builder().build());


    }

    private void showMoreApps() {
        // A missing or empty stored string means nothing is shown.
        String json = Globals.getPrefString(ExitActivity.this, Globals.EXIT_JSON);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonobj = new JSONObject(json);
                // optString returns an empty string for an absent key, so only non-empty links
                // replace the values in Globals.
                if(jsonobj.optString("ac_link") != null && !TextUtils.isEmpty(jsonobj.optString("ac_link"))){
                    Globals.accountLink = jsonobj.optString("ac_link");
                }
                if(jsonobj.optString("privacy_link") != null && !TextUtils.isEmpty(jsonobj.optString("privacy_link")))
                {
                    Globals.privacyPolicy = jsonobj.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing. The catch below then leaves the list
                // unchanged.
                JSONArray arrayJson = jsonobj.getJSONArray("data");
                if (arrayJson.length() != 0) {
                    // Parsed entries replace the cached exit list before the grids are filled.
                    Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(arrayJson);
                    setRecyclerView(Globals.exitAppList);
                } else {
                    Globals.exitAppList = new ArrayList<>();
                    setRecyclerView(Globals.exitAppList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void ShowAdNativeDialog(final Context context, NativeContentAd nativeAd) {

        // The translucent theme lets the exit screen show behind the dialog.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_thankyou_dialog);
        dialog.setCancelable(true);
        // The listener does nothing, so cancelling closes only the dialog and the activity stays
        // open.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });
        TextView rate_us = dialog.findViewById(R.id.send_feedback);
        rate_us.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Tries the store app's market URI first. The flags open it as a separate document
                // and task with no history entry.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the store's web page when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+ getPackageName())));
                }

            }
        });
        TextView exit = dialog.findViewById(R.id.exit_dialogtext);
        exit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Reports RESULT_OK to the caller before closing this screen.
                setResult(RESULT_OK);
                finish();

            }
        });

        LinearLayout ll_bg = dialog.findViewById(R.id.ll_bg);
        // The background depends on connectivity. It is forced to ad_shape_exit3 below when there
        // is no native ad.
        if(Globals.CheckNet(context)){
            ll_bg.setBackgroundResource(R.drawable.ad_shape_exit2);
        }
        else {
            ll_bg.setBackgroundResource(R.drawable.ad_shape_exit3);
        }

        NativeContentAdView adView = dialog.findViewById(R.id.ncavAd);
        if(nativeAd!=null){
            adView.setVisibility(View.VISIBLE);

            // The subviews are registered with the ad view before setNativeAd so the SDK knows
            // which views belong to the ad.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is shown, and only if the ad has any.
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
            NativeAd.Image logoImage = nativeAd.getLogo();
            // INVISIBLE keeps the logo's space in the layout when the ad has no logo.
            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }
            // Binds the ad to the populated view.
            adView.setNativeAd(nativeAd);

        }
        else {
            adView.setVisibility(View.GONE);
            ll_bg.setBackgroundResource(R.drawable.ad_shape_exit3);
        }


        dialog.show();
    }



    public void gotoStore() {
        // Uses the market URI only. If no app can handle it, a toast is shown and there is no web
        // fallback.
        Uri p = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, p);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
