// Stand-in for the org.insta Earlybird photo filter, not the real library: muted sepia.
package org.insta;

import android.content.Context;

public class IFEarlybirdFilter extends IFImageFilter {
    public IFEarlybirdFilter(Context context) {
        super(context);
        adjust(0.7f, 0.9f, 1.15f, 1f, 0.8f);
    }
}
