/*
 * Fixes the equal-share layout at three items per row, 20 spans each.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;

public class AverageThreeDecoration extends AverageDecoration {

    public AverageThreeDecoration(Context context) {
        super(context);
        setSpan(3);
    }
}
