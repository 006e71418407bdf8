/* Stand-in for Google Mobile Ads (see AdListener): what every ad here shares, a load that never fills. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

abstract class NoFillAd {
    AdListener adListener;

    /** Reports no fill to the listener that is set when the main thread gets to it, as loads are asynchronous. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
