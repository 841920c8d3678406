/*
 * Robolectric tests of the filter screen reached from the editor's next button. They check the 18
 * labelled previews, that a tap applies a single filter to the large image, and the save flow. The
 * save checks cover the prompt, the file written in the Collage Maker folder, the delayed toast,
 * the media-scan broadcast, and a failed write. Each test starts its own sticker server and stops
 * it afterwards.
 */
package com.bramerel.collagemaker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramerel.collagemaker.activity.CollageFilterActivity;
import com.bramerel.collagemaker.stub.StickerServer;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterSaveTest {
    /**
     * The folder where saves are expected; the tests count its files.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Collage Maker");
    private StickerServer server;
    private CollageFilterActivity activity;
    private GPUImageView large;

    @Before
    public void open() throws Exception {
        server = Start.prepareHost();
        folder.mkdirs(); // made by the screens before the editor
        // Start.next must return the activity opened by this click, as the cast to
        // CollageFilterActivity requires.
        TestSupport.editor(0, 2, 0).findViewById(R.id.next_button).performClick();
        activity = (CollageFilterActivity) Start.next();
        large = activity.findViewById(R.id.collage_filter_preview);
        // Runs work already posted so the previews are ready before a test starts.
        idle(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms, running everything due by then; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private GPUImageView preview(int position) {
        RecyclerView row = activity.findViewById(R.id.collage_filter_view);
        // The RecyclerView binds only rows on screen, and findViewHolderForAdapterPosition gives
        // null for unbound ones, so the row is scrolled into view first.
        row.scrollToPosition(position);
        idle(0);
        return row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_preview);
    }

    private static int red(Bitmap bitmap) { // a pixel of the first (red) photo
        // Returns the whole ARGB colour; callers take channels from it.
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
    }

    private Dialog save(int button) {
        activity.findViewById(R.id.save_icon).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to save this collage?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(button).performClick();
        idle(0);
        // After the positive button this is the progress dialog; its message is checked later.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheCollageOverEighteenLabelledPreviews() throws Exception {
        Bitmap shown = large.capture();
        // The unfiltered collage is strongly red at that point: red above 240 and green below 20.
        assertTrue(shown.getWidth() > 200 && Color.red(red(shown)) > 240 && Color.green(red(shown)) < 20);
        List<String> labels = new ArrayList<>();
        List<Bitmap> looks = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            GPUImageView preview = preview(i);
            labels.add(((TextView) ((View) preview.getParent()).findViewById(R.id.filter_name)).getText().toString());
            Bitmap look = preview.capture();
            for (Bitmap other : looks) {
                // Each preview must differ from every earlier one; the labels so far go into the
                // failure message.
                assertFalse(labels.toString(), look.sameAs(other));
            }
            looks.add(look);
        }
        assertEquals(Arrays.asList("NORMAL", "AMARO", "RISE", "HUDSON", "XPROII", "SIERRA", "LOMOFI",
                "EARLYBIRD", "SUTRO", "TOASTER", "BRANNAN", "INKWELL", "WALDEN", "HEFE", "VALENCIA",
                "NASHVILLE", "1977", "LORDKELVIN"), labels);
        // The first preview, NORMAL, matches the large image, so it shows the collage unfiltered.
        assertTrue(looks.get(0).sameAs(shown));
    }

    @Test
    public void tapFiltersTheLargeImageAndAnotherTapReplacesIt() throws Exception {
        // Position 11 is INKWELL and position 3 is HUDSON, by the label order checked above.
        GPUImageView inkwell = preview(11);
        inkwell.performClick();
        assertTrue(large.capture().sameAs(inkwell.capture()));
        GPUImageView hudson = preview(3);
        hudson.performClick();
        // The large image equals the HUDSON preview alone, so the second tap replaces the first
        // filter rather than adding to it.
        assertTrue(large.capture().sameAs(hudson.capture()));
    }

    @Test
    public void saveAsksThenWritesTheFilteredPictureToastsAndScans() throws Exception {
        save(BUTTON_NEGATIVE);
        // 3100 ms is past the delay before the save toast, so a cancelled save would have written
        // by now.
        idle(3100);
        assertEquals(0, folder.listFiles().length);
        preview(11).performClick();
        int filtered = red(large.capture());
        Dialog saving = save(BUTTON_POSITIVE);
        File[] files = folder.listFiles();
        // The file is already there right after the positive button; only the toast and the
        // dialog's dismissal wait.
        assertTrue(files.length == 1 && files[0].getName().matches("collage_\\d+\\.jpg"));
        int saved = red(BitmapFactory.decodeFile(files[0].getPath()));
        for (int shift = 0; shift < 24; shift += 8) {
            // The shifts 0, 8 and 16 pick blue, green and red, and alpha is skipped. The tolerance
            // of 6 allows for JPEG compression changing the colours.
            assertEquals(filtered >> shift & 0xff, saved >> shift & 0xff, 6);
        }
        assertEquals("Saving...", shadowOf((ProgressDialog) saving).getMessage().toString());
        idle(2900);
        // Nothing is shown 2900 ms in; by 3100 ms the dialog is gone and the toast is up.
        assertNull(ShadowToast.getTextOfLatestToast());
        idle(200);
        assertFalse(saving.isShowing());
        assertEquals("Collage Saved", ShadowToast.getTextOfLatestToast());
        // filterEquals compares action, data, type, component and categories, not extras.
        assertTrue(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(files[0]))
                .filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0)));
        save(BUTTON_POSITIVE);
        // A second save adds a second file instead of replacing the first.
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void saveToastsAFailedWriteAndMakesAMissingFolder() throws Exception {
        folder.delete();
        // A plain file where the folder belongs makes the write fail, which should bring the error
        // toast.
        folder.createNewFile(); // a file where the folder should be
        save(BUTTON_POSITIVE);
        idle(3100);
        assertEquals("There was an error while saving this collage", ShadowToast.getTextOfLatestToast());
        folder.delete();
        save(BUTTON_POSITIVE);
        // With the file removed, saving makes the folder again and writes into it, already within
        // save's idle(0).
        assertEquals(1, folder.listFiles().length);
    }
}
