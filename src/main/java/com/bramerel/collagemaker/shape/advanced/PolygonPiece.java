/*
 * Themes split nine areas as 3+3+3 rows, 4+1+4 rows, and 2+3+4 columns.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Nine areas in rows and columns. */
public class PolygonPiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 3, 3, 3}, {ROWS, 4, 1, 4}, {COLUMNS, 2, 3, 4}};

    public PolygonPiece(int theme) {
        super(theme, THEMES);
    }
}
