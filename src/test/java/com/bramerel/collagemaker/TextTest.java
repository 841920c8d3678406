/*
 * Robolectric tests of the editor's text boxes. They cover adding boxes with the text button,
 * typing into them, the Edit and X controls on each box, and the colour and size bars, which act
 * on the box selected last. Each test first opens the editor with two photos through add. It then
 * drives the editor with clicks; each click checks that the view is on screen and advances the
 * main looper one second, so animations and posted work finish before the next assertion. The last
 * test switches to native graphics so it can read pixels back from the JPEG that Next sends on.
 */
package com.bramerel.collagemaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bramerel.collagemaker.activity.CollageActivity;
import com.wa.collagemaker.photocollage.collagemaker.photocollageeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.obtain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * LEGACY graphics: only there do hide animations end, making panels GONE. A phone-sized screen, as
 * the text button places boxes up to 499 px in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TextTest {
    /**
     * Set by add; every helper reads it, so add must run first in each test.
     */
    private CollageActivity editor;

    private void add(int boxes) throws Exception {
        // Layout type 0, two photos, theme 0.
        editor = TestSupport.editor(0, 2, 0);
        for (int i = 0; i < boxes; i++) {
            click(R.id.text_button);
        }
    }

    private static void click(View view) {
        // Fails the test if the view is hidden, so a click never lands on a control that a user
        // could not see.
        assertTrue(view.isShown());
        view.performClick();
        // One second of looper time lets show and hide animations end before the test reads
        // visibility.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        click(editor.findViewById(id));
    }

    private boolean shown(int id) {
        return editor.findViewById(id).isShown();
    }

    private EditText text(int box) {
        // The EditText is the box's first child; the Edit and X controls are found by their labels
        // instead.
        return (EditText) editor.textViews.get(box).getChildAt(0);
    }

    private View control(int box, String label) {
        return TestSupport.control(editor.textViews.get(box), label);
    }

    private int pressed(int box) {
        // The background colour of the Edit control tells a pressed control from a plain one.
        return ((ColorDrawable) control(box, "Edit").getBackground()).getColor();
    }

    private void type(int box, String keys) {
        // A touch down (action 0) and then up (action 1) at (5, 5) gives the field focus, so the
        // key events that follow go to it.
        text(box).dispatchTouchEvent(obtain(0, 0, 0, 5, 5, 0));
        text(box).dispatchTouchEvent(obtain(0, 0, 1, 5, 5, 0));
        // Turns the string into virtual-keyboard key events. An empty string sends no keys, so
        // type(box, "") only focuses the box.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
            editor.dispatchKeyEvent(key);
        }
    }

    private int pickColour(int swatch) {
        click(R.id.text_color_button);
        // The colour dialog is shown through a fragment; running the pending transactions makes it
        // the latest dialog.
        editor.getFragmentManager().executePendingTransactions();
        // The swatch grid is the first child of the dialog's custom view. The returned colour is
        // the entry of colors_array at the same swatch index.
        ViewGroup grid = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        click(grid.getChildAt(swatch));
        return editor.getResources().getIntArray(R.array.colors_array)[swatch];
    }

    private float sp(int size) {
        // Text sizes are compared in pixels, so sp values are converted with the xxhdpi display
        // metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, editor.getResources().getDisplayMetrics());
    }

    @Test
    public void textButtonAddsTypeableBoxesAndClosesOpenPanel() throws Exception {
        add(0);
        click(R.id.stickers_button);
        // Opening the sticker panel first checks that adding a box with the text button closes
        // that panel.
        click(R.id.text_button);
        assertFalse(shown(R.id.sticker_tab));
        click(R.id.text_button);
        assertEquals(2, editor.textViews.size());
        View collage = editor.findViewById(R.id.collage_layout);
        for (View box : editor.textViews) {
            assertSame(collage, box.getParent());
            // Each box must lie wholly inside the collage. Its bottom edge is taken as its top
            // plus its layout-params height.
            assertTrue(box.getRight() <= collage.getWidth() && box.getTop() + box.getLayoutParams().height <= collage.getHeight());
        }
        type(1, "Hi");
        assertEquals("Hi", text(1).getText().toString());
    }

    @Test
    public void editControlOpensEditBarAndPressesOnlyItsOwn() throws Exception {
        add(2);
        int plain = pressed(0);
        click(control(1, "Edit"));
        assertTrue(shown(R.id.text_edit_bar));
        int pressed = pressed(1);
        assertNotEquals(plain, pressed);
        click(control(0, "Edit"));
        // Pressing the Edit control of box 0 releases the one on box 1, so only one control looks
        // pressed at a time.
        assertEquals(pressed, pressed(0));
        assertEquals(plain, pressed(1));
    }

    @Test
    public void sizeAndColourGoToBoxLastSelectedByItsEditControl() throws Exception {
        add(2);
        click(control(0, "Edit"));
        click(R.id.text_size_button);
        assertFalse(shown(R.id.text_size_bar));
        // Focusing box 1 without its Edit control must not move the target: the colour picked next
        // still goes to box 0.
        type(1, "");
        int colour = pickColour(0);
        assertEquals(colour, text(0).getCurrentTextColor());
        assertNotEquals(colour, text(1).getCurrentTextColor());
        click(R.id.text_size_button);
        assertTrue(shown(R.id.text_size_bar));
        assertFalse(shown(R.id.text_edit_bar));
        ((SeekBar) editor.findViewById(R.id.text_size_seekbar)).setProgress(40);
        // Progress 40 must give box 0 a size of 40 sp, within 0.1 px, and leave box 1 at its own
        // size.
        assertEquals(sp(40), text(0).getTextSize(), 0.1);
        assertNotEquals(sp(40), text(1).getTextSize(), 0.1);
        // Selecting box 1 replaces the size bar with the edit bar.
        click(control(1, "Edit"));
        assertFalse(shown(R.id.text_size_bar));
        assertTrue(shown(R.id.text_edit_bar));
        assertEquals(pickColour(1), text(1).getCurrentTextColor());
        assertEquals(colour, text(0).getCurrentTextColor());
    }

    @Test
    public void deletingBoxClosesTextBars() throws Exception {
        add(2);
        click(control(0, "Edit"));
        click(control(0, "X"));
        // X detaches the box from the collage, but it stays in textViews, so box 1 keeps index 1.
        assertNull(editor.textViews.get(0).getParent());
        assertFalse(shown(R.id.text_edit_bar));
        click(control(1, "Edit"));
        type(1, "");
        click(R.id.text_size_button);
        ((SeekBar) editor.findViewById(R.id.text_size_seekbar)).setProgress(30);
        assertEquals(sp(30), text(1).getTextSize(), 0.1);
        click(control(1, "X"));
        // Deleting the box whose size is being changed hides the size bar as well.
        assertFalse(shown(R.id.text_size_bar));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nextPassesTextWithoutControls() throws Exception {
        // Native graphics make the JPEG that Next sends hold real pixels that can be read back.
        add(1);
        type(0, "HHH");
        View box = editor.textViews.get(0);
        View edit = control(0, "Edit");
        editor.findViewById(R.id.next_button).performClick();
        byte[] jpeg = shadowOf(editor).getNextStartedActivity().getByteArrayExtra("byte_array");
        Bitmap passed = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Adding the box offset to the control offset locates the Edit control's corner in the
        // passed image; the sample is taken 3 px inside it.
        int c = passed.getPixel(box.getLeft() + edit.getLeft() + 3, box.getTop() + edit.getTop() + 3);
        // The summed per-channel distance from (67, 160, 71) must exceed 100, so that colour must
        // not appear where the Edit control sits. Pure green (0, 255, 0), for example, scores 67 +
        // 95 + 71 = 233.
        assertTrue(Math.abs(Color.red(c) - 67) + Math.abs(Color.green(c) - 160) + Math.abs(Color.blue(c) - 71) > 100);
        int[] px = new int[box.getWidth() * box.getHeight()];
        passed.getPixels(px, 0, box.getWidth(), box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        // More than 50 dark pixels (luminance under 0.1) within the box's area show that the typed
        // HHH was drawn.
        assertTrue(Arrays.stream(px).filter(p -> Color.luminance(p) < 0.1).count() > 50);
        // The controls stay visible in the editor itself after Next.
        assertTrue(edit.isShown());
    }
}
