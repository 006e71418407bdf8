/*
 * Shows a full-screen splash while an interstitial ad loads, then opens SplashActivity by
 * whichever of three paths comes first: the ad loading, a 3000 ms delay after a load failure, or a
 * 15000 ms timeout. All three paths check and clear the shared canGoHome flag, so only the first
 * one navigates. When the ad loads, SplashActivity is started and the ad is shown right after. The
 * splash itself then finishes only when the ad is closed.
 */
package kdm.app.world.callernameannouncer.splash_exit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kdm.app.world.callernameannouncer.R;

public class SplashScreen extends AppCompatActivity
{
    /**
     * One-shot guard: the first path to navigate clears it, and so does leaving the splash, so the
     * 15000 ms timeout, the failure delay and the load callback start SplashActivity at most once,
     * and never after the user has left.
     */
    boolean canGoHome = false;
    InterstitialAd interstitialAd;

    /**
     * Clears the flag before navigating, so a timer that fires later finds it false; finish() also
     * takes the splash off the back stack.
     */
    private void HomeScreen()
    {
        canGoHome = false;
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Like HomeScreen, but the splash stays alive because it still has to receive onAdClosed and
     * finish itself then.
     */
    private void HomeScreenWithoutFinish()
    {
        canGoHome = false;
        startActivity(new Intent(this, SplashActivity.class));
    }

    private void LoadAd()
    {
        // A new InterstitialAd is created on each call and bound to this activity; its ad unit id
        // comes from a string resource.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Arms the guard for all three paths; the 15000 ms timer posted earlier in setView fires
        // long after this line runs.
        canGoHome = true;
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                // Only reached after onAdLoaded has already started SplashActivity, so closing the
                // ad just removes the splash.
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                // The check inside lets an earlier timeout or onDestroy win. For example, if the
                // failure arrives at 13 s, the 15000 ms timer navigates first and this runnable
                // finds the flag false at 16 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (canGoHome)
                            HomeScreen();
                    }
                }, 3000);
            }

            @Override
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded()
            {
                // Needs the flag, so an ad that loads after the timeout has already navigated is
                // not shown.
                if (interstitialAd.isLoaded() && canGoHome)
                {
                    HomeScreenWithoutFinish();
                    canGoHome = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }
        });
    }

    private void setView()
    {
        setContentView(R.layout.spash_screen);

        // Upper bound for the whole splash: if the request never calls back, this fires at 15 s
        // with canGoHome still true and navigates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canGoHome)
                    HomeScreen();
            }
        }, 15000);

        LoadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which setView calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setView();
    }

    @Override
    protected void onDestroy()
    {
        // The posted runnables stay queued on their Handlers; when they run, they find the flag
        // false and do nothing.
        canGoHome = false;
        super.onDestroy();
    }

}
