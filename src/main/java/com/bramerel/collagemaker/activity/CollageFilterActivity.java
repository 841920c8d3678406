/*
 * Takes an encoded image passed as the "byte_array" extra, decodes it into a bitmap and shows it
 * in a GPUImageView sized to the bitmap's pixel dimensions, with a horizontal strip of filters
 * from a FilterAdapter built on the same bitmap. The toolbar's save icon asks for confirmation,
 * then captures the filtered preview as a JPEG in a "Collage Maker" folder on external storage.
 * After a three-second progress dialog it shows a toast and asks the media scanner to index the
 * file. A banner ad follows the lifecycle: onResume queues loadAd on the shared Handler, loadAd
 * reschedules itself while offline, onPause cancels the queued call and onDestroy releases the
 * banner.
 */
package com.bramerel.collagemaker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collagemaker.adapter.FilterAdapter;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CollageFilterActivity extends AppCompatActivity {
    public GPUImageView previewImage;
    private Toolbar toolbar;
    private ImageButton saveButton;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Encoded image from the launching intent, decoded once in onCreate.
     */
    private byte[] imageBytes;
    private Bitmap sourceBitmap;
    /**
     * Holds the file written by the latest save; the progress dialog's dismiss listener reads it
     * later to build the media scan URI.
     */
    private File savedFile;
    private AdView adView;
    /**
     * Created with the activity, on the main thread, so the retry runnable runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Starts at 3000, but loadAd overwrites it with adRetryMaxDelay just before its only use, so
     * offline retries come 10000 ms apart.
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
     * Maps the four AdRequest error codes to log text; any other code gives an empty string, so
     * the log line ends after the colon.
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
     * Binds various views.
     */
    private void bindViews() {
        // Bind toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.apply_collage_filter));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));


        // The save icon is looked up inside the toolbar view, not the whole layout.
        saveButton = toolbar.findViewById(R.id.save_icon);

        previewImage = findViewById(R.id.collage_filter_preview);

        filterRecycler = findViewById(R.id.collage_filter_view);
    }

    /**
     * Visibility here reflects only connectivity at creation; no request is made until onResume
     * posts the retry runnable.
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
     * Online, one request is made and the listener decides visibility; offline, the runnable is
     * posted again 10000 ms later, so it keeps polling until the network returns or pauseAds
     * removes it.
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
        // Only load success and failure change the banner: a loaded ad shows it, a failed one
        // hides it without scheduling another try; the other callbacks just log.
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
        // A network must exist, be connected and be available; no active network counts as
        // offline.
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
        // Removing the runnable first stops an offline polling loop from firing while paused.
        handler.removeCallbacks(adRetryRunnable);
        adView.pause();
    }

    public void destroyAds() {
        Log.e("Ads", "Destroy");

        adView.destroy();
        // The field is cleared so the activity no longer holds the destroyed banner.
        adView = null;
    }

    // endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collage_filter);

        // The intent must carry extras with "byte_array"; without them onCreate throws a
        // NullPointerException here or at the decode below.
        imageBytes = getIntent().getExtras().getByteArray("byte_array");
        // Bind views
        bindViews();

        // Setup adView
        setupAdView();

        // Init bitmap
        sourceBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        // The preview takes the bitmap's pixel size: a 1080x1080 image lays the GPUImageView out
        // 1080 by 1080 pixels, whatever the screen density.
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // Resize previewImage
        previewImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        // Set image
        previewImage.setImage(sourceBitmap);

        // Setup filter adapter
        filterAdapter = new FilterAdapter(this, sourceBitmap);

        // Setup layout manager
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Setup filter view
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setHasFixedSize(true);
        filterRecycler.setAdapter(filterAdapter);


        // Saving happens only after the user confirms in the dialog; Cancel just dismisses it.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // creating save confirmation dialog
                AlertDialog.Builder savePrompt = new AlertDialog.Builder(CollageFilterActivity.this,
                        R.style.DialogStyle);
                savePrompt.setMessage("Do you want to save this collage?");

                savePrompt.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        // capture renders the view with its current filter into a new bitmap and
                        // declares InterruptedException, which the outer catch handles.
                        try {
                            // Capture the filtered image.
                            Bitmap resultBitmap = previewImage.capture();

                            try {
                                // The name uses the current time in milliseconds, so each save
                                // creates a new file in "Collage Maker" under the external storage
                                // root. The folder is made again if it has gone.
                                savedFile =
                                        new File(Environment.getExternalStorageDirectory() + "/Collage Maker",
                                                "collage_" + System.currentTimeMillis() + ".jpg");
                                savedFile.getParentFile().mkdirs();

                                FileOutputStream out = new FileOutputStream(savedFile, true);

                                // 100 is the highest JPEG quality the encoder accepts. compress
                                // returns false when a write fails, as on full storage.
                                boolean written = resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                // The stream is closed before the result is checked, so a false
                                // compress still releases it; an IOException from opening or
                                // closing goes to the handler below.
                                out.close();
                                if (!written) throw new IOException("The collage could not be written");

                                // Show progress bar
                                final ProgressDialog progressDialog =
                                        new ProgressDialog(CollageFilterActivity.this, R.style.MyProgressDialog);
                                progressDialog.setMessage("Saving...");
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                        Toast.makeText(CollageFilterActivity.this, "Collage Saved", Toast.LENGTH_SHORT).show();
                                        // Tell the media scanner about the new file so that it is
                                        // immediately available to the user.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(savedFile)));

                                    }
                                });

                                // With 3000 and 1000, onTick fires about once a second and
                                // re-shows the dialog, and onFinish after three seconds dismisses
                                // it, firing the listener above, so "Collage Saved" appears about
                                // three seconds after the write.
                                new CountDownTimer(3000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        progressDialog.show();
                                    }

                                    public void onFinish() {
                                        progressDialog.dismiss();
                                    }
                                }.start();
                            } catch (IOException e) {
                                // Reached before the dialog is built, so no toast of success and
                                // no media scan follow a failed write.
                                e.printStackTrace();
                                Toast.makeText(CollageFilterActivity.this,
                                        "There was an error while saving this collage", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } catch (InterruptedException e) {
                            // An InterruptedException from capturing the image shows the same
                            // error toast as a write failure.
                            e.printStackTrace();
                            Toast.makeText(CollageFilterActivity.this,
                                    "There was an error while saving this collage", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                savePrompt.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                savePrompt.create().show();
            }
        });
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
        saveButton.setVisibility(View.VISIBLE);
        resumeAds();
    }
}
