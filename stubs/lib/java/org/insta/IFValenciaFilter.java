// Stand-in for the org.insta Valencia photo filter, not the real library: gentle warm fade.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFValenciaFilter extends IFImageFilter {
    public IFValenciaFilter(Context context) {
        super(context);
        adjust(0.9f, 0.95f, 1.1f, 1f, 0.95f);
    }
}
