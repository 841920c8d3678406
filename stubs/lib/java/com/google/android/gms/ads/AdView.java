// Stand-in for Google Mobile Ads' banner AdView: not the real library. There is no ad service
// here, so every load ends, on the main looper as a real asynchronous load would, in the
// listener's onAdFailedToLoad(ERROR_CODE_NO_FILL). Like a real banner with no ad in it, it is an
// empty layout, so wrap_content measures it at zero.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        adListener.postNoFill(handler);
    }

    /**
     * This is empty here; on a real AdView, pause and resume stop and restart its ad processing.
     */
    public void resume() {
    }

    public void pause() {
    }

    /**
     * Drops the pending load results, so no callback reaches a destroyed screen.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
