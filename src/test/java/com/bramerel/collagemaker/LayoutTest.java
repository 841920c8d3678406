/*
 * Tests the layout grid and the collage editor's selection and photo tools by drawing views into
 * bitmaps and sampling pixels. pixels() renders a view, same() compares colours loosely, touch()
 * and tap() send synthetic touches, and assertShows() samples the four quadrant centres of the
 * left or right piece. assertAfter() walks the shared flow of selecting the right piece, replacing
 * its photo with a four-colour image and pressing one tool, then checks the right piece shows the
 * transformed image and the left piece stays red. The grid tests rebuild each thumbnail from the
 * intent extras it sends and check the drawing matches pixel for pixel.
 */
package com.bramerel.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.collagemaker.activity.CollageActivity;
import com.bramerel.collagemaker.activity.CollageLayoutPicker;
import com.bramerel.collagemaker.activity.ImagePicker;
import com.bramerel.collagemaker.util.EffectFactory;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutTest {
    /**
     * The order matters: assertArrayEquals compares it with the requested permissions position by
     * position.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The picked photo's quadrants: top left, top right, bottom left, bottom right. */
    private static final int[] MARK = {BLUE, YELLOW, CYAN, MAGENTA};

    static Bitmap pixels(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Alike, but for JPEG noise. */
    static boolean same(int expected, int actual) {
        // The mask keeps the top three bits of red, green and blue and drops alpha, so channels
        // match when they fall in the same band of 32; 0xF8 and 0xE0 agree, while 0x1F and 0x20 do
        // not.
        return (expected & 0xE0E0E0) == (actual & 0xE0E0E0);
    }

    /** The editor, laid out, with two photo columns: red, then green. */
    static CollageActivity editor() throws Exception {
        CollageActivity editor = TestSupport.editor(1, 2, 0);
        // Idling lets the posted layout and image loading finish before pixels are sampled.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    static void touch(View view, int action, float x, float y) {
        // The event has down and event time 0 and no meta state, and it goes straight to the view,
        // not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(View view, float fx) {
        // fx is a fraction of the width at mid-height: 0.25 lands in the left piece, 0.75 in the
        // right, and 0.5 on the border between them.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * fx, view.getHeight() / 2f);
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for items not laid out, so the list is
        // scrolled and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gridShowsAllLayoutsAndATapOpensImagePicker() {
        // With storage granted, a tap goes straight to the image picker; the next test covers the
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        CollageLayoutPicker grid = Robolectric.setupActivity(CollageLayoutPicker.class);
        RecyclerView list = grid.findViewById(R.id.collage_layout_view);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        Set<String> kinds = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            View thumb = row.findViewById(R.id.puzzle);
            Bitmap shown = pixels(thumb);
            // Each click starts one ImagePicker, and getNextStartedActivity consumes that intent
            // so the next pass reads its own.
            row.performClick();
            Intent intent = shadowOf(grid).getNextStartedActivity();
            assertEquals(ImagePicker.class.getName(), intent.getComponent().getClassName());
            // The -1 defaults make a missing extra visible as -1 in the collected kinds.
            int type = intent.getIntExtra("type", -1);
            int size = intent.getIntExtra("piece_size", -1);
            int theme = intent.getIntExtra("theme_id", -1);
            // The TreeSet drops duplicates and sorts as strings, so the final check sees each
            // type/size pair once in string order.
            kinds.add(type + "/" + size);
            // What the editor makes of the extras draws as the tapped thumbnail, lines and all.
            SquarePuzzleView rebuilt = new SquarePuzzleView(grid);
            rebuilt.setNeedDrawOuterLine(true);
            rebuilt.setPuzzleLayout(EffectFactory.createPiece(type, size, theme));
            rebuilt.layout(0, 0, thumb.getWidth(), thumb.getHeight());
            // Without inner lines the rebuilt layout must differ from the thumbnail, and with them
            // it must match exactly, so the thumbnail draws inner lines too; the thumbnail must
            // also be square.
            assertFalse(pixels(rebuilt).sameAs(shown));
            rebuilt.setNeedDrawLine(true);
            assertTrue("item " + i, pixels(rebuilt).sameAs(shown) && thumb.getWidth() == thumb.getHeight());
        }
        assertEquals("[0/2, 0/3, 1/2, 1/3, 1/4, 1/5, 1/6, 1/7, 1/8, 1/9]", kinds.toString());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void withoutPermissionsTheGridAsksForThem() {
        // No permissions are granted here, so the tap must ask for them instead of opening the
        // picker.
        CollageLayoutPicker grid = Robolectric.setupActivity(CollageLayoutPicker.class);
        item((RecyclerView) grid.findViewById(R.id.collage_layout_view), 0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(grid.isFinishing());
        // A result with any denial (-1) or an empty result array shows no toast; only both granted
        // (0, 0) shows the retry toast.
        grid.onRequestPermissionsResult(1, STORAGE, new int[]{0, -1});
        grid.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertEquals(0, ShadowToast.shownToastCount());
        grid.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        assertEquals("Permission granted please try again", ShadowToast.getTextOfLatestToast());
    }

    /** Piece 0 or 1 shows these colours (or this one) at its quadrants' centres. */
    static void assertShows(View view, int piece, int... expected) {
        // piece picks the left or right half. For piece 1, q 3: x = w*(4+1+2)/8 = 7w/8 and y =
        // h*3/4; for piece 0, q 0: x = w/8 and y = h/4. expected is indexed modulo its length, so
        // a single colour checks all four points.
        Bitmap shown = pixels(view);
        for (int q = 0; q < 4; q++) {
            int actual = shown.getPixel(view.getWidth() * (4 * piece + 1 + q % 2 * 2) / 8,
                    view.getHeight() * (1 + q / 2 * 2) / 4);
            assertTrue(q + ": " + Integer.toHexString(actual), same(expected[q % expected.length], actual));
        }
    }

    /** Selects the right photo, changes it to the four-colour one, clicks the button. */
    private static void assertAfter(int button, int... expected) throws Exception {
        CollageActivity editor = editor();
        View view = editor.findViewById(R.id.collage_view);
        editor.collageEditBarButton.performClick();
        // 0.75 of the width selects the right piece, piece 1.
        tap(view, 0.75f);
        editor.changeImageButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // The change button asks for a result through a chooser whose inner intent asks for any
        // image type.
        assertEquals("image/*", ((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A 100x100 image in row-major order: i/5000 is 0 for rows 0-49 and 1 for rows 50-99, and
        // i%100/50 splits the columns the same way. For example i = 5075 is row 50, column 75,
        // giving index 3, MAGENTA, bottom right.
        int[] photo = new int[10000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = MARK[i / 5000 * 2 + i % 100 / 50];
        }
        File file = new File(editor.getCacheDir(), "mark.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the four colours arrive exact; the quality argument does not
            // affect PNG.
            Bitmap.createBitmap(photo, 100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Passing 0 skips the tool and checks the replaced photo as it is.
        if (button != 0) {
            editor.findViewById(button).performClick();
        }
        assertShows(view, 1, expected);
        assertShows(view, 0, RED);
    }

    @Test
    public void tapSelectsAndChangeReplacesOnlyThatPhoto() throws Exception {
        View view = editor().findViewById(R.id.collage_view);
        // Before any change, the right piece shows green.
        assertShows(view, 1, GREEN);
        tap(view, 0.25f);
        int outline = view.getResources().getColor(R.color.colorPrimary);
        // The selection outline in colorPrimary appears 10 px inside the left edge, but not 10 px
        // into the right half, so only the tapped piece is outlined.
        assertEquals(outline, pixels(view).getPixel(10, view.getHeight() / 2));
        assertNotEquals(outline, pixels(view).getPixel(view.getWidth() / 2 + 10, view.getHeight() / 2));
        assertAfter(0, MARK);
    }

    @Test
    public void rotateTurnsOnlyTheSelectedPhoto() throws Exception {
        // A clockwise quarter turn: the bottom-left cyan moves to the top left and the top-left
        // blue to the top right.
        assertAfter(R.id.rotate_image_button, CYAN, BLUE, MAGENTA, YELLOW);
    }

    @Test
    public void flipHorizontallyOnlyTheSelectedPhoto() throws Exception {
        // Left and right swap: blue and yellow trade places, and so do cyan and magenta.
        assertAfter(R.id.flip_horizontal_image_button, YELLOW, BLUE, MAGENTA, CYAN);
    }

    @Test
    public void flipVerticallyOnlyTheSelectedPhoto() throws Exception {
        // Top and bottom swap: blue and cyan trade places, and so do yellow and magenta.
        assertAfter(R.id.flip_vertical_image_button, CYAN, MAGENTA, BLUE, YELLOW);
    }

    @Test
    public void unreadablePhotosAreLeftOut() throws Exception {
        // One readable red photo and one path with no file behind it; the editor still opens and
        // shows the red one as piece 0.
        CollageActivity editor = TestSupport.editor(1, 0, new java.util.ArrayList<>(
                java.util.Arrays.asList(TestSupport.photo("DCIM/p0.jpg", RED, 0).getPath(), "/gone.jpg")));
        View view = editor.findViewById(R.id.collage_view);
        assertShows(view, 0, RED);
        tap(view, 0.25f);
        editor.changeImageButton.performClick();
        // Replacing with a file that does not exist leaves the red photo as it was.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/gone.png"))));
        assertShows(view, 0, RED);
    }

    @Test
    public void toolsWithoutASelectionShowToasts() throws Exception {
        CollageActivity editor = editor();
        View view = editor.findViewById(R.id.collage_view);
        tap(view, 0.25f);
        // After the left piece is selected, a tap on the border at mid-width leaves nothing
        // selected, as the toasts below show.
        tap(view, 0.5f);
        int[] buttons = {R.id.change_image_button, R.id.rotate_image_button,
                R.id.flip_horizontal_image_button, R.id.flip_vertical_image_button};
        // Lined up with the buttons; both flips share the verb "flip".
        String[] verbs = "replace rotate flip flip".split(" ");
        for (int i = 0; i < 4; i++) {
            editor.findViewById(buttons[i]).performClick();
            assertEquals("Please select the image to " + verbs[i], ShadowToast.getTextOfLatestToast());
        }
        // Without a selection, change starts nothing and the photo stays red.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertShows(view, 0, RED);
    }
}
