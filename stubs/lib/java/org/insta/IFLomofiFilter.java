// Stand-in for the org.insta Lomofi photo filter, not the real library: strongly saturated and contrasted.
package org.insta;

import android.content.Context;

public class IFLomofiFilter extends IFImageFilter {
    public IFLomofiFilter(Context context) {
        super(context);
        adjust(1.5f, 1.4f, 1f, 1f, 1f);
    }
}
