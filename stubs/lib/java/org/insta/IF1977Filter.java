// Stand-in for the org.insta 1977 photo filter, not the real library: washed-out rose.
package org.insta;

import android.content.Context;

public class IF1977Filter extends IFImageFilter {
    public IF1977Filter(Context context) {
        super(context);
        adjust(1f, 0.8f, 1.2f, 0.95f, 1.05f);
    }
}
