// Stand-in for the org.insta Rise photo filter, not the real library: soft and golden.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFRiseFilter extends IFImageFilter {
    public IFRiseFilter(Context context) {
        super(context);
        adjust(0.9f, 0.9f, 1.1f, 1.05f, 0.9f);
    }
}
