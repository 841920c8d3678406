// Stand-in for the org.insta Hudson photo filter, not the real library: cool blue with more contrast.
package org.insta;

import android.content.Context;

public class IFHudsonFilter extends IFImageFilter {
    public IFHudsonFilter(Context context) {
        super(context);
        adjust(1f, 1.2f, 0.9f, 1f, 1.15f);
    }
}
