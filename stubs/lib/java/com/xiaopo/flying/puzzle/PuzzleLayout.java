// Stand-in for the puzzle layout library com.xiaopo.flying.puzzle (not served): a small
// replacement written from the app's callers, not the real library.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: a list of areas, each a polygon given as x,y pairs in 0..1 of the view's
 * width and height. Subclasses add their areas in their constructor.
 */
public abstract class PuzzleLayout {
    private final List<float[]> areas = new ArrayList<>();

    protected void addArea(float... points) {
        areas.add(points);
    }

    public int getAreaCount() {
        return areas.size();
    }

    float[] getArea(int index) {
        return areas.get(index);
    }
}
