/*
 * Themes split six areas as 3+3 rows, 2+2+2 rows, and 1+2+3 rows.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Six areas in rows and columns. */
public class LinePiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 3, 3}, {ROWS, 2, 2, 2}, {ROWS, 1, 2, 3}};

    public LinePiece(int theme) {
        super(theme, THEMES);
    }
}
