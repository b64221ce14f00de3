/*
 * Shows one pager page per HomeEntry. Each page is built from the entry's fragment class, title,
 * type and position, and the page the pager marks as primary is remembered.
 */
package com.zenveria.media.main.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenveria.media.main.home.entity.HomeEntry;
import com.zenveria.media.main.home.fragment.BaseChildFrag;

import java.util.ArrayList;
import java.util.List;

public class FragAdapter extends FragmentPagerAdapter {

    private List<HomeEntry> items = new ArrayList<>();

    private BaseChildFrag primaryFragment;

    public FragAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<HomeEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public Fragment getItem(int position) {
        HomeEntry entry = items.get(position);
        // A new fragment is made on each call; the pager itself decides when to call this.
        return BaseChildFrag.newInstance(entry.getFragmentClass(), entry.getTitle(), entry.getType(), position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast assumes every page came from getItem as a BaseChildFrag.
        primaryFragment = (BaseChildFrag) object;
        super.setPrimaryItem(container, position, object);
    }
}
