/*
 * A ruler that picks an integer by dragging. The current value is always clamped to the range.
 * Touch moves change it one step for each tickSpacing of travel and report every step to the
 * ScrollingListener. onDraw places each tick relative to the current value, so the ruler appears
 * to slide under the fixed centre mark.
 */
package com.bramerel.collagemaker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler: one tick per value, the current value under the centre mark and written
 * above it. The ticks follow the finger, so dragging to the left raises the value and dragging to
 * the right lowers it, one step per tick spacing of travel, never leaving the range.
 */
public class DegreeSeekBar extends View {
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Both the gap between drawn ticks and the finger travel for one step.
     */
    private final float tickSpacing = 10 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentDegrees = 0;
    private int minDegrees = -45;
    private int maxDegrees = 45;
    /**
     * Finger x at the last whole step, not at the last event, so part-spacings carry over to the
     * next move.
     */
    private float lastX;
    private ScrollingListener scrollingListener;

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentDegrees(int degrees) {
        // With the range 0..45, 60 becomes 45 and -3 becomes 0.
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        // Re-clamps the current value; for example, 30 becomes 20 when the range is set to 0..20.
        setCurrentDegrees(currentDegrees);
    }

    public void setScrollingListener(ScrollingListener listener) {
        scrollingListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec; height asks for 48dp but yields to the parent's
        // limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(48 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Every touch phase calls the listener, so one must be set before the bar takes
                // touches.
                scrollingListener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each whole tick spacing of travel is one step; the rest carries over.
                float travel = lastX - event.getX();
                // With a spacing of 20 px, lastX 100 and the finger at 55, the loop runs twice:
                // the value rises by 2, lastX ends at 60, and the 5 px left over carries to the
                // next move.
                int step = travel > 0 ? 1 : -1;
                while (Math.abs(lastX - event.getX()) >= tickSpacing) {
                    lastX -= step * tickSpacing;
                    // At the ends of the range lastX still advances but the value holds. Travel
                    // past the end is therefore spent, and reversing moves the value again after
                    // one spacing.
                    if (currentDegrees + step >= minDegrees && currentDegrees + step <= maxDegrees) {
                        currentDegrees += step;
                        invalidate();
                        // Called once per step, so one fast move can report several values.
                        scrollingListener.onScroll(currentDegrees);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingListener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - 4 * density;
        for (int degrees = minDegrees; degrees <= maxDegrees; degrees++) {
            // Value d sits (d - current) spacings from the centre; with current 4, tick 0 is four
            // spacings left of the centre.
            float x = centerX + (degrees - currentDegrees) * tickSpacing;
            // Every fifth tick is longer; ticks fade out towards the edges.
            float height = (degrees % 5 == 0 ? 16 : 8) * density;
            // Alpha falls linearly from 255 at the centre to 0 at a distance of centerX; halfway
            // out it is 255 - 127 = 128.
            paint.setAlpha(Math.max(0, 255 - (int) (Math.abs(x - centerX) * 255 / centerX)));
            canvas.drawLine(x, bottom - height, x, bottom, paint);
        }
        // Reset so the centre mark and the number do not take the last tick's fade.
        paint.setAlpha(255);
        // The mark rises 22dp, past the 16dp long ticks, and the number's baseline sits 4dp above
        // the mark.
        canvas.drawLine(centerX, bottom - 22 * density, centerX, bottom, paint);
        canvas.drawText(String.valueOf(currentDegrees), centerX, bottom - 26 * density, paint);
    }
}
