/*
 * Puts an EditText in the sticker frame and adds an Edit control in the free top-right corner.
 * That control reports the box to CollageActivity for the text tools, and a pressed look is shown
 * by switching the control's background colour. Deleting also closes the editor's panels, and
 * hiding the controls also hides the cursor.
 */
package com.bramerel.collagemaker.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.collagemaker.activity.CollageActivity;

/**
 * A text box the user types into, with an edit control that selects it in the collage editor for
 * the text size and colour tools.
 */
public class TextStickerView extends TextEditable {
    /**
     * Colours of the Edit control when idle and while its box is selected.
     */
    private static final int EDIT_COLOR = Color.rgb(67, 160, 71), PRESSED_COLOR = Color.rgb(251, 140, 0);
    private final EditText editText;
    private final TextView editControl;

    public TextStickerView(Context context) {
        super(context);
        // The editor sets the size and margins on these params.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        // A null background removes the EditText's default background, so only the text shows
        // inside the frame's border.
        editText.setBackground(null);
        editText.setGravity(Gravity.CENTER);
        setContent(editText);
        // Added after setContent, so it draws above the text; the other two corners already hold
        // the delete and resize controls.
        editControl = addControl("Edit", EDIT_COLOR, Gravity.TOP | Gravity.END);
        // The listener casts the context to CollageActivity, so the view must be created with that
        // activity as its context.
        editControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CollageActivity) getContext()).onTextStickerSelected(TextStickerView.this);
            }
        });
    }

    @Override
    protected void onDelete() {
        // The box leaves its parent first; the editor's panels are closed afterwards, since they
        // were editing it.
        super.onDelete();
        ((CollageActivity) getContext()).hideEditPanels();
    }

    // The cursor is hidden with the controls, so the captured collage shows only the text.
    @Override
    public void hideControls() {
        super.hideControls();
        editText.setCursorVisible(false);
    }

    @Override
    public void showControls() {
        super.showControls();
        // Showing the controls again restores the cursor for typing.
        editText.setCursorVisible(true);
    }

    @Override
    public void clearPressedState() {
        editControl.setBackgroundColor(EDIT_COLOR);
    }

    @Override
    public void setPressedEditButton(TextEditable view) {
        editControl.setBackgroundColor(PRESSED_COLOR);
    }

    @Override
    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    @Override
    public void setTextSize(float size) {
        editText.setTextSize(size);
    }
}
