/*
 * Movable, resizable frame whose subclasses supply the content through setContent and may add
 * corner controls. Touch handling is split: the resize handle's listener drives resize, while
 * onInterceptTouchEvent and onTouchEvent move the frame. Both share the down point, and the
 * resizing flag keeps a drag from starting while the handle is held. Hiding the controls leaves
 * only the content visible.
 */
package com.bramerel.collagemaker.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Frame for a view placed on top of the collage: a border around the content, a delete control at
 * the top left and a resize handle at the bottom right. Dragging anywhere on the frame moves it
 * (by translation); dragging the handle changes the width and height of its layout params.
 */
public class StickerHandle extends FrameLayout {
    /**
     * Side of each square control in pixels: 24dp, so 48 px at density 2. Half of it is the inset
     * of the border and the content.
     */
    private final int controlSize;
    private final int touchSlop;
    private View content;
    /**
     * Shared by both gestures: the intercept records the down point first, and the handle's
     * listener then records the same raw point again.
     */
    private float downX, downY, startTranslationX, startTranslationY;
    private int startWidth, startHeight;
    /**
     * True from the handle's down to its up or cancel; while true, the frame does not take over
     * the touch as a drag.
     */
    private boolean resizing;

    public StickerHandle(Context context) {
        super(context);
        controlSize = Math.round(24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), Color.rgb(0, 188, 212));
        View border = new View(context);
        border.setBackground(frame);
        // Added first, so it draws beneath the controls.
        addView(border, insetParams());

        addControl("X", Color.rgb(229, 57, 53), Gravity.TOP | Gravity.START).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });
        // Returning true keeps the handle's whole touch stream, so it receives every move and the
        // final up.
        addControl("\u2198", Color.rgb(30, 136, 229), Gravity.BOTTOM | Gravity.END).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                resize(e);
                return true;
            }
        });
    }

    /** Puts the content inside the border, under the controls. */
    protected void setContent(View view) {
        content = view;
        // Index 0 draws the content under the border and the controls. The stored reference lets
        // setControlsVisibility skip it.
        addView(view, 0, insetParams());
    }

    /** Adds a small solid control showing a label, at a corner given by gravity. */
    protected TextView addControl(String label, int color, int gravity) {
        TextView control = new TextView(getContext());
        control.setText(label);
        control.setTextColor(Color.WHITE);
        control.setTextSize(10);
        control.setGravity(Gravity.CENTER);
        control.setBackgroundColor(color);
        addView(control, new LayoutParams(controlSize, controlSize, gravity));
        return control;
    }

    /** Called by the delete control: takes the frame off its parent. */
    protected void onDelete() {
        ((ViewGroup) getParent()).removeView(this);
    }

    public void hideControls() {
        setControlsVisibility(View.INVISIBLE);
    }

    public void showControls() {
        setControlsVisibility(View.VISIBLE);
    }

    private void setControlsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            // Everything except the content is affected, including controls that subclasses add.
            // INVISIBLE keeps their layout space, so the frame's size does not change.
            if (getChildAt(i) != content) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    // Content and border sit half a control in from each edge, so the controls overlap the border's corners.
    private LayoutParams insetParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With 48 px controls, each margin is 24 px.
        params.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        return params;
    }

    private void resize(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = true;
                downX = e.getRawX();
                downY = e.getRawY();
                startWidth = getWidth();
                startHeight = getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Never smaller than two controls, so the controls do not overlap.
                ViewGroup.LayoutParams params = getLayoutParams();
                // Raw coordinates are used because the handle moves as the frame grows. For
                // example, width 200 dragged 30 px right gives 230; dragged 200 px left it stops
                // at 96 when controlSize is 48.
                params.width = Math.max(2 * controlSize, Math.round(startWidth + e.getRawX() - downX));
                params.height = Math.max(2 * controlSize, Math.round(startHeight + e.getRawY() - downY));
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resizing = false;
                break;
        }
    }

    // A touch that travels past the slop becomes a drag of the whole frame, even over content that
    // takes touches (the text box), unless it started on the resize handle.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getRawX();
            downY = e.getRawY();
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
            return false;
        }
        // Down is never intercepted, so controls and content get it first. Once a move passes the
        // slop, returning true sends the child a cancel and routes later events to onTouchEvent.
        // With a slop of 16 px, a move of 10,10 (about 14 px) stays with the child, and 12,12
        // (about 17 px) is taken.
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && !resizing
                && Math.hypot(e.getRawX() - downX, e.getRawY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Translation is set from the total travel since the down point rather than step by
            // step, so rounding does not build up. Raw coordinates stay fixed while the view moves
            // under the finger.
            setTranslationX(startTranslationX + e.getRawX() - downX);
            setTranslationY(startTranslationY + e.getRawY() - downY);
        }
        // A down that no child takes, such as one on the border, comes straight here; keeping it
        // lets the drag work there without interception.
        return true;
    }
}
