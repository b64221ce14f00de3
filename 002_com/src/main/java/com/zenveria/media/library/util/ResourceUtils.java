/*
 * Resolves a layout resource id by name, looking first in the main package through the given
 * context and then in the library package through the shared component context; 0 means neither
 * package has it.
 */
package com.zenveria.media.library.util;

import android.content.Context;

import com.zenveria.media.common.base.ComponentContext;

public class ResourceUtils {


    public static int getLayoutId(Context context, String layout) {
        int layoutId = context.getResources().getIdentifier(layout, "layout", "com.zenveria.media.main");
        if (layoutId <= 0) {
            layoutId = ComponentContext.getContext().getResources().getIdentifier(layout, "layout", "com.zenveria.media.library");
        }
        return layoutId;
    }


}
