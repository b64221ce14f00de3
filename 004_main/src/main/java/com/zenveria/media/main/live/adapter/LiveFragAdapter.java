/*
 * Feeds a pager with one LiveChildFrag per LiveType, passing the type and the index as fragment
 * arguments. Each setItems call raises a generation counter that is folded into the item ids, and
 * getItemPosition reports every page as gone. Because FragmentPagerAdapter keys its fragments by
 * item id, the pager therefore builds fresh fragments instead of reusing pages made for the old
 * list.
 */
package com.zenveria.media.main.live.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenveria.media.main.home.fragment.BaseChildFrag;
import com.zenveria.media.main.live.fragment.LiveChildFrag;
import com.zenveria.media.main.live.model.LiveType;

import java.util.ArrayList;
import java.util.List;

public class LiveFragAdapter extends FragmentPagerAdapter {


    private List<LiveType> items = new ArrayList<>();

    private int generation;

    public LiveFragAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<LiveType> items) {
        this.items = items;
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Generation fills the high 32 bits and position the low bits; generation 2 at position 3
        // gives 0x0000000200000003.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new LiveChildFrag carrying its LiveType and index. FragmentPagerAdapter
        // calls this only when no fragment exists yet for the item id.
        LiveChildFrag frag = new LiveChildFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("liveType", items.get(position));
        bundle.putInt("position", position);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    private BaseChildFrag currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager currently treats as primary.
        currentFragment = (BaseChildFrag) object;
        super.setPrimaryItem(container, position, object);
    }

}
