// Stand-in for the puzzle layout library com.xiaopo.flying.puzzle (not served): a small
// replacement written from the app's callers, not the real library.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a PuzzleLayout: the n-th added photo fills the n-th area, centre-cropped, inset by the
 * piece padding and with corners rounded by the piece radian; the view's background shows between
 * the areas. With touch enabled a tap selects the piece under it.
 */
public class PuzzleView extends View {
    private PuzzleLayout layout;
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private int selected = -1;
    private boolean touchEnable;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private int lineSize = 4;
    private float piecePadding;
    private float pieceRadian;
    private OnPieceSelectedListener onPieceSelectedListener;
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(lineSize);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.BLUE);
        selectedPaint.setStrokeWidth(lineSize);
    }

    /** Shows the layout with no pieces yet. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        selected = -1;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /** Whether the lines between areas are drawn. */
    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    /** Whether a line is drawn around the whole view. */
    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        linePaint.setStrokeWidth(lineSize);
        selectedPaint.setStrokeWidth(lineSize);
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Colour of the selected piece's outline. */
    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    /** This replacement draws no handle bars; the colour is not used. */
    public void setHandleBarColor(int color) {
    }

    /** This replacement does not animate; the duration is not used. */
    public void setAnimateDuration(int duration) {
    }

    /** Gap, in pixels, kept between each area's edges and its photo. */
    public void setPiecePadding(float padding) {
        piecePadding = padding;
        invalidate();
    }

    /** Corner radius, in pixels, of every piece. */
    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    /** Puts the photo in the next empty area; photos beyond the area count are not shown. */
    public void addPiece(Bitmap bitmap) {
        if (pieces.size() < layout.getAreaCount()) {
            pieces.add(new PuzzlePiece(bitmap));
        }
        invalidate();
    }

    /** Puts the photo, upright, in the selected piece's place. */
    public void replace(Bitmap bitmap) {
        if (selected >= 0) {
            pieces.set(selected, new PuzzlePiece(bitmap));
        }
        invalidate();
    }

    /** Rotates the selected piece's photo clockwise by the given degrees. */
    public void rotate(float degrees) {
        if (selected >= 0) {
            pieces.get(selected).orientation.postRotate(degrees);
        }
        invalidate();
    }

    public void flipHorizontally() {
        if (selected >= 0) {
            pieces.get(selected).orientation.postScale(-1, 1);
        }
        invalidate();
    }

    public void flipVertically() {
        if (selected >= 0) {
            pieces.get(selected).orientation.postScale(1, -1);
        }
        invalidate();
    }

    /** Clears the selection, so the view can be captured with no outline. */
    public void clearHandling() {
        selected = -1;
        invalidate();
    }

    /** True while a piece is selected. */
    public boolean getSelectedPiece() {
        return selected >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = -1;
            for (int i = 0; i < pieces.size(); i++) {
                if (contains(piecePoints(i), event.getX(), event.getY())) {
                    selected = i;
                }
            }
            if (selected >= 0 && onPieceSelectedListener != null) {
                onPieceSelectedListener.onPieceSelected(pieces.get(selected), selected);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null) {
            return;
        }
        PathEffect corners = pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null;
        piecePaint.setPathEffect(corners);
        selectedPaint.setPathEffect(corners);
        for (int i = 0; i < pieces.size(); i++) {
            float[] points = piecePoints(i);
            Path path = path(points);
            RectF bounds = new RectF(points[0], points[1], points[0], points[1]);
            for (int k = 2; k < points.length; k += 2) {
                bounds.union(points[k], points[k + 1]);
            }
            Bitmap bitmap = pieces.get(i).bitmap;
            // Centre the photo on the origin, turn it as the piece says, then scale it to cover
            // the area and move it to the area's centre.
            Matrix matrix = new Matrix();
            matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postConcat(pieces.get(i).orientation);
            RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(turned);
            float scale = Math.max(bounds.width() / turned.width(), bounds.height() / turned.height());
            matrix.postScale(scale, scale);
            matrix.postTranslate(bounds.centerX(), bounds.centerY());
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            piecePaint.setShader(shader);
            canvas.drawPath(path, piecePaint);
        }
        if (needDrawLine) {
            for (int a = 0; a < layout.getAreaCount(); a++) {
                float[] area = layout.getArea(a);
                for (int i = 0; i < area.length; i += 2) {
                    int j = (i + 2) % area.length;
                    boolean onBorder = area[i] == area[j] && (area[i] == 0 || area[i] == 1)
                            || area[i + 1] == area[j + 1] && (area[i + 1] == 0 || area[i + 1] == 1);
                    if (!onBorder) {
                        canvas.drawLine(area[i] * getWidth(), area[i + 1] * getHeight(),
                                area[j] * getWidth(), area[j + 1] * getHeight(), linePaint);
                    }
                }
            }
        }
        if (needDrawOuterLine) {
            float half = lineSize / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, linePaint);
        }
        if (selected >= 0) {
            canvas.drawPath(path(piecePoints(selected)), selectedPaint);
        }
    }

    /** The area of piece {@code index} in pixels, each edge moved inwards by the padding. */
    private float[] piecePoints(int index) {
        float[] area = layout.getArea(index);
        int n = area.length / 2;
        float[] p = new float[area.length];
        for (int i = 0; i < area.length; i += 2) {
            p[i] = area[i] * getWidth();
            p[i + 1] = area[i + 1] * getHeight();
        }
        // Twice the signed area: its sign tells on which side of each edge the inside is.
        float side = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            side += p[2 * i] * p[2 * j + 1] - p[2 * j] * p[2 * i + 1];
        }
        float[] inset = new float[area.length];
        for (int i = 0; i < n; i++) {
            float[] a = inwardNormal(p, (i + n - 1) % n, side);
            float[] b = inwardNormal(p, i, side);
            // Corner where both edges, each moved by the padding, meet.
            float k = piecePadding / (1 + a[0] * b[0] + a[1] * b[1]);
            inset[2 * i] = p[2 * i] + (a[0] + b[0]) * k;
            inset[2 * i + 1] = p[2 * i + 1] + (a[1] + b[1]) * k;
        }
        return inset;
    }

    /** Unit normal of the edge from point i to the next, pointing inside. */
    private static float[] inwardNormal(float[] p, int i, float side) {
        int j = (i + 1) % (p.length / 2);
        float dx = p[2 * j] - p[2 * i];
        float dy = p[2 * j + 1] - p[2 * i + 1];
        float length = (float) Math.hypot(dx, dy) * Math.signum(side);
        return new float[]{-dy / length, dx / length};
    }

    private static Path path(float[] points) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
        return path;
    }

    /** Even-odd test of a point against a polygon. */
    private static boolean contains(float[] p, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = p.length - 2; i < p.length; j = i, i += 2) {
            if ((p[i + 1] > y) != (p[j + 1] > y)
                    && x < (p[j] - p[i]) * (y - p[i + 1]) / (p[j + 1] - p[i + 1]) + p[i]) {
                inside = !inside;
            }
        }
        return inside;
    }

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }
}
