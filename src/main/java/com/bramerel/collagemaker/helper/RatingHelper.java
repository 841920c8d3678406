/*
 * Writes the rated flag to private preferences named rating. apply updates the in-memory value at
 * once, so a read right after sees it, while the disk write finishes in the background.
 */
package com.bramerel.collagemaker.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user has opened the store page to rate the app, in the "rating" preferences
 * file under the "rated" key.
 */
public class RatingHelper {
    private final SharedPreferences preferences;

    public RatingHelper(Activity activity) {
        preferences = activity.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    public void setRated(boolean rated) {
        preferences.edit().putBoolean("rated", rated).apply();
    }
}
