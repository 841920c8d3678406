/*
 * Themes split seven areas as 3+1+3 rows, 2+3+2 rows, and 3 beside 4 columns.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Seven areas in rows and columns. */
public class HeartPiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 3, 1, 3}, {ROWS, 2, 3, 2}, {COLUMNS, 3, 4}};

    public HeartPiece(int theme) {
        super(theme, THEMES);
    }
}
