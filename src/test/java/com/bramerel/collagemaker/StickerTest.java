/*
 * Tests the editor's sticker tools against a local StickerServer that Start.prepareHost starts for
 * each test. setUp builds an editor and opens its sticker bar. category() brings a category item
 * into view, open() taps it and returns the dialog fragment registered under the
 * "fragment_edit_name" tag, grid() waits until that dialog's stickers arrive, and add() taps the
 * first sticker and returns the sticker just placed. The tests cover dialog loading, category
 * icons and their server folders, placing, moving and deleting stickers, server errors, empty
 * replies, the image handed on by next, and adding after pause and resume.
 */
package com.bramerel.collagemaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.collagemaker.activity.CollageActivity;
import com.bramerel.collagemaker.fragment.StickerCategoryFragment;
import com.bramerel.collagemaker.sticker.StickerView;
import com.bramerel.collagemaker.stub.StickerServer;
import com.sun.net.httpserver.HttpServer;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.obtain;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    private StickerServer server;
    private CollageActivity editor;

    @Before
    public void setUp() throws Exception {
        server = Start.prepareHost();
        editor = TestSupport.editor(0, 2, 0);
        // The sticker bar must be open before category() can find its items.
        editor.findViewById(R.id.stickers_button).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View category(int i) {
        RecyclerView bar = editor.findViewById(R.id.stickers_category_view);
        bar.scrollToPosition(i);
        shadowOf(getMainLooper()).idle();
        // The holder is null for items not laid out, hence the scroll and idle first.
        return bar.findViewHolderForAdapterPosition(i).itemView;
    }

    private StickerCategoryFragment open(int i) {
        category(i).performClick();
        // Runs the fragment transaction now so the tag lookup finds the dialog.
        editor.getSupportFragmentManager().executePendingTransactions();
        return (StickerCategoryFragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    private static RecyclerView grid(StickerCategoryFragment dialog) throws Exception {
        RecyclerView grid = dialog.getDialog().findViewById(R.id.stickers_view);
        // Stickers load from the server asynchronously, so the test polls until at least one cell
        // exists.
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    private StickerView add(int category) throws Exception {
        StickerCategoryFragment dialog = open(category);
        grid(dialog).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // Picking a sticker dismisses the dialog, so getDialog() is null afterwards.
        assertNull(dialog.getDialog());
        // Read right after the add, so it is the sticker just placed; the move-and-delete test
        // needs two distinct results here.
        return editor.stickerView;
    }

    @Test
    public void categoryOpensDialogLoadingStickersFiveARow() throws Exception {
        assertTrue(editor.findViewById(R.id.sticker_tab).isShown());
        StickerCategoryFragment dialog = open(0);
        View loadBar = dialog.getDialog().findViewById(R.id.stickers_load_bar);
        // The load bar shows while the request runs and hides once the grid fills.
        assertTrue(loadBar.isShown());
        RecyclerView grid = grid(dialog);
        assertFalse(loadBar.isShown());
        assertEquals(2, grid.getChildCount());
        // Five to a row: a cell is within 1 px of a fifth of the grid's width.
        assertEquals(grid.getWidth() / 5, grid.getChildAt(1).getWidth(), 1);
    }

    @Test
    public void everyCategoryHasItsIconAndItsOwnStickers() throws Exception {
        int[] icons = {R.drawable.category_mouth, R.drawable.category_face, R.drawable.category_glasses,
                R.drawable.category_moustache, R.drawable.category_hairs, R.drawable.category_hats, R.drawable.category_others};
        String[] folders = {"mouths", "faces", "glasses", "mustaches", "hairs", "hats", "others"};
        for (int i = 0; i < 7; i++) {
            ImageView icon = category(i).findViewById(R.id.category_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            add(i);
            // One broadcast per added sticker, so the i-th broadcast belongs to the i-th category
            // only if nothing else is broadcast in between.
            String url = shadowOf(editor.getApplication()).getBroadcastIntents().get(i).getStringExtra("sticker_url");
            assertTrue(url, url.startsWith(server.getBaseUrl() + "/stickers/" + folders[i] + "/"));
        }
    }

    @Test
    public void tappedStickersLandSquareAndMoveAndDelete() throws Exception {
        View first = add(0);
        View second = add(2);
        // The dimension in pixels, rounded; each sticker must be a square of this size.
        int size = Math.round(editor.getResources().getDimension(R.dimen._150sdp));
        View collage = editor.findViewById(R.id.collage_layout);
        for (View sticker : new View[] {first, second}) {
            assertSame(collage, sticker.getParent());
            assertEquals(size, sticker.getWidth());
            assertEquals(size, sticker.getHeight());
        }
        // Raw actions 0, 2 and 1 are down, move and up. Moving from (70, 70) to (170, 120) is a
        // shift of 100 and 50, which must become the translation.
        second.dispatchTouchEvent(obtain(0, 0, 0, 70, 70, 0));
        second.dispatchTouchEvent(obtain(0, 10, 2, 170, 120, 0));
        second.dispatchTouchEvent(obtain(0, 20, 1, 170, 120, 0));
        assertEquals(100, second.getTranslationX(), 0);
        assertEquals(50, second.getTranslationY(), 0);
        // The control labelled "X" removes only its own sticker.
        TestSupport.control(first, "X").performClick();
        assertNull(first.getParent());
        assertSame(collage, second.getParent());
    }

    @Test
    public void serverDownShowsErrorUnlessTheDialogIsClosed() throws Exception {
        // With the server stopped before the dialog opens, loading must fail.
        server.stop();
        StickerCategoryFragment closed = open(0);
        View bar = closed.getDialog().findViewById(R.id.stickers_load_bar);
        // Dismissed before the failure arrives; once the bar turns GONE, the request has ended and
        // no toast may have appeared.
        closed.dismiss();
        editor.getSupportFragmentManager().executePendingTransactions();
        TestSupport.waitFor(() -> bar.getVisibility() == View.GONE);
        assertNull(ShadowToast.getTextOfLatestToast());
        StickerCategoryFragment dialog = open(0);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There was an error while getting stickers from server", ShadowToast.getTextOfLatestToast());
        // After the error toast in an open dialog, the load bar is hidden.
        assertFalse(dialog.getDialog().findViewById(R.id.stickers_load_bar).isShown());
    }

    @Test
    public void repliesLackingCategoriesLeaveTheGridEmpty() throws Exception {
        // An empty object, and one whose category holds an empty list; both must leave the grid
        // with no children.
        for (String reply : new String[] {"{}", "{\"Categories\":{\"mouths\":[]}}"}) {
            // Port 0 lets the system pick a free port; reply.length() equals the byte count
            // because the replies are ASCII.
            HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            other.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, reply.length());
                exchange.getResponseBody().write(reply.getBytes());
                exchange.close();
            });
            other.start();
            // commit() writes synchronously, so the next load already reads this server's address.
            PreferenceManager.getDefaultSharedPreferences(editor).edit()
                    .putString("sticker_server_url", "http://127.0.0.1:" + other.getAddress().getPort()).commit();
            StickerCategoryFragment dialog = open(0);
            View loadBar = dialog.getDialog().findViewById(R.id.stickers_load_bar);
            // The load bar hiding shows the reply was handled; the idle that follows lets the
            // adapter update run before counting.
            TestSupport.waitFor(() -> !loadBar.isShown());
            shadowOf(getMainLooper()).idle();
            assertEquals(0, ((RecyclerView) dialog.getDialog().findViewById(R.id.stickers_view)).getChildCount());
            dialog.dismiss();
            // Dismissed and stopped at once so the next pass starts with a fresh dialog and
            // server.
            other.stop(0);
        }
    }

    @Test
    public void nextPassesStickerWithoutControls() throws Exception {
        StickerView sticker = add(1);
        ImageView image = (ImageView) sticker.getChildAt(0);
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // Waits for the sticker image, then runs 500 ms of main-looper time before looking up the
        // handle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        View handle = TestSupport.control(sticker, "\u2198");
        editor.findViewById(R.id.next_button).performClick();
        // Next passes the collage as JPEG bytes under "byte_array".
        byte[] jpeg = shadowOf(editor).getNextStartedActivity().getByteArrayExtra("byte_array");
        Bitmap passed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The thresholds leave room for JPEG loss.
        int centre = passed.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) > 150 && Color.blue(centre) < 80);
        // No blue handle over the red photo, but back in the editor
        int corner = passed.getPixel(handle.getLeft() + handle.getWidth() / 2, handle.getTop() + handle.getHeight() / 2);
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 80);
        // The handle is left out of the passed image but still shows in the editor.
        assertTrue(handle.isShown());
        // The sticker bar, still open over the collage's bottom, is not in the collage passed on
        assertTrue(editor.findViewById(R.id.sticker_tab).isShown());
        // A point three quarters across and 30 px above the bottom must be green photo, not the
        // sticker bar drawn over it.
        int bottom = passed.getPixel(passed.getWidth() * 3 / 4, passed.getHeight() - 30);
        assertTrue(Color.green(bottom) > 200 && Color.red(bottom) < 80);
    }

    @Test
    public void oneTapAddsOneStickerAfterPauseAndResume() throws Exception {
        // After pausing and resuming the editor, a single tap must still add exactly one sticker.
        getInstrumentation().callActivityOnPause(editor);
        getInstrumentation().callActivityOnResume(editor);
        add(0);
        assertEquals(1, editor.stickerViews.size());
    }
}
