// Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android.gpuimage), not the real library:
// it only holds the image its GPUImageView draws.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    Bitmap image;

    /** Drops the image; the view then draws nothing until it is given another one. */
    public void deleteImage() {
        image = null;
    }
}
