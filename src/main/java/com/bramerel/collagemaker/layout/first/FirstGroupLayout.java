/*
 * Base for the slanted layouts: a subclass passes its theme table, and the constructor adds one
 * area for each polygon of the chosen theme and records which theme it used.
 */
package com.bramerel.collagemaker.layout.first;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

/**
 * A basic layout, with slanted edges. Each theme is a list of areas, each area a polygon given as
 * x,y pairs in 0..1.
 */
public abstract class FirstGroupLayout extends SlantPuzzleLayout {
    private final int index;

    /** Adds the areas of themes[theme], or of theme 0 for an unknown theme. */
    protected FirstGroupLayout(int theme, float[][][] themes) {
        // An out-of-range theme falls back to 0 and getIndex then reports 0, which is how the
        // group lists find the end; with four themes, theme 7 gives index 0.
        index = theme >= 0 && theme < themes.length ? theme : 0;
        for (float[] area : themes[index]) {
            addArea(area);
        }
    }

    /** The theme this layout was made with. */
    public int getIndex() {
        return index;
    }
}
