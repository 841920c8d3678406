// Stand-in for AOSP's com.android.colorpicker ColorPickerDialog, not the real library:
// a framework DialogFragment whose swatch grid is built in code.
package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * Shows a title and a grid of colour swatches; tapping one tells the listener its colour and
 * closes the dialog. One instance may be initialized and shown again any number of times.
 */
public class ColorPickerDialog extends DialogFragment {
    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    /** The first size colours are shown, columns to a row; selectedColor's swatch is marked. */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        this.titleResId = titleResId;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.columns = columns;
        // In this stub, size is the number of swatches shown, read from colors[0..size-1]. In the
        // AOSP picker, size selects the swatch size.
        this.size = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int side = Math.round(48 * density);
        int margin = Math.round(6 * density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(columns);
        grid.setPadding(margin, margin * 2, margin, margin);
        for (int i = 0; i < size; i++) {
            final int color = colors[i];
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), color, color == selectedColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the AOSP dialog, there is no null check here, so a tap with no
                    // listener set throws.
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(titleResId))
                .setView(grid)
                .create();
    }
}
