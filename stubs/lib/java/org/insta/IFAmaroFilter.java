// Stand-in for the org.insta Amaro photo filter, not the real library: slightly richer and warmer.
package org.insta;

import android.content.Context;

public class IFAmaroFilter extends IFImageFilter {
    public IFAmaroFilter(Context context) {
        super(context);
        adjust(1.1f, 1.1f, 1.05f, 1f, 0.9f);
    }
}
