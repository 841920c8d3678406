// Stand-in for the org.insta Toaster photo filter, not the real library: hot red-orange.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFToasterFilter extends IFImageFilter {
    public IFToasterFilter(Context context) {
        super(context);
        adjust(1.1f, 1.2f, 1.2f, 0.95f, 0.85f);
    }
}
