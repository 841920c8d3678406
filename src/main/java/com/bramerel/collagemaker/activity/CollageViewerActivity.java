/*
 * Displays a collage saved on disk: the file path arrives as the "collage_path" string extra and
 * is decoded at half resolution into an ImageView below a toolbar whose up arrow goes back. A
 * banner ad is shown while the network is up. Loading follows the lifecycle: onResume queues
 * loadAd on the Handler, loadAd polls every 10000 ms while offline, onPause cancels the pending
 * call and onDestroy releases the banner.
 */
package com.bramerel.collagemaker.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

public class CollageViewerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView collageView;
    /**
     * File path from the launching intent, read once in onCreate.
     */
    private String collagePath;
    private AdView adView;
    private final Handler handler = new Handler();
    /**
     * Overwritten with adRetryMaxDelay in loadAd before its only use, so offline retries are 10000
     * ms apart.
     */
    private int adRetryDelay = 3000;
    private int adRetryMaxDelay = 10000;
    //    region Ads Listener
    private Runnable adRetryRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };

    /**
     * Codes other than the four listed give an empty string.
     */
    private String getErrorMessage(int errorCode) {
        String text = "";

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                text = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                text = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                text = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                text = "No fill";
                break;
            default:
                break;

        }
        return text;
    }

    /**
     * Init views.
     */
    private void initViews() {
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.collage_viewer));
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));

        // Image view
        collageView = findViewById(R.id.collage_view);
    }

    /**
     * Visibility reflects connectivity at creation only; requests start when onResume posts the
     * runnable.
     */
    private void setupAdView() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        if (isNetworkConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        setupAdListener();
    }

    /**
     * Online, one request is made; offline, the call repeats itself after 10000 ms until the
     * network returns or pauseAds cancels it.
     */
    private final void loadAd() {
        if (isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adRetryDelay = adRetryMaxDelay;
            handler.removeCallbacks(adRetryRunnable);
            handler.postDelayed(adRetryRunnable, adRetryDelay);
        }
    }

    private void setupAdListener() {
        // Loaded shows the banner, failed hides it with no retry; the rest only log.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads", "onAdFailedToLoad: " + getErrorMessage(errorCode));
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Ads", "onAdLeftApplication");
            }
        });
    }
    // endregion


    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Offline when there is no active network or it is not connected or available.
        return ni != null && ni.isConnected() && ni.isAvailable();
    }

    //    region On Start and On Stop events of Ads
    public void resumeAds() {
        Log.i("Ads", "Starts");
        if (isNetworkConnected()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        adView.resume();
        handler.removeCallbacks(adRetryRunnable);
        handler.postDelayed(adRetryRunnable, 0);
    }

    public void pauseAds() {
        Log.e("Ads", "Ends");
        // Cancels a pending retry so nothing loads while paused.
        handler.removeCallbacks(adRetryRunnable);
        adView.pause();
    }

    public void destroyAds() {
        Log.e("Ads", "Destroy");

        adView.destroy();
        // Cleared so the destroyed banner is no longer referenced.
        adView = null;
    }

    // endregion

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collage_viewer);


        // Collage path
        collagePath = getIntent().getStringExtra("collage_path");

        // Init views
        initViews();
        //setup adview
        setupAdView();

        // Init options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension: a 2000x1500 file decodes to 1000x750, a
        // quarter of the pixels.
        options.inSampleSize = 2;

        // Init bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(collagePath, options);
        // Set image
        collageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release ab banner
        destroyAds();
    }

    /**
     * This method is called when the user touches on the navigation (back arrow) button in the
     * Action Bar.
     *
     * @param item : MenuItem
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; false is returned for every item so normal menu handling continues.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause ad banner
        pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume ad banner
        resumeAds();
    }
}
