// Stand-in for AOSP's com.android.colorpicker ColorPickerSwatch, not the real library:
// a plain view drawing a solid circle of its colour.
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour of the picker: a filled circle with a thin grey outline (so white still shows), and a
 * white ring inside when it is the selected colour.
 */
public class ColorPickerSwatch extends View {
    private final int color;
    private final boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Unlike the AOSP swatch, this takes no listener and handles no tap; ColorPickerDialog sets
     * its click listener instead.
     */
    public ColorPickerSwatch(Context context, int color, boolean checked) {
        super(context);
        this.color = color;
        this.checked = checked;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        if (checked) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
    }
}
