/*
 * Themes split eight areas as 3+2+3 rows, 4+4 rows, and 3+2+3 columns.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Eight areas in rows and columns. */
public class TrianglePiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 3, 2, 3}, {ROWS, 4, 4}, {COLUMNS, 3, 2, 3}};

    public TrianglePiece(int theme) {
        super(theme, THEMES);
    }
}
