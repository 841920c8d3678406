// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage), not the real library:
// instead of an OpenGL ES shader, a filter holds a colour matrix that GPUImageView draws through.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    /** Identity unless a subclass changes it. */
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }
}
