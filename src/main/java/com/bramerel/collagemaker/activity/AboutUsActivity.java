/*
 * Shows a static about screen from the activity_about_us layout, with a toolbar titled from a
 * string resource whose up arrow goes back.
 */
package com.bramerel.collagemaker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

public class AboutUsActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Sets up a Toolbar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar, so these getSupportActionBar calls
        // must follow it.
        getSupportActionBar().setTitle(getString(R.string.about_us));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(getResources().getDimension(R.dimen._5sdp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Setup toolbar.
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        // False is returned for every item, home included, after the back navigation has already
        // run.
        return false;
    }
}
