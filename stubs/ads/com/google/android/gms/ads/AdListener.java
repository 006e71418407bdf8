/*
 * Stand-in for Google Mobile Ads, which no registry here serves. This one never fills: every
 * load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) to its listener, so the app's no-ad paths run.
 */
package com.google.android.gms.ads;

/** Callbacks for an ad's life; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
