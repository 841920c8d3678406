// Stand-in for the org.insta Hefe photo filter, not the real library: deep warm colours.
package org.insta;

import android.content.Context;

public class IFHefeFilter extends IFImageFilter {
    public IFHefeFilter(Context context) {
        super(context);
        adjust(1.4f, 1.2f, 1.1f, 1f, 0.9f);
    }
}
