// Stand-in for the org.insta LordKelvin photo filter, not the real library: strong orange.
package org.insta;

import android.content.Context;

public class IFLordKelvinFilter extends IFImageFilter {
    public IFLordKelvinFilter(Context context) {
        super(context);
        adjust(1.2f, 1.1f, 1.25f, 1.05f, 0.75f);
    }
}
