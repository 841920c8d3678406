/*
 * Robolectric tests of the collage editor's tools, started from LayoutTest's editor and judged by
 * what the views render. They check that the edit bar and the other panels take turns, that the
 * ruler rounds the photo corners within its range, and that the border colour dialog paints the
 * gaps between pieces.
 */
package com.bramerel.collagemaker;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import com.bramerel.collagemaker.activity.CollageActivity;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static com.bramerel.collagemaker.LayoutTest.*;
import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    private static void click(View button) {
        // Running the main looper a second ahead lets posted work and panel animations finish
        // before the assertions.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // in NATIVE, the hiding reveal animation never ends
    public void editButtonOpensTheEditBarAndClosesOtherPanels() throws Exception {
        CollageActivity editor = editor();
        View bar = editor.findViewById(R.id.collage_edit_bar);
        View corners = editor.findViewById(R.id.round_corner_measure_seekbar);
        click(editor.stickersButton);
        click(editor.collageEditBarButton);
        View stickers = editor.findViewById(R.id.sticker_tab);
        // Each check joins two visibilities into one string, so a failure shows both.
        assertEquals(View.VISIBLE + " " + View.GONE, bar.getVisibility() + " " + stickers.getVisibility());
        click(editor.roundCornerButton);
        // Opening the round-corner ruler hides the edit bar, and reopening the edit bar hides the
        // ruler.
        assertEquals(View.GONE + " " + View.VISIBLE, bar.getVisibility() + " " + corners.getVisibility());
        click(editor.collageEditBarButton);
        assertEquals(View.VISIBLE + " " + View.GONE, bar.getVisibility() + " " + corners.getVisibility());
    }

    /** Drags the ruler left by that many ticks (right when negative). */
    private static void drag(View bar, int ticks) {
        // The gesture starts at the ruler's centre and moves by ticks times the ruler's 10dp
        // spacing. A positive count moves the finger left, so the value rises by that many steps
        // while it stays in range.
        float x = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x, 20);
        touch(bar, MotionEvent.ACTION_MOVE, x - ticks * 10 * bar.getResources().getDisplayMetrics().density, 20);
        // The up position does not matter; only move events change the value.
        touch(bar, MotionEvent.ACTION_UP, x, 20);
    }

    /** Whether the first photo shows that far inside its top left corner. */
    private static boolean photoAt(View collage, int offset) {
        // The point is offset pixels inside (10, 10) along the diagonal, so a larger radius hides
        // the photo further in.
        return same(RED, pixels(collage).getPixel(10 + offset, 10 + offset));
    }

    @Test
    public void draggingTheRoundCornerBarRoundsTheCornersWithin0To45() throws Exception {
        CollageActivity editor = editor();
        View collage = editor.findViewById(R.id.collage_view);
        View bar = editor.findViewById(R.id.round_corner_measure_seekbar);
        click(editor.collageEditBarButton);
        click(editor.roundCornerButton);
        // It starts at the line size, 4: tick 0 is four ticks left of the centre.
        Bitmap ruler = pixels(bar);
        // One tick spacing in pixels, so tick / 10 is one dp.
        int tick = Math.round(10 * bar.getResources().getDisplayMetrics().density);
        // The ruler's baseline is 4dp above the bottom and short ticks reach 8dp above it, so a
        // point 6dp up crosses every tick.
        int y = bar.getHeight() - 6 * tick / 10;
        // Tick 0 is drawn darker than the background.
        assertTrue(red(ruler.getPixel(bar.getWidth() / 2 - 4 * tick, y)) < 200);
        // Five spacings left, where value -1 would be, there is no tick, which shows the range
        // starts at 0.
        assertEquals(WHITE, ruler.getPixel(bar.getWidth() / 2 - 5 * tick, y));
        assertTrue(photoAt(collage, 1));
        // The value goes from 4 to 20: the corner now covers (11, 11) but not (18, 18).
        drag(bar, 16);
        assertFalse(photoAt(collage, 1));
        assertTrue(photoAt(collage, 8));
        // Dragging 100 down stops at 0, and the extra travel is spent, so the next 10 ticks land
        // on 10 rather than below 0.
        drag(bar, -100);
        drag(bar, 10);
        assertFalse(photoAt(collage, 1));
        // Dragging 100 up stops at 45, where even (18, 18) is rounded off and (26, 26) still shows
        // the photo.
        drag(bar, 100);
        assertFalse(photoAt(collage, 8));
        assertTrue(photoAt(collage, 16));
    }

    @Test
    public void borderColourDialogPaintsTheBackgroundBetweenThePieces() throws Exception {
        CollageActivity editor = editor();
        View collage = editor.findViewById(R.id.collage_view);
        click(editor.collageEditBarButton);
        click(editor.borderColorButton);
        // The colour picker is a DialogFragment found by its tag.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) editor.getFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        assertEquals(editor.getString(R.string.color_border_choose), shadowOf(dialog).getTitle().toString());
        GridLayout swatches = (GridLayout) shadowOf(dialog).getView();
        int[] colors = editor.getResources().getIntArray(R.array.colors_array);
        // One swatch per entry of colors_array, in a grid four columns wide.
        assertEquals(4 + " " + colors.length, swatches.getColumnCount() + " " + swatches.getChildCount());
        click(swatches.getChildAt(2));
        assertFalse(dialog.isShowing());
        // Choosing the third swatch closes the dialog and paints the centre of the collage,
        // between the pieces, in that colour, while the photo at offset 40 is untouched.
        assertEquals(colors[2], pixels(collage).getPixel(collage.getWidth() / 2, collage.getHeight() / 2));
        assertTrue(photoAt(collage, 40));
    }
}
