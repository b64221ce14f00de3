/*
 * Default Refresh stores the item list and calls mMulty.startCheck(0) when the list is non-empty.
 * It steps indexes through the list, wrapping back to 0 after the last one.
 */
package com.zenveria.media.library.decoration.refresh;

import android.content.Context;

import com.zenveria.media.library.decoration.bean.Bean;
import com.zenveria.media.library.decoration.info.Multy;

import java.util.List;

public class BaseRefresh implements Refresh {
    protected List<? extends Bean> mList;
    protected Multy mMulty;
    protected Context mContext;

    public BaseRefresh(Multy multy) {
        mMulty = multy;
    }

    @Override
    public void initData(List<? extends Bean> l) {
        mList = l;
        // An empty list skips startCheck, and a null list throws NullPointerException here.
        if (mList.size() > 0) {
            mMulty.startCheck(0);
        }
    }

    @Override
    public int checkNext(int index) {
        int i = index + 1;
        // With 3 items, index 2 gives 3 > 2, so the result is 0. With an empty list, any
        // non-negative index yields 0.
        int ret =i>mList.size()-1?0:i;
        return ret;
    }

    @Override
    public void onClick(){}

}
