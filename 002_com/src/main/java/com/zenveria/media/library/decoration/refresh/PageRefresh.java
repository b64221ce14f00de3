/*
 * Refresh that only stores the list: initData skips the startCheck call BaseRefresh makes, and
 * onClick does nothing.
 */
package com.zenveria.media.library.decoration.refresh;

import com.zenveria.media.library.decoration.bean.Bean;
import com.zenveria.media.library.decoration.info.Multy;

import java.util.List;

public class PageRefresh extends BaseRefresh {
    public PageRefresh(Multy multy) {
        super(multy);
    }

    @Override
    public void initData(List<? extends Bean> l) {
        mList = l;
    }

    @Override
    public int checkNext(int i) {
        int next = i + 1;
        // Wraps the same way as BaseRefresh: with 4 items, index 3 gives 0.
        int ret =next>mList.size()-1?0:next;
        return ret;
    }

    @Override
    public void onClick() {
    }
}
