/*
 * Themes split five areas as 2+3 rows, 2+3 columns, and 2+1+2 rows.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Five areas in rows and columns. */
public class StarPiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 2, 3}, {COLUMNS, 2, 3}, {ROWS, 2, 1, 2}};

    public StarPiece(int theme) {
        super(theme, THEMES);
    }
}
