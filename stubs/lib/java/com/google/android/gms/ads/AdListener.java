// Stand-in for Google Mobile Ads' AdListener: not the real library. Each callback does nothing
// until overridden.
package com.google.android.gms.ads;

import android.os.Handler;

public class AdListener {
    /**
     * How every load ends with no ad service here: on the handler's looper, as a real asynchronous
     * load would, in onAdFailedToLoad(ERROR_CODE_NO_FILL).
     */
    void postNoFill(Handler handler) {
        // postNoFill has no counterpart in the real AdListener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
