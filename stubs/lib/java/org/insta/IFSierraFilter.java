// Stand-in for the org.insta Sierra photo filter, not the real library: faded and a little warm.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFSierraFilter extends IFImageFilter {
    public IFSierraFilter(Context context) {
        super(context);
        adjust(0.8f, 0.85f, 1.05f, 1f, 0.95f);
    }
}
