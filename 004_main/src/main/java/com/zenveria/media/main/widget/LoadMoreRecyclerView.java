/*
 * Makes the loading and footer entries of a grid span a whole row. When a GridLayoutManager is
 * set, a span lookup is installed that asks the adapter for each position's view type. Types 1 and
 * 2 get the full span count and every other type gets one span, so the adapter must report these
 * codes.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.brivelia.autofitviews.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {
    public final int itemType = 0;
    public final int loadingType = 1;
    public final int footerType = 2;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            ((GridLayoutManager) layout).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Without an adapter, every position takes one span.
                    int spanSize = 1;
                    Adapter adapter = getAdapter();
                    if (adapter != null) {
                        int itemType = adapter.getItemViewType(position);
                        if (loadingType == itemType || footerType == itemType) {
                            spanSize = ((GridLayoutManager) layout).getSpanCount();
                        }
                    }
                    return spanSize;
                }
            });
        }

        // The lookup is installed before the manager is handed to the base class; managers of
        // other types pass through unchanged.
        super.setLayoutManager(layout);
    }
}
