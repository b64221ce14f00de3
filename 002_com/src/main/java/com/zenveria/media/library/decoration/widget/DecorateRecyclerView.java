/*
 * Grid list that accepts only a DecorateAdapter. Each item's data supplies its own span width out
 * of 60 and its own spacing, both read from the adapter's list at layout time.
 */
package com.zenveria.media.library.decoration.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.brivelia.autofitviews.RecyclerView;
import com.zenveria.media.library.decoration.info.DecorationInfo;

import junit.framework.Assert;

public class DecorateRecyclerView extends RecyclerView {

    public DecorateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setAdapter(android.support.v7.widget.RecyclerView.Adapter adapter) {
        // junit Assert throws AssertionFailedError for any other adapter; the span lookup and the
        // decoration both cast getAdapter to DecorateAdapter.
        Assert.assertTrue(adapter instanceof DecorateAdapter);
        super.setAdapter((DecorateAdapter) adapter);
    }

    public void setAdapter(DecorateAdapter adapter) {
        super.setAdapter(adapter);
    }

    private void init(Context context) {
        // With 60 columns, span 20 puts three items per row, 30 puts two, and 15 puts four.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 60);
        setLayoutManager(layoutManager);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((DecorationInfo) ((DecorateAdapter)DecorateRecyclerView.this.getAdapter()).getData().get(position)).getSpanSize();
            }
        };
        // Caches computed span indexes inside the lookup, so positions are not recomputed from the
        // start on every query.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        // Each item's DecorationInfo fills outRect with its own spacing through getItemOffsets.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, android.support.v7.widget.RecyclerView parent) {
                ((DecorationInfo) ((DecorateAdapter)DecorateRecyclerView.this.getAdapter()).getData().get(itemPosition)).getItemOffsets(outRect);
            }
        });
    }
}
