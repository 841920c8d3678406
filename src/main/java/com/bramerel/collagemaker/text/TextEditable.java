/*
 * Abstract text box built on the sticker frame. It gives the editor methods for marking a box as
 * selected and styling its text, and leaves the views and the edit control to subclasses.
 */
package com.bramerel.collagemaker.text;

import android.content.Context;

import com.bramerel.collagemaker.sticker.StickerHandle;

/**
 * A text box on the collage, moved, resized and deleted like a sticker, whose edit control can be
 * shown pressed while its text is being edited.
 */
public abstract class TextEditable extends StickerHandle {

    public TextEditable(Context context) {
        super(context);
    }

    /** Shows the edit control as not pressed. */
    public abstract void clearPressedState();

    /** Shows the edit control as pressed; view is the text view selected through it. */
    public abstract void setPressedEditButton(TextEditable view);

    public abstract void setTextColor(int color);

    /** Text size in sp. */
    public abstract void setTextSize(float size);
}
