// Stand-in for the org.insta Walden photo filter, not the real library: washed-out cyan.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFWaldenFilter extends IFImageFilter {
    public IFWaldenFilter(Context context) {
        super(context);
        adjust(1.1f, 0.9f, 1f, 1.1f, 1.1f);
    }
}
