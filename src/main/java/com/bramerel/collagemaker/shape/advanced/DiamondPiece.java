/*
 * Themes split four areas as 2+2 rows, 1 over 3 rows, 1 beside 3 columns, and 3 over 1 rows.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Four areas in rows and columns. */
public class DiamondPiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 2, 2}, {ROWS, 1, 3}, {COLUMNS, 1, 3}, {ROWS, 3, 1}};

    public DiamondPiece(int theme) {
        super(theme, THEMES);
    }
}
