// Stand-in for the org.insta Sutro photo filter, not the real library: dark and purple.
package org.insta;

import android.content.Context;

/**
 * The stub only hands five fixed factors to adjust; the library filter sets up a fragment shader
 * with texture maps.
 */
public class IFSutroFilter extends IFImageFilter {
    public IFSutroFilter(Context context) {
        super(context);
        adjust(0.6f, 1.2f, 0.95f, 0.85f, 0.9f);
    }
}
