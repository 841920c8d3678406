// Stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage), not the real library:
// no OpenGL ES here, the image is drawn on a Canvas through the filter's colour matrix.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Shows its image scaled to fit and centred, drawn through the current filter's colour matrix.
 */
public class GPUImageView extends View {
    private final GPUImage gpuImage = new GPUImage();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.image = bitmap;
        invalidate();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        invalidate();
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /** Returns a new bitmap, the image's own size, holding the image drawn through the filter. */
    public Bitmap capture() throws InterruptedException {
        // The library captures at the size the image is shown in the view. This stub draws at the
        // image's own pixel size, whatever the view's size, and never waits, so
        // InterruptedException is never thrown.
        Bitmap result = Bitmap.createBitmap(gpuImage.image.getWidth(), gpuImage.image.getHeight(),
                Bitmap.Config.ARGB_8888);
        drawImage(new Canvas(result), result.getWidth(), result.getHeight());
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gpuImage.image != null) {
            drawImage(canvas, getWidth(), getHeight());
        }
    }

    private void drawImage(Canvas canvas, int width, int height) {
        Bitmap image = gpuImage.image;
        float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
        float left = (width - image.getWidth() * scale) / 2;
        float top = (height - image.getHeight() * scale) / 2;
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        canvas.drawBitmap(image, null, new RectF(left, top, width - left, height - top), paint);
    }
}
