// Stand-in for the puzzle layout library com.xiaopo.flying.puzzle (not served): a small
// replacement written from the app's callers, not the real library.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** One photo of a PuzzleView, shown in the area of the same position. */
public class PuzzlePiece {
    final Bitmap bitmap;
    /** Rotations and flips so far, about the photo's centre. */
    final Matrix orientation = new Matrix();

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
