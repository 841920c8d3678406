/*
 * Themes split three areas as one row of 3, three stacked rows, 1 over 2 rows, and 1 beside 2
 * columns.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Three areas in rows and columns. */
public class WavePiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 3}, {ROWS, 1, 1, 1}, {ROWS, 1, 2}, {COLUMNS, 1, 2}};

    public WavePiece(int theme) {
        super(theme, THEMES);
    }
}
