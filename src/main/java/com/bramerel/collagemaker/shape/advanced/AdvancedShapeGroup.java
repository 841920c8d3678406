/*
 * Lists the advanced layouts with a given area count by asking EffectFactory, group 1, for theme
 * 0, 1, 2 and so on, until it stops giving a new theme.
 */
package com.bramerel.collagemaker.shape.advanced;

import com.bramerel.collagemaker.layout.second.SecondGroupLayout;
import com.bramerel.collagemaker.util.EffectFactory;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/** The advanced layouts, by area count. */
public class AdvancedShapeGroup {
    /**
     * Every theme of the advanced layout with that many areas, empty if there is none. They are
     * made by EffectFactory, as the collage editor makes them again from the area count and
     * theme; themes end where it falls back to theme 0 or to another area count.
     */
    public static List<PuzzleLayout> createPieces(int areaCount) {
        List<PuzzleLayout> pieces = new ArrayList<>();
        for (int theme = 0; ; theme++) {
            // The cast requires group 1 to yield SecondGroupLayout subclasses.
            SecondGroupLayout layout = (SecondGroupLayout) EffectFactory.createPiece(1, areaCount, theme);
            // For a layout with two themes, theme 2 comes back as index 0, so the loop returns
            // after two pieces; this test is the loop's only way out.
            if (layout.getAreaCount() != areaCount || layout.getIndex() != theme) {
                return pieces;
            }
            pieces.add(layout);
        }
    }
}
