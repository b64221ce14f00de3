/*
 * Builds child fragments by reflection with a title, type and position in their arguments, and
 * turns the pager's visibility hints into onShow and onHide callbacks. The viewCreated flag holds
 * those callbacks back, so a hint that arrives before onCreateView does nothing. Once the view
 * exists, onCreateView itself raises onShow if the fragment is already visible. Subclasses
 * therefore call super.onCreateView only after their views are set up, because onShow may use
 * them.
 */
package com.zenveria.media.main.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseChildFrag extends BaseFragment {

    /**
     * Set to true when the view is first created; nothing here sets it back to false.
     */
    protected boolean viewCreated = false;

    public static BaseChildFrag newInstance(Class<? extends BaseChildFrag> clazz, String title, String type, int position) {

        BaseChildFrag frag = null;
        try {
            frag = clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putInt("position", position);
        frag.setArguments(bundle);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        if (getUserVisibleHint()) {
            onShow();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (getUserVisibleHint()) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    protected void onShow() {
    }

    protected void onHide() {
    }
}
