/*
 * Lays items out on rows of TOTALSPAN (60) spans and computes each item's offsets and the block's
 * height. add and remove keep the item list, the summed span size and the height total, and they
 * clear the edge caches. getCacheBound then rebuilds each item's edge flags and its share of outer
 * padding used on its row when first queried. Subclasses put inner padding into outrect and call
 * getItemOffsets here, which adds outer padding so each item takes its span's share. Items must be
 * added before their offsets are asked for, since the index is the list position.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.decoration.info.DecorationInfo;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public abstract class BaseDecoration implements Decoration {

    /**
     * Edge flags are bits combined per item, and 0 means the item touches no edge of the block.
     */
    private static final int FLAG_INVALID_BOUND = 0x00;
    private static final int FLAG_LEFT_BOUND = 0x01;
    private static final int FLAG_TOP_BOUND = 0x02;
    private static final int FLAG_RIGHT_BOUND = 0x04;
    private static final int FLAG_BOTTOM_BOUND = 0x08;

    protected Context mContext;
    /**
     * List order is layout order, and an item's index here is its grid position.
     */
    protected List<DecorationInfo> mBaseInfos;
    protected Rect mInnerPadding = new Rect(0, 0, 0, 0);
    /**
     * This stays zero unless a subclass or setOutPadding gives values, and while it is zero the
     * base offsets add nothing.
     */
    protected Rect mOutPadding = new Rect(0, 0, 0, 0);
    //用于判断每一个item属于那个bound
    protected int mSpan = 3;
    /**
     * These hold per-index edge flags and the share of outer padding used so far on the row. Both
     * are filled for every item on the first query, and add and remove clear them.
     */
    final SparseIntArray mSpanBoundCache = new SparseIntArray();
    final SparseIntArray mSpanPaddingCache = new SparseIntArray();

    //最高偏移高度 dHeight
    protected int mDHeight;
    /**
     * Block height summed in add once items spill past row one, already scaled.
     */
    private int mTotalHeight = 0;
    private int mItemHeight = 0;
    private boolean mIsAnchor;
    /**
     * Set on the first overflow, so the row-one height is counted only once.
     */
    private boolean hasAddHeight = false;
    /**
     * Sum of this class's span sizes for the listed items, which getLineCount uses.
     */
    private int mToTalSpanSize;
    private int mSelectedIndex;

    /**
     * Padding is scaled from design units: 16 on each side, 24 on top and none at the bottom. It
     * replaces the zero Rect from the field.
     */
    public BaseDecoration(Context context) {
        mContext = context;
        mBaseInfos = new ArrayList<>();
        //初始化padding值
        int paddingLeft = ScreenParameter.getFitWidth(context, 16);
        int paddingTop = ScreenParameter.getFitHeight(context, 24);
        mInnerPadding = new Rect(paddingLeft, paddingTop, paddingLeft, 0);
    }

    @Override
    public void add(DecorationInfo info) {
        // contains uses equals, so an equal info added twice is kept and counted once.
        if (!mBaseInfos.contains(info)) {
            mBaseInfos.add(info);
            // Any change to the list can move later items into other rows, so the cached flags and
            // paddings are dropped and rebuilt on the next query.
            mSpanBoundCache.clear();
            mSpanPaddingCache.clear();
            int spanSize = getSpanSize(info);
            // junit's Assert throws AssertionFailedError for a span of 0 or less, before the total
            // changes.
            Assert.assertTrue(spanSize > 0);
            mToTalSpanSize += spanSize;

            // The first item that overflows row one sets mTotalHeight from the last row-one
            // height, this item's height and the paddings. Each item that starts a later row adds
            // its height and inner padding.
            if (mToTalSpanSize > TOTALSPAN) {
                // Example: three 20-span items keep the total at 60 and only update mItemHeight,
                // and a fourth brings it to 80 and takes this branch once.
                if (!hasAddHeight) {
                    hasAddHeight = true;
                    mTotalHeight = ScreenParameter.getFitHeight(mContext, mItemHeight) + mInnerPadding.top + mInnerPadding.bottom + ScreenParameter.getFitHeight(mContext, info.getHeight()) + getOutAndInnerPadding();
                } else if ((mToTalSpanSize - spanSize) % TOTALSPAN == 0) {
                    // When the spans before this item are a multiple of 60, the item opens a new
                    // row. With 20-span items the seventh gives (140 - 20) % 60 == 0, while the
                    // fifth and sixth add nothing.
                    mTotalHeight += ScreenParameter.getFitHeight(mContext, info.getHeight()) + mInnerPadding.top + mInnerPadding.bottom;
                }
            } else {
                // Holds the unscaled height of the last item that fit on row one, which is scaled
                // only when read.
                mItemHeight = info.getHeight();
            }
        }
    }

    public int getToTalHeight() {
        // With one line, this is the last row-one item height plus padding; with two or more, it
        // is the value summed in add.
        if (getLineCount() >= 2) {
            return mTotalHeight;
        } else {
            return ScreenParameter.getFitHeight(mContext, mItemHeight) + getOutAndInnerPadding();
        }

    }

    /**
     * Returns -1 if a setter stored null for either padding, and otherwise the vertical inner plus
     * outer padding.
     */
    public int getOutAndInnerPadding() {
        return mInnerPadding != null && mOutPadding != null ? mInnerPadding.top + mInnerPadding.bottom + mOutPadding.top + mOutPadding.bottom : -1;
    }

    /**
     * Only the span total changes here, and mTotalHeight and mItemHeight keep what add stored. The
     * span size is read after the item leaves the list, so a getSpanSize that looks up the index
     * finds it missing.
     */
    public void remove(DecorationInfo info) {
        if (mBaseInfos.contains(info)) {
            mBaseInfos.remove(info);
            mSpanBoundCache.clear();
            mSpanPaddingCache.clear();
            mToTalSpanSize -= getSpanSize(info);
        }
    }

    @Override
    public int getHeight(View view, DecorationInfo info) {
        // Row height is the larger of the scaled item height plus vertical inner padding and the
        // view's own height, times the row count, so 100 over 2 rows gives 200.
        return Math.max(ScreenParameter.getFitHeight(mContext, info.getHeight()) + mInnerPadding.top + mInnerPadding.bottom, view.getHeight()) * getLineCount();
    }

    /**
     * Adds to outrect rather than setting it, so callers fill it first. Example with outer padding
     * 30 and 30 and three 20-span items: item 0 gets left 30 and right -10, item 1 left 10 and
     * right 10, item 2 left -10 and right 30, so each nets 20, a third of the 60.
     */
    @Override
    public void getItemOffsets(Rect outrect, DecorationInfo info) {
        // An info that is not in the list gives -1, so every call runs a full rebuild and then
        // returns flags of 0.
        int index = mBaseInfos.indexOf(info);
        int bound = getCacheBound(index);

        if ((bound & FLAG_LEFT_BOUND) != 0) {
            outrect.left += mOutPadding.left;
        } else {
            outrect.left += mOutPadding.left - mSpanPaddingCache.get(index);
        }

        // Only the first row takes outer top padding.
        if ((bound & FLAG_TOP_BOUND) != 0) {
            outrect.top += mOutPadding.top;
        }

        if ((bound & FLAG_RIGHT_BOUND) != 0) {
            outrect.right += mOutPadding.right;
        } else {
            // temp is this item's share of the combined outer padding, taken from the span stored
            // on the info.
            int temp = info.getSpanSize() * (mOutPadding.left + mOutPadding.right) / TOTALSPAN;
            outrect.right -= mOutPadding.left - temp - mSpanPaddingCache.get(index);
        }

        if ((bound & FLAG_BOTTOM_BOUND) != 0) {
            outrect.bottom += mOutPadding.bottom;
        }
    }

    private int getCacheBound(int index) {
        // -1 marks a missing entry, since 0 is a valid result meaning no edge.
        int bound = mSpanBoundCache.get(index, -1);
        if (bound == -1) {
            int left = 0;
            int padding = 0;
            // One miss rebuilds every item in list order, because each position depends on the
            // spans before it.
            for (int i = 0; i < mBaseInfos.size(); i++) {
                // Reads the span stored on each info, not this class's getSpanSize.
                int tempCount = mBaseInfos.get(i).getSpanSize();

                bound = FLAG_INVALID_BOUND;

                int remain = left % TOTALSPAN;
                int line = left / TOTALSPAN;

                if (remain == 0) {
                    bound |= FLAG_LEFT_BOUND;
                    // padding restarts at each row start, so it only counts the outer padding
                    // shares of earlier items on the same row.
                    padding = 0;
                }

                if (line == 0) {
                    bound |= FLAG_TOP_BOUND;
                }

                // Only an item ending exactly on a 60 boundary is a right edge, so the last item
                // of a partial row is not.
                if ((left + tempCount) % TOTALSPAN == 0) {
                    bound |= FLAG_RIGHT_BOUND;
                }

                if (line + 1 == getLineCount()) {
                    bound |= FLAG_BOTTOM_BOUND;
                }

                mSpanBoundCache.put(i, bound);
                mSpanPaddingCache.put(i, padding);

                left += tempCount;
                //padding == margin, margin + padding == line margin
                padding += (mOutPadding.left + mOutPadding.right) * tempCount / TOTALSPAN;
            }
            // An index that is not in the list reads 0 here.
            bound = mSpanBoundCache.get(index);
        }
        return bound;
    }

    public boolean isLeft(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        int bound = getCacheBound(index);
        return (bound & FLAG_LEFT_BOUND) != 0;
    }

    public boolean isTop(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        int bound = getCacheBound(index);
        return (bound & FLAG_TOP_BOUND) != 0;
    }

    public boolean isRight(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        int bound = getCacheBound(index);
        // The last item counts as right even when its row is not full, unlike the cached flag.
        return (bound & FLAG_RIGHT_BOUND) != 0 || index == mBaseInfos.size() - 1;
    }

    public boolean isBottom(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        int bound = getCacheBound(index);
        return (bound & FLAG_BOTTOM_BOUND) != 0;
    }

    public List getBaseInfoList() {
        // Returns the live list itself with a raw type, so changes made through it skip the cache
        // clearing in add and remove.
        return mBaseInfos;
    }

    @Override
    public int getLineCount() {
        // Rounds the span total up to whole rows: 61 gives 2 and 60 gives 1. A total of 0 also
        // gives 1, because -1 / 60 is 0 in Java.
        return (mToTalSpanSize - 1) / TOTALSPAN + 1;
    }

    public void setInnerPadding(Rect innerPadding) {
        // Stores the caller's Rect itself, so later edits to that Rect change the offsets.
        this.mInnerPadding = innerPadding;
    }

    public void setOutPadding(Rect outPadding) {
        this.mOutPadding = outPadding;
    }

    public Rect getInnerPadding() {
        return mInnerPadding;
    }

    public void setSpan(int span) {
        // Only span sizes asked for after this call see the new value, and totals already summed
        // in add keep the old sizes.
        mSpan = span;
    }

    @Override
    public boolean isAnchor() {
        return mIsAnchor;
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public void setdHeight(int height) {
        // Stores the height plus vertical inner padding, and RecommendDecoration reads mDHeight in
        // its offsets.
        mDHeight = mInnerPadding.top + mInnerPadding.bottom + height;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }
}
