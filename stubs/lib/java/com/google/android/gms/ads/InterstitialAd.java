// Stand-in for Google Mobile Ads' InterstitialAd: not the real library. There is no ad service
// here, so every load ends, on the main looper, in the listener's onAdFailedToLoad(ERROR_CODE_NO_FILL)
// and no ad is ever loaded to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener();

    /**
     * Unlike the real class, loadAd here needs no ad unit ID set first.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        adListener.postNoFill(handler);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; none is ever loaded here, so there is nothing to show.
     */
    public void show() {
    }
}
