/*
 * A LinearSnapHelper that snaps to whichever view was last passed to setCenterView, not to the
 * child nearest the centre, and scrolls that view to the centre right away. attachToRecyclerView
 * has to run before setCenterView is given a non-null view, because the scroll uses the stored
 * RecyclerView.
 */
package com.zenveria.media.common.widget;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterSnapHelper extends LinearSnapHelper {

    private RecyclerView mRecycler;
    private View mCenterView;

    public void setCenterView(View view) {
        mCenterView = view;
        if (mCenterView != null) {
            // The helper's own distance calculation gives the x and y offsets that would centre
            // the view, and smoothScrollBy animates through that distance.
            int[] snapDistance = calculateDistanceToFinalSnap(mRecycler.getLayoutManager(), view);

            mRecycler.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        mRecycler = recyclerView;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Returning the stored view makes every later snap after a fling or scroll aim at it,
        // whatever is nearest the centre; while it is null, no snap target is given.
        return mCenterView;
    }
}
