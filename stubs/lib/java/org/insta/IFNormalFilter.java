// Stand-in for the org.insta Normal photo filter, not the real library: the picture unchanged (identity matrix).
package org.insta;

import android.content.Context;

public class IFNormalFilter extends IFImageFilter {
    public IFNormalFilter(Context context) {
        super(context);
    }
}
