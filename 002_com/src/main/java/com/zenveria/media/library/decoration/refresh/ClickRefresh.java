/*
 * Refresh that starts like BaseRefresh but calls mMulty.startCheck(500) on each onClick, where
 * BaseRefresh does nothing.
 */
package com.zenveria.media.library.decoration.refresh;

import com.zenveria.media.library.decoration.bean.Bean;
import com.zenveria.media.library.decoration.info.Multy;

import java.util.List;

public class ClickRefresh extends BaseRefresh {
    public ClickRefresh(Multy multy) {
        super(multy);
    }

    @Override
    public void initData(List<? extends Bean> l) {
        super.initData(l);
    }

    @Override
    public void onClick() {
        mMulty.startCheck(500);
    }
}
