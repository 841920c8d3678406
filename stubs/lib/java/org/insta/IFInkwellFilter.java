// Stand-in for the org.insta Inkwell photo filter, not the real library: greyscale.
package org.insta;

import android.content.Context;

public class IFInkwellFilter extends IFImageFilter {
    public IFInkwellFilter(Context context) {
        super(context);
        adjust(0f, 1f, 1f, 1f, 1f);
    }
}
