// Stand-in for the org.insta XproII photo filter, not the real library: vivid, high contrast, yellow-green.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFXproIIFilter extends IFImageFilter {
    public IFXproIIFilter(Context context) {
        super(context);
        adjust(1.3f, 1.3f, 1f, 1.05f, 0.8f);
    }
}
