/*
 * Builds collage layouts from a mode and a shape number, and gathers every layout from both shape
 * groups. createPiece picks the basic family when mode is 0 and the advanced family for any other
 * mode, passing themeId straight into the chosen constructor. getAllPieces instead asks each group
 * for its own layouts for every size from 2 to 9.
 */
package com.bramerel.collagemaker.util;

import com.bramerel.collagemaker.shape.basic.ArcPiece;
import com.bramerel.collagemaker.shape.basic.BasicShapeGroup;
import com.bramerel.collagemaker.shape.basic.DiagonalPiece;
import com.bramerel.collagemaker.shape.basic.RectanglePiece;
import com.bramerel.collagemaker.shape.advanced.AdvancedShapeGroup;
import com.bramerel.collagemaker.shape.advanced.BezierPiece;
import com.bramerel.collagemaker.shape.advanced.DiamondPiece;
import com.bramerel.collagemaker.shape.advanced.HeartPiece;
import com.bramerel.collagemaker.shape.advanced.LinePiece;
import com.bramerel.collagemaker.shape.advanced.PolygonPiece;
import com.bramerel.collagemaker.shape.advanced.SlantPiece;
import com.bramerel.collagemaker.shape.advanced.StarPiece;
import com.bramerel.collagemaker.shape.advanced.TrianglePiece;
import com.bramerel.collagemaker.shape.advanced.WavePiece;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class EffectFactory {
  public static PuzzleLayout createPiece(int mode, int pieceSize, int themeId) {
    // Unknown shape numbers fall back to the first case: createPiece(0, 5, t) gives a
    // RectanglePiece and createPiece(1, 12, t) gives a BezierPiece.
    if (mode == 0) {
      switch (pieceSize) {
        case 1:
          return new RectanglePiece(themeId);
        case 2:
          return new DiagonalPiece(themeId);
        case 3:
          return new ArcPiece(themeId);
        default:
          return new RectanglePiece(themeId);
      }
    } else {
      switch (pieceSize) {
        case 1:
          return new BezierPiece(themeId);
        case 2:
          return new SlantPiece(themeId);
        case 3:
          return new WavePiece(themeId);
        case 4:
          return new DiamondPiece(themeId);
        case 5:
          return new StarPiece(themeId);
        case 6:
          return new LinePiece(themeId);
        case 7:
          return new HeartPiece(themeId);
        case 8:
          return new TrianglePiece(themeId);
        case 9:
          return new PolygonPiece(themeId);
        default:
          return new BezierPiece(themeId);
      }
    }
  }

  public static List<PuzzleLayout> getAllPieces() {
    List<PuzzleLayout> pieces = new ArrayList<>();
    // Sizes 2 through 9 inclusive. For each size the basic layouts are added before the advanced
    // ones, so the list alternates between the groups size by size.
    for (int i = 2; i < 10; i++) {
      pieces.addAll(BasicShapeGroup.createPieces(i));
      pieces.addAll(AdvancedShapeGroup.createPieces(i));
    }
    return pieces;
  }
}
