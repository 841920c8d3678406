/*
 * Theme 1 cuts three rows and fills only the middle one; theme 2 does the same with three columns.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** One area: the whole view, a middle row or a middle column. */
public class BezierPiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 1}, {ROWS, 0, 1, 0}, {COLUMNS, 0, 1, 0}};

    public BezierPiece(int theme) {
        super(theme, THEMES);
    }
}
