// Stand-in for the puzzle layout library com.xiaopo.flying.puzzle (not served): a small
// replacement written from the app's callers, not the real library.
package com.xiaopo.flying.puzzle.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** A layout made of axis-aligned rectangles. */
public abstract class StraightPuzzleLayout extends PuzzleLayout {
    /** Adds the rectangle left, top, right, bottom, in 0..1. */
    protected void addRect(float left, float top, float right, float bottom) {
        addArea(left, top, right, top, right, bottom, left, bottom);
    }
}
