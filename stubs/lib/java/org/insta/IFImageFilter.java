// Stand-in for the org.insta photo filters' base class, not the real library: each filter is a
// GPUImageFilter whose colour matrix (see the GPUImage stand-in) gives its look.
package org.insta;

import android.content.Context;
import android.graphics.ColorMatrix;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class IFImageFilter extends GPUImageFilter {

    /**
     * The context is ignored in this stub.
     */
    public IFImageFilter(Context context) {
    }

    /**
     * Sets the colour matrix: first the saturation (0 grey, 1 unchanged), then the contrast around
     * mid-grey (1 unchanged), then each channel scaled by its tint factor (1 unchanged).
     */
    protected void adjust(float saturation, float contrast, float red, float green, float blue) {
        float offset = 128 * (1 - contrast);
        ColorMatrix matrix = getColorMatrix();
        matrix.setSaturation(saturation);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast * red, 0, 0, 0, offset * red,
                0, contrast * green, 0, 0, offset * green,
                0, 0, contrast * blue, 0, offset * blue,
                0, 0, 0, 1, 0}));
    }
}
