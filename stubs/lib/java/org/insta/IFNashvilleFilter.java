// Stand-in for the org.insta Nashville photo filter, not the real library: faded pink.
package org.insta;

import android.content.Context;

public class IFNashvilleFilter extends IFImageFilter {
    public IFNashvilleFilter(Context context) {
        super(context);
        adjust(0.9f, 0.85f, 1.15f, 1f, 1.1f);
    }
}
