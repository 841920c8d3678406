// Stand-in for the org.insta Brannan photo filter, not the real library: desaturated, hard contrast.
package org.insta;

import android.content.Context;

public class IFBrannanFilter extends IFImageFilter {
    public IFBrannanFilter(Context context) {
        super(context);
        adjust(0.7f, 1.4f, 1.05f, 1.05f, 0.95f);
    }
}
