// Stand-in for the puzzle layout library com.xiaopo.flying.puzzle (not served): a small
// replacement written from the app's callers, not the real library.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** A layout whose areas may have slanted edges (any polygons). */
public abstract class SlantPuzzleLayout extends PuzzleLayout {
}
