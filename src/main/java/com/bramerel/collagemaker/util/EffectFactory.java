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
  public static PuzzleLayout createPiece(int mode, int index, int size) {
    if (mode == 0) {
      switch (index) {
        case 1:
          return new RectanglePiece(size);
        case 2:
          return new DiagonalPiece(size);
        case 3:
          return new ArcPiece(size);
        default:
          return new RectanglePiece(size);
      }
    } else {
      switch (index) {
        case 1:
          return new BezierPiece(size);
        case 2:
          return new SlantPiece(size);
        case 3:
          return new WavePiece(size);
        case 4:
          return new DiamondPiece(size);
        case 5:
          return new StarPiece(size);
        case 6:
          return new LinePiece(size);
        case 7:
          return new HeartPiece(size);
        case 8:
          return new TrianglePiece(size);
        case 9:
          return new PolygonPiece(size);
        default:
          return new BezierPiece(size);
      }
    }
  }

  public static List<PuzzleLayout> getAllPieces() {
    List<PuzzleLayout> pieces = new ArrayList<>();
    for (int i = 2; i < 10; i++) {
      pieces.addAll(BasicShapeGroup.createPieces(i));
      pieces.addAll(AdvancedShapeGroup.createPieces(i));
    }
    return pieces;
  }
}
