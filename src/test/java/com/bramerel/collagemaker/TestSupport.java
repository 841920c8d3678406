/*
 * Helpers the Robolectric tests share: they write solid-colour JPEG photos under external storage,
 * advance the main looper until work from other threads finishes, find labelled controls inside a
 * frame, and open CollageActivity with the intent extras the picker sends. The count-based editor
 * overload writes one photo per area and passes the paths to the path-based overload. That
 * overload builds the intent and runs the activity through its whole lifecycle.
 */
package com.bramerel.collagemaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bramerel.collagemaker.activity.CollageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What several tests share: photos on external storage, waiting for other threads, the editor. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Writes a solid-colour JPEG under external storage, modified at the given time. */
    public static File photo(String path, int color, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates folders for nested paths such as DCIM/p0.jpg; the result is ignored, so a folder
        // that already exists is fine.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the stream closes, because writing would reset the time; MediaStoreProvider
        // reports this time as datetaken.
        file.setLastModified(modified);
        return file;
    }

    /** Runs the main looper until the condition holds, letting other threads (Volley, Picasso) work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 1000 rounds, about 10 s of real sleep and 50 s of looper time. Each round
        // sleeps so background threads can progress, then advances the main looper so the results
        // they post can run.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more so that a condition which became true in the last round still passes.
        if (!condition.call()) {
            throw new AssertionError("condition never held");
        }
    }

    /** The control showing that label on a sticker or text frame. */
    public static View control(View frame, String label) {
        ArrayList<View> found = new ArrayList<>();
        frame.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view has the label; when several match, the
        // first one found is returned.
        return found.get(0);
    }

    /** Opens the collage editor as ImagePicker does, with one photo per area in its own colour. */
    public static CollageActivity editor(int type, int pieceSize, int themeId) throws IOException {
        // Nine colours, so pieceSize must be at most 9. Photo i is modified at i seconds; for
        // example, p2 is modified at 2000 ms.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
                Color.BLACK, Color.GRAY, Color.DKGRAY};
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < pieceSize; i++) {
            paths.add(photo("DCIM/p" + i + ".jpg", colors[i], 1000L * i).getPath());
        }
        return editor(type, themeId, paths);
    }

    /** Opens the collage editor as ImagePicker does, with one area per photo path. */
    public static CollageActivity editor(int type, int themeId, ArrayList<String> paths) {
        // piece_size comes from the list, so it always matches the number of photos passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("type", type).putExtra("piece_size", paths.size()).putExtra("theme_id", themeId)
                .putStringArrayListExtra("photos_array", paths);
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }
}
