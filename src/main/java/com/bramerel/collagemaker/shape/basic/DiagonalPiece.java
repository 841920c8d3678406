/*
 * Themes 0 and 1 are pairs of triangles, three points each, split along the two diagonals. Themes
 * 2 and 3 cut along a line from 0.6 to 0.4, across the width or down the height.
 */
package com.bramerel.collagemaker.shape.basic;

import com.bramerel.collagemaker.layout.first.FirstGroupLayout;

/** Two areas: split along either diagonal, or by a slanted vertical or horizontal line. */
public class DiagonalPiece extends FirstGroupLayout {
    private static final float[][][] THEMES = {
            {{0, 0, 1, 0, 0, 1}, {1, 0, 1, 1, 0, 1}},
            {{0, 0, 1, 0, 1, 1}, {0, 0, 1, 1, 0, 1}},
            {{0, 0, 0.6f, 0, 0.4f, 1, 0, 1}, {0.6f, 0, 1, 0, 1, 1, 0.4f, 1}},
            {{0, 0, 1, 0, 1, 0.4f, 0, 0.6f}, {0, 0.6f, 1, 0.4f, 1, 1, 0, 1}},
    };

    public DiagonalPiece(int theme) {
        super(theme, THEMES);
    }
}
