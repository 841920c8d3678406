/*
 * Base for the straight layouts: the constructor turns a theme's band counts into rectangles, each
 * given as fractions of the view, and records the theme it used for getIndex.
 */
package com.bramerel.collagemaker.layout.second;

import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

/**
 * An advanced layout, made of rectangles. Each theme is {ROWS or COLUMNS, n1, n2, ...}: the view
 * is cut into equal bands (rows from top to bottom, or columns from left to right), and band k
 * into nk equal areas; a band of 0 areas is left empty.
 */
public abstract class SecondGroupLayout extends StraightPuzzleLayout {
    protected static final int ROWS = 0;
    protected static final int COLUMNS = 1;
    private final int index;

    /** Adds the areas of themes[theme], or of theme 0 for an unknown theme. */
    protected SecondGroupLayout(int theme, int[][] themes) {
        index = theme >= 0 && theme < themes.length ? theme : 0;
        int[] bands = themes[index];
        for (int b = 1; b < bands.length; b++) {
            // bands[0] holds the direction, so bands.length - 1 bands share the view; for {ROWS,
            // 2, 3}, band 1 spans 0..0.5 and band 2 spans 0.5..1.
            float start = (float) (b - 1) / (bands.length - 1);
            float end = (float) b / (bands.length - 1);
            for (int c = 0; c < bands[b]; c++) {
                // Band 2 of that example holds three areas, at 0..1/3, 1/3..2/3 and 2/3..1. For
                // ROWS the band bounds go in the second and fourth addRect arguments; for COLUMNS
                // they go in the first and third.
                float from = (float) c / bands[b];
                float to = (float) (c + 1) / bands[b];
                if (bands[0] == ROWS) {
                    addRect(from, start, to, end);
                } else {
                    addRect(start, from, end, to);
                }
            }
        }
    }

    /** The theme this layout was made with. */
    public int getIndex() {
        return index;
    }
}
