/*
 * Tests the photo picker's grid and the home screen's gallery and collage buttons, including their
 * storage permission prompts. picker() reaches the picker through the layout grid's first item and
 * stores its RecyclerView in `grid`, which cell(), tap() and selected() then read, so it must be
 * called first. Photos are created with TestSupport.photo from a path, a colour and a number that
 * sets their order; near() compares sampled colours with a tolerance for JPEG loss. ask() drives
 * one denied tap through the prompt to whatever opens next. A StickerServer runs for each test.
 */
package com.bramerel.collagemaker;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.collagemaker.activity.*;
import com.bramerel.collagemaker.stub.StickerServer;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotosTest {
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private StickerServer server;
    /**
     * Set only by picker() and shared by the cell helpers.
     */
    private RecyclerView grid;

    @Before
    public void prepare() throws Exception {
        server = Start.prepareHost();
    }

    @After
    public void stop() {
        server.stop();
    }

    private ImagePicker picker() throws Exception { // via the grid's first layout: 2 areas
        Activity layouts = Robolectric.buildActivity(CollageLayoutPicker.class).setup().get();
        ((RecyclerView) layouts.findViewById(R.id.collage_layout_view)).getChildAt(0).performClick();
        // The cast fails the test with a ClassCastException if anything other than the picker
        // opened.
        ImagePicker picker = (ImagePicker) Start.next();
        grid = picker.findViewById(R.id.camera_images);
        return picker;
    }

    private ImageView cell(int i) {
        // Child index equals adapter position only while the grid is unscrolled, which holds for
        // the few photos these tests create.
        return grid.getChildAt(i).findViewById(R.id.image_view);
    }

    private void tap(int i) {
        cell(i).performClick();
        // Idling runs the work posted by the click, such as the selection overlay or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean selected(int i) {
        return grid.getChildAt(i).findViewById(R.id.selected_image_view).getVisibility() == View.VISIBLE;
    }

    private static boolean near(Bitmap bitmap, int x, int y, int expected) {
        // off sums the absolute differences of the blue, green and red bytes (shifts 0, 8, 16),
        // ignoring alpha; a total below 30 counts as near. For example 0xF00A05 against pure red
        // gives 15 + 10 + 5 = 30, which is not near.
        int color = bitmap.getPixel(x, y), off = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            off += Math.abs((color >> shift & 0xff) - (expected >> shift & 0xff));
        }
        return off < 30;
    }

    private static Bitmap shown(ImageView view) {
        // The cast requires the cell to show a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsPhotosNewestFirstThreeARowAndLogsFolders() throws Exception {
        File red = TestSupport.photo("DCIM/a/r.jpg", Color.RED, 1000);
        TestSupport.photo("DCIM/a/g.jpg", Color.GREEN, 3000);
        File blue = TestSupport.photo("Pictures/b.jpg", Color.BLUE, 2000);
        TestSupport.photo("Pictures/y.jpg", Color.YELLOW, 4000);
        ImagePicker picker = picker();
        // Sorted by the third argument, largest first: yellow 4000, green 3000, blue 2000, red
        // 1000.
        int[] newestFirst = {Color.YELLOW, Color.GREEN, Color.BLUE, Color.RED};
        for (int i = 0; i < 4; i++) {
            // A copy of i, because the lambda needs an effectively final value.
            int at = i;
            // Thumbnails load asynchronously, so the test polls until all four cells exist and
            // this cell has an image.
            TestSupport.waitFor(() -> grid.getChildCount() == 4 && cell(at).getDrawable() != null);
            assertTrue(near(shown(cell(i)), 20, 20, newestFirst[i]));
        }
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        // Three to a row: the third cell shares the first's top and lies right of the second, and
        // the fourth starts a lower row.
        assertTrue(third.getTop() == first.getTop() && third.getLeft() > grid.getChildAt(1).getLeft());
        assertTrue(grid.getChildAt(3).getTop() > first.getTop());
        assertEquals(View.GONE, picker.noImagesText.getVisibility());
        // containsAll ignores order and extra entries, so other folders may be logged as well.
        assertTrue(ShadowLog.getLogsForTag("Files Folders").stream().map(log -> log.msg)
                .collect(Collectors.toList()).containsAll(Arrays.asList(red.getParent(), blue.getParent())));
    }

    @Test
    public void withoutPhotosSaysThereAreNone() throws Exception {
        // No photos were created, so the empty-state text shows.
        assertEquals(View.VISIBLE, picker().noImagesText.getVisibility());
    }

    @Test
    public void tapsSelectUpToTheAreaCountRefuseMoreAndUnselect() throws Exception {
        for (int i = 0; i < 3; i++) {
            TestSupport.photo("DCIM/s" + i + ".jpg", Color.GRAY, 1000L * i);
        }
        picker();
        tap(0);
        tap(1);
        assertTrue(selected(0) && selected(1));
        tap(2);
        // The layout used has two areas, so a third selection is refused and the cell stays
        // unselected.
        assertEquals("You cannot select more photos for this type of layout", ShadowToast.getTextOfLatestToast());
        assertFalse(selected(2));
        tap(0);
        assertFalse(selected(0));
        // Unselecting photo 0 freed a slot, so photo 2 can now be selected.
        tap(2);
        assertTrue(selected(1) && selected(2));
    }

    @Test
    public void chooseAsksUntilEnoughThenOpensTheEditor() throws Exception {
        TestSupport.photo("DCIM/g.jpg", Color.GREEN, 2000);
        TestSupport.photo("DCIM/r.jpg", Color.RED, 1000);
        ImagePicker picker = picker();
        View choose = picker.findViewById(R.id.choose_icon);
        choose.performClick();
        // With no photo selected, and then with one of two, choose shows a different prompt and
        // stays put.
        assertEquals("Please select a photo", ShadowToast.getTextOfLatestToast());
        tap(1);
        choose.performClick();
        assertEquals("Please select more photos", ShadowToast.getTextOfLatestToast());
        tap(0);
        choose.performClick();
        View collage = Start.next().findViewById(R.id.collage_view); // editor: red, green
        int w = collage.getWidth(), h = collage.getHeight();
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(drawn));
        // Red was tapped before green, and red fills the left piece and green the right, so pieces
        // follow tap order rather than grid order.
        assertTrue(near(drawn, w / 4, h / 2, Color.RED) && near(drawn, w * 3 / 4, h / 2, Color.GREEN));
    }

    @Test
    public void galleryOpensThePickedCollageAtHalfSize() throws Exception {
        TestSupport.photo("Collage Maker/collage_1.jpg", Color.BLUE, 1000);
        Activity home = Start.launch(".Home");
        home.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(EXTERNAL_CONTENT_URI + " image/*", pick.getData() + " " + pick.getType());
        // This test created a single photo, so the first media store row is the collage.
        Cursor row = home.getContentResolver().query(EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null);
        row.moveToFirst();
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, row.getLong(0))));
        Bitmap shown = shown(Start.next().findViewById(R.id.collage_view));
        assertEquals("60x45", shown.getWidth() + "x" + shown.getHeight());
        // The point (30, 22) is the centre of the 60x45 bitmap, using integer halves.
        assertTrue(near(shown, 30, 22, Color.BLUE));
        // An image the media store has no row for opens the viewer empty
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, 999)));
        // Id 999 has no row, yet the viewer still starts.
        assertTrue(Start.next() instanceof CollageViewerActivity);
    }

    @Test
    public void collageOpensTheLayoutGrid() throws Exception {
        Start.launch(".Home").findViewById(R.id.collage_button).performClick();
        assertTrue(Start.next() instanceof CollageLayoutPicker);
    }

    /** Taps without permissions, answers the prompt, returns what opens. */
    private Intent ask(Activity home, int button, int answer) {
        ShadowApplication app = shadowOf(getApplication());
        // Denies storage each time, so every call to ask() starts from the prompt even after an
        // earlier grant.
        app.denyPermissions(STORAGE);
        home.findViewById(button).performClick();
        assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The permission prompt is recorded as a started activity; discarding it leaves the next
        // entry for the flow under test.
        app.getNextStartedActivity(); // the prompt
        if (answer == PERMISSION_GRANTED) {
            // Granted before the callback, so the permission state matches the answer delivered
            // below.
            app.grantPermissions(STORAGE);
        }
        home.onRequestPermissionsResult(1, STORAGE, new int[]{answer, answer});
        // Returns null when the answer started nothing.
        return app.getNextStartedActivity();
    }

    @Test
    public void grantResumesTheFlowAskedFor() throws Exception {
        Activity home = Start.launch(".Home");
        // The same home activity is reused: gallery then denied gallery, then collage, with each
        // call consuming its own intents.
        assertEquals(Intent.ACTION_CHOOSER, ask(home, R.id.gallery_button, PERMISSION_GRANTED).getAction());
        assertNull(ask(home, R.id.gallery_button, PERMISSION_DENIED));
        assertEquals(new ComponentName(home, CollageLayoutPicker.class),
                ask(home, R.id.collage_button, PERMISSION_GRANTED).getComponent());
    }
}
