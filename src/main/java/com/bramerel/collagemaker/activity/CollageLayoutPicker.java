/*
 * Shows every layout from EffectFactory.getAllPieces in a three-column grid; picking one opens
 * ImagePicker with the layout's kind, area count and theme id, and closes this screen. A pick
 * needs both external storage read and write permissions. If either is missing, API 23 and above
 * request both with code 1 and, once both are granted, tell the user to pick again; below API 23
 * nothing happens. A banner ad follows the lifecycle: onResume queues loadAd on the shared
 * Handler, loadAd polls every 10000 ms while offline, onPause cancels the queued call and
 * onDestroy releases the banner.
 */
package com.bramerel.collagemaker.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collagemaker.adapter.PuzzleAdapter;
import com.bramerel.collagemaker.util.EffectFactory;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.io.File;

public class CollageLayoutPicker extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Set by createStorageDir and used only there.
     */
    private File storageDir;
    /**
     * Folder name under the external storage root.
     */
    private String folderName = "Collage Maker";
    private PuzzleAdapter layoutAdapter;
    private RecyclerView recyclerView;
    private AdView adView;
    private final Handler handler = new Handler();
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
     * The storage folder is created before the picker opens. "type" is 0 for layouts of class
     * com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout and 1 otherwise.
     */
    private void startImagePicker(PuzzleLayout piecePuzzleLayout, int themeId) {
        // Create storage directory
        createStorageDir();

        Intent pickerIntent = new Intent(this, ImagePicker.class);
        // ImagePicker gets three ints: type as described above, piece_size as the layout's area
        // count (a layout with 4 areas gives 4), and theme_id as passed by the adapter.
        pickerIntent.putExtra("type", piecePuzzleLayout instanceof com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout ? 0 : 1);
        pickerIntent.putExtra("piece_size", piecePuzzleLayout.getAreaCount());
        pickerIntent.putExtra("theme_id", themeId);
        startActivity(pickerIntent);
        // finish removes the picker from the back stack, so backing out of ImagePicker does not
        // return here.
        finish();
    }

    /**
     * Unknown codes give an empty string; the four listed ones give short log text.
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
     * mkdirs also makes missing parents; its boolean result is ignored.
     */
    private void createStorageDir() {
        // Collage folder on external storage.
        storageDir = new File(Environment.getExternalStorageDirectory(), folderName);

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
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
        getSupportActionBar().setTitle(getString(R.string.choose_collage_layout));
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));


        // Recycler view
        recyclerView = findViewById(R.id.collage_layout_view);
    }

    /**
     * Visibility reflects connectivity only at creation; the first request waits for onResume.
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
     * Online, one request goes out; offline, the runnable is posted again after 10000 ms, since
     * adRetryDelay is set to adRetryMaxDelay first.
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
        // A loaded ad shows the banner and a failed one hides it without retrying; the other
        // callbacks only log.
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
        // No active network, or one not connected or not available, counts as offline.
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
        // Cancels any pending retry so offline polling stops while paused.
        handler.removeCallbacks(adRetryRunnable);
        adView.pause();
    }

    public void destroyAds() {
        Log.e("Ads", "Destroy");

        adView.destroy();
        // Cleared so the activity no longer holds the destroyed banner.
        adView = null;
    }

    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_picker);

        // Init views
        initViews();
        //setup adView
        setupAdView();

        // Init layout adapter
        layoutAdapter = new PuzzleAdapter();
        // Three columns of layout thumbnails.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        // Setup layout adapter
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(layoutAdapter);
        // The adapter gets every layout EffectFactory provides.
        layoutAdapter.setLayouts(EffectFactory.getAllPieces());
        layoutAdapter.setListener(new PuzzleAdapter.PuzzleSelectListener() {
            @Override
            public void onPuzzleSelected(final PuzzleLayout piecePuzzleLayout, final int themeId) {
                // Get the permissions
                if (ContextCompat.checkSelfPermission(CollageLayoutPicker.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CollageLayoutPicker.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startImagePicker(piecePuzzleLayout, themeId);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Code 1 is what onRequestPermissionsResult matches; the tapped layout is not
                    // kept, so the user must tap again.
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 1);
                }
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // done ends true only if every result is granted: [GRANTED, GRANTED] gives true, [GRANTED,
        // DENIED] sets true then false and stops, and an empty array, as from an interrupted
        // request, leaves it false.
        boolean done = false;
        switch (requestCode) {
            case 1:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        done = false;
                        break;
                    }
                    done = true;
                }
                if (done) {
                    Toast.makeText(this, "Permission granted please try again", Toast.LENGTH_SHORT).show();
                }
            // Case 1 runs on into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume ad banner
        resumeAds();
    }
}
