/*
 * Supplies a fixed list of fragments to a pager, one page per list entry, in the order given.
 */
package com.zenveria.media.main.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MineRecodrPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MineRecodrPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The page position is used directly as the list index.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
