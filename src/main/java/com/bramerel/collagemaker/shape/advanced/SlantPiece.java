/*
 * Theme 0 puts two areas in one row, side by side; theme 1 stacks two rows.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;

/** Two areas: side by side or one above the other. */
public class SlantPiece extends SecondGroupLayout {
    private static final int[][] THEMES = {{ROWS, 2}, {ROWS, 1, 1}};

    public SlantPiece(int theme) {
        super(theme, THEMES);
    }
}
