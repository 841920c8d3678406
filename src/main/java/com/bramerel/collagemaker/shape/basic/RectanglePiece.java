/*
 * Theme 1 moves the top-left and bottom-right corners in by 0.2. Theme 2 joins the four edge
 * midpoints.
 */
package com.bramerel.collagemaker.shape.basic;

import com.bramerel.collagemaker.layout.first.FirstGroupLayout;

/** One area: the whole view, a parallelogram or a diamond. */
public class RectanglePiece extends FirstGroupLayout {
    private static final float[][][] THEMES = {
            {{0, 0, 1, 0, 1, 1, 0, 1}},
            {{0.2f, 0, 1, 0, 0.8f, 1, 0, 1}},
            {{0.5f, 0, 1, 0.5f, 0.5f, 1, 0, 0.5f}},
    };

    public RectanglePiece(int theme) {
        super(theme, THEMES);
    }
}
