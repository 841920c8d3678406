/*
 * Home screen that sends the user either to collage creation or to viewing an existing image, once
 * storage permissions are held. Both buttons check READ and WRITE external storage. If both are
 * granted the button acts at once; otherwise it requests both with code 1, and the
 * pendingGalleryPick flag tells onRequestPermissionsResult which action to resume. The gallery
 * path goes through a system picker whose result comes back to onActivityResult, is turned into a
 * file path by getRealPathFromUri and opens in CollageViewerActivity. A popup menu offers about,
 * rate and share, and a banner ad follows the start, poll, pause and destroy cycle tied to
 * onResume, onPause and onDestroy.
 */
package com.bramerel.collagemaker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collagemaker.helper.RatingHelper;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    /**
     * Static reference assigned to this instance in each onCreate; it is not reset in onDestroy.
     */
    public static Activity mainActivity;

    private File collageDir;
    /**
     * Name of the folder created at the root of external storage; SplashActivity uses the same
     * name.
     */
    private String folderName = "Collage Maker";
    private Toolbar toolbar;
    private ImageButton menuButton;
    private PopupMenu popupMenu;
    private RelativeLayout collageButton, galleryButton;
    private RatingHelper ratingHelper;
    /**
     * Request code that onActivityResult matches to recognise the gallery picker's result.
     */
    private int pickRequestCode = 10;
    /**
     * Records which button triggered the permission request: true for gallery, false for collage.
     * Each click sets it before checking permissions, and the grant handler clears it after use.
     */
    private boolean pendingGalleryPick = false;
    private AdView adView;
    private final Handler handler = new Handler();
    private int adDelay = 3000;
    private int maxAdDelay = 10000;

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
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));

        menuButton = (ImageButton) toolbar.findViewById(R.id.menu_icon);

        collageButton = (RelativeLayout) findViewById(R.id.collage_button);
        galleryButton = (RelativeLayout) findViewById(R.id.gallery_button);
    }

    private void createCollageDir() {
        // mkdirs also creates missing parent folders, and an existing folder is left as it is; the
        // method runs again before each action, so a folder deleted while the app runs is
        // recreated.
        collageDir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!collageDir.exists()) collageDir.mkdirs();
    }

    private void initAds() {
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        setupAdListener();
    }

    /**
     * Called only from adRunnable; when online it makes one request and does not repost, so the
     * next load waits for another startAds.
     */
    private final void loadAd() {
        if (isNetworkAvailable()) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // Offline, each retry waits maxAdDelay, which is 10000 ms, until a network appears or
            // onPause removes the runnable.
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

    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return !(netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable());
    }


    /**
     * Run from onResume: it matches visibility to the network, resumes the AdView and replaces any
     * pending adRunnable with one that runs at once.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick, identified by pickRequestCode, and only a confirmed choice are
        // handled; a cancelled picker returns RESULT_CANCELED and nothing opens.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            Uri photoUri = data.getData();
            // Can be null when the provider has no DATA column or no row, and that null is passed
            // on as collage_path.
            String picturePath = getRealPathFromUri(photoUri);
            Intent viewerIntent = new Intent(MainActivity.this, CollageViewerActivity.class);
            viewerIntent.putExtra("collage_path", picturePath);
            startActivity(viewerIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request code both buttons use.
        switch (requestCode) {
            case 1:
                boolean granted = false;
                // granted ends true only when every result is granted; an empty result array, as
                // after a cancelled request, leaves it false and nothing starts.
                for (int i = 0; i < grantResults.length; i++) {
                    if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        granted = false;
                        break;
                    }
                    granted = true;
                }
                if (granted) {
                    // Clearing the flag first means it carries over only one request.
                    if (pendingGalleryPick) {
                        pendingGalleryPick = false;
                        createCollageDir();
                        Intent pickIntent = new Intent();
                        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        pickIntent.setAction(Intent.ACTION_PICK);
                        // The result comes back to onActivityResult under pickRequestCode.
                        startActivityForResult(Intent.createChooser(pickIntent, "Select Collage"), pickRequestCode);
                    } else {
                        createCollageDir();
                        Intent intent = new Intent(this, CollageLayoutPicker.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Reads the DATA column of the first row, or gives null when there is no such column or row;
     * managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) return null;
        return cursor.getString(column_index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        ratingHelper = new RatingHelper(this);
        initViews();
        initAds();
        // The folder is created at start as well as before each action.
        createCollageDir();

        collageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the check so that, if a permission request follows, the grant handler
                // opens the layout picker.
                pendingGalleryPick = false;
                // Both storage permissions must be granted; holding only one falls through to the
                // request.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    createCollageDir();
                    Intent intent = new Intent(MainActivity.this, CollageLayoutPicker.class);
                    startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the check so that, if a permission request follows, the grant handler
                // resumes the gallery pick.
                pendingGalleryPick = true;

                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    createCollageDir();
                    Intent pickIntent = new Intent();
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    pickIntent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(pickIntent, "Select Collage"), pickRequestCode);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });


        // The popup is anchored to the toolbar's menu button, and MenuItemListener handles its
        // items.
        popupMenu = new PopupMenu(this, menuButton);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemListener());
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu button is made visible again on each resume.
        menuButton.setVisibility(View.VISIBLE);
        startAds();
    }

    /**
     * Handles the three popup items; any other id does nothing, and every click returns true to
     * mark it handled.
     */
    private class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.about_us:
                    Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;

                case R.id.rate_us:
                    // Opens the store page for this app's package name.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                    // The rated flag is set as soon as the store page is launched.
                    ratingHelper.setRated(true);
                    break;

                case R.id.share:
                    // Share text with a store link built from the package name, sent through a
                    // "Share via" chooser.
                    String body = "Create your own picture collages now in \"Collage Maker\" for free. Link:\nhttps://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                    MainActivity.this.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    break;
            }
            return true;
        }
    }
}
