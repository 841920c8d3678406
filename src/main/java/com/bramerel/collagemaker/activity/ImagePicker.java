/*
 * Lets the user choose the photos for a collage: it reads the collage type, piece size and theme
 * id from its launching intent, scans external storage for folders holding .png, .jpg or .jpeg
 * files, shows a three-column grid backed by PhotoPickerAdapter, and forwards the chosen paths to
 * CollageActivity. A banner ad runs alongside it. onResume calls startAds, which posts adRunnable
 * at once, and adRunnable calls loadAd, which requests an ad when a network is up and otherwise
 * reposts itself every 10000 ms. onPause removes the pending runnable and pauses the view, and
 * onDestroy destroys it.
 */
package com.bramerel.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collagemaker.adapter.PhotoPickerAdapter;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so posted ad runnables run on the main looper;
     * startAds, loadAd and pauseAds each remove adRunnable before posting, so at most one is
     * pending.
     */
    private final Handler handler = new Handler();
    /**
     * Shared accumulator: findImageFolders appends each distinct folder path here across all its
     * recursive calls, and onCreate reassigns the field to the same list the scan returns.
     */
    public ArrayList<String> folders = new ArrayList<>();
    public TextView noImagesText;
    private ImageButton chooseButton;
    private RecyclerView cameraImages;
    private PhotoPickerAdapter adapter;
    private Toolbar toolbar;
    /**
     * Minimum number of selections the choose button accepts; onCreate sets it from the piece_size
     * extra.
     */
    private int photoCount = 0;
    private int collageType = 0;
    private int pieceSize = 0;
    private int themeId = 0;
    private AdView adView;
    /**
     * loadAd sets this to maxAdDelay before posting, so each offline retry waits 10000 ms.
     */
    private int adDelay = 3000;
    private int maxAdDelay = 10000;

    /**
     * Recursively Find folders containing images
     *
     * @param dir It houses the root path of the dir being worked on
     * @return ArrayList containing the image folder path
     */
    private ArrayList<String> findImageFolders(File dir) {
        // listFiles gives null for an unreadable path or a non-directory; the null and empty
        // checks below make such a dir add nothing.
        File[] files = dir.listFiles();

        if (files != null && files.length > 0)
            for (File file : files) {
                if (file.isDirectory()) {
                    // The recursive call returns the same folders list, so its return value can be
                    // ignored; matches found deeper are already in the field.
                    findImageFolders(file);
                } else {
                    // Matching is by name suffix and is case-sensitive: "a.jpg" counts, while
                    // "a.JPG" and "a.webp" do not.
                    if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg")
                            || file.getName().endsWith(".jpeg")) {
                        // Cuts the path at the last '/', so "/sdcard/DCIM/Camera/x.jpg" gives
                        // "/sdcard/DCIM/Camera"; the contains check keeps each folder once,
                        // however many images it holds.
                        String folder_path = file.getPath().substring(0, file.getPath().lastIndexOf('/'));
                        if (!folders.contains(folder_path))
                            folders.add(folder_path);
                    }
                }
            }

        // Returns the shared field, so a second call adds to the results of the earlier scan.
        return folders;
    }

    /**
     * Maps an AdRequest error code to a label for the failure log; any other code yields an empty
     * string.
     */
    private String errorMessage(int i) {
        String s = "";
        switch (i) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                s = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                s = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                s = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                s = "No fill";
                break;
            default:
                break;
        }
        return s;
    }



    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.choose_photos));
        // Elevation is applied to the action bar only from Lollipop up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));
        }

        // The choose button sits inside the toolbar layout, so it is looked up on the toolbar
        // view.
        chooseButton = (ImageButton) toolbar.findViewById(R.id.choose_icon);

        cameraImages = (RecyclerView) findViewById(R.id.camera_images);
        noImagesText = (TextView) findViewById(R.id.no_images_texts);
    }

    private void initAds() {
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        // Shows the banner slot only while a network is connected; onAdFailedToLoad can hide it
        // again later.
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        setupAdListener();
    }

    /**
     * Called only from adRunnable. When online it issues one request and does not repost, so a
     * later load waits for the next startAds. When offline it reposts adRunnable after maxAdDelay
     * and keeps polling until a network appears or pauseAds removes it.
     */
    private final void loadAd() {
        if (isNetworkAvailable()) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adDelay = maxAdDelay;
            handler.removeCallbacks(adRunnable);
            handler.postDelayed(adRunnable, adDelay);
        }
    }

    private void setupAdListener() {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("Ads", "onAdFailedToLoad: " + errorMessage(i));
                // A failed load hides the banner; the next startAds sets visibility again from the
                // network state.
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

    /**
     * True only when an active network exists and reports itself both connected and available;
     * having no active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return !(netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable());
    }


    /**
     * Run from onResume: it matches visibility to the network, resumes the AdView and replaces any
     * pending adRunnable with one posted to run at once.
     */
    public void startAds() {
        Log.i("Ads", "Starts");
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        adView.resume();
        handler.removeCallbacks(adRunnable);
        handler.postDelayed(adRunnable, 0);
    }

    public void pauseAds() {
        Log.e("Ads", "Ends");
        // Removing adRunnable first keeps an offline retry loop from firing while the activity is
        // paused.
        handler.removeCallbacks(adRunnable);
        adView.pause();
    }

    public void destroyAds() {
        Log.e("Ads", "Destroy");
        // The field is null after this, so no other ad method may run afterwards; onDestroy is its
        // only caller here.
        adView.destroy();
        adView = null;
    }

    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("Ads", "Recall");
            loadAd();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // These three extras are passed on unchanged to CollageActivity when the user confirms; an
        // absent extra defaults to 0.
        collageType = getIntent().getIntExtra("type", 0);
        pieceSize = getIntent().getIntExtra("piece_size", 0);
        themeId = getIntent().getIntExtra("theme_id", 0);

        //Number of photos the collage needs
        photoCount = pieceSize;

        //Finds the folders that contain images
        File root = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        // Walks the whole external storage tree on the main thread inside onCreate, before the
        // views are set up, so its time grows with the number of files.
        folders = findImageFolders(root);

        initViews();
        initAds();

        // The adapter receives photoCount, the number of photos the collage needs.
        adapter = new PhotoPickerAdapter(this, photoCount);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        cameraImages.setLayoutManager(gridLayoutManager);
        cameraImages.setHasFixedSize(true);
        cameraImages.setAdapter(adapter);


        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty selection is reported first, then a count below
                // photoCount. With photoCount 4, three selected paths show "Please select more
                // photos" and four or more open CollageActivity. With photoCount 0, any non-empty
                // selection passes.
                if (adapter.selectedPaths.isEmpty()) {
                    Toast.makeText(ImagePicker.this, "Please select a photo", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ImagePicker.this, CollageActivity.class);
                    intent.putExtra("type", collageType);
                    intent.putExtra("piece_size", pieceSize);
                    intent.putExtra("theme_id", themeId);
                    if (adapter.selectedPaths.size() >= photoCount) {
                        intent.putStringArrayListExtra("photos_array", adapter.selectedPaths);
                        startActivity(intent);
                        // finish removes the picker from the back stack once the collage screen
                        // has started.
                        finish();
                    } else {
                        Toast.makeText(ImagePicker.this, "Please select more photos", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Logs each found folder at error level.
        for (int i = 0; i < folders.size(); i++) {
            Log.e("Files Folders", "" + folders.get(i));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts as back; returning false reports the item as not
            // consumed.
            super.onBackPressed();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The choose button is made visible again on each resume.
        chooseButton.setVisibility(View.VISIBLE);
        startAds();
    }
}
