/*
 * Full-screen splash that creates the "Collage Maker" folder on external storage, then after
 * splashDelay opens CollageLayoutPicker, prepares AdManager and finishes itself.
 */
package com.bramerel.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bramerel.collagemaker.ads.AdManager;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import java.io.File;

public class SplashActivity extends AppCompatActivity {
    /**
     * Time in milliseconds before the splash moves on.
     */
    private static int splashDelay = 5000;
    private final Handler handler = new Handler();
    private File collageDir;
    private String folderName = "Collage Maker";

    private void prepareData() {
        AdManager.getInstance(getApplicationContext()).prepare();
    }

    private void createCollageDir() {
        collageDir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!collageDir.exists()) collageDir.mkdirs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the splash shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        createCollageDir();

        // Created on the main thread, this Handler posts to the main looper, so the runnable may
        // start activities. onDestroy drops it if the user leaves first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, CollageLayoutPicker.class);
                startActivity(intent);
                // Runs after the next screen has been started; finish then removes the splash from
                // the back stack.
                prepareData();
                finish();
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
