/*
 * Builds a new Refresh for a type constant. Unknown values fall back to BaseRefresh, the same as
 * TYPE_DEFAULT, so create never returns null.
 */
package com.zenveria.media.library.decoration.refresh;

import com.zenveria.media.library.decoration.info.Multy;

public class RefreshFatory {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_PAGE = 2;

    public static Refresh create(Multy multy, int type) {
        Refresh refresh = null;
        // For example, type 2 gives PageRefresh, while type 7 hits default and gives BaseRefresh.
        switch (type) {
            case TYPE_DEFAULT:
                refresh = new BaseRefresh(multy);
                break;
            case TYPE_CLICK:
                refresh = new ClickRefresh(multy);
                break;
            case TYPE_PAGE:
                refresh = new PageRefresh(multy);
                break;
            default:
                refresh = new BaseRefresh(multy);
                break;
        }
        return refresh;
    }
}
