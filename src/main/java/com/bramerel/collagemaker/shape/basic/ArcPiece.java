/*
 * Each theme lists three polygons as x,y pairs in 0..1. Four-point polygons are quadrilaterals;
 * the six-number entry in theme 1 is the bottom triangle under the Y split.
 */
package com.bramerel.collagemaker.shape.basic;

import com.bramerel.collagemaker.layout.first.FirstGroupLayout;

/** Three areas: slanted columns, a Y split, or one slanted half and two slanted quarters. */
public class ArcPiece extends FirstGroupLayout {
    private static final float[][][] THEMES = {
            {{0, 0, 0.4f, 0, 0.27f, 1, 0, 1}, {0.4f, 0, 0.73f, 0, 0.6f, 1, 0.27f, 1},
                    {0.73f, 0, 1, 0, 1, 1, 0.6f, 1}},
            {{0, 0, 0.5f, 0, 0.5f, 0.5f, 0, 1}, {0.5f, 0, 1, 0, 1, 1, 0.5f, 0.5f}, {0, 1, 0.5f, 0.5f, 1, 1}},
            {{0, 0, 0.6f, 0, 0.4f, 1, 0, 1}, {0.6f, 0, 1, 0, 1, 0.4f, 0.48f, 0.6f},
                    {0.48f, 0.6f, 1, 0.4f, 1, 1, 0.4f, 1}},
    };

    public ArcPiece(int theme) {
        super(theme, THEMES);
    }
}
