/*
 * Auto-advancing, page-snapping horizontal carousel that draws its own page indicator. The snap
 * helper records whichever child is centred. A handler timer reads that child every five seconds
 * and scrolls to the next adapter position, wrapping to 0 after the last. The same centred
 * position picks the highlighted indicator in dispatchDraw. The timer is started on attach and
 * cleared on detach.
 */
package com.zenveria.media.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;

/**
 *@类 描述：最新banner
 */
public class Banner extends RecyclerView {

	private Drawable[] mIndicatorDrawable;

	private Drawable mCurrentDrawable;

	/**
	 * The child the snap helper last chose as centred; null until the first snap and after detach,
	 * in which case position 0 is assumed.
	 */
	private View mCenterView;

	/**
	 * Number of indicator dots, set through setCount; the highlighted dot is the adapter position
	 * modulo this value.
	 */
	private int mCount;

	private int mIndicatorPadding = 10;
	/**
	 * 绘制选中图片时重新布局的距离
	 */
	private int mDLength = 0;

	private static final int MSG_NEXT = 1;

	private static final int DELAY = 5000;

	private static final String TAG = "Banner";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example with 5 items: a centred position of 4 becomes 5, which is past index 4, so
			// it wraps to 0. Each tick schedules the next one, which keeps the loop running until
			// the messages are removed.
			int position = mCenterView == null ? 0 : getChildAdapterPosition(mCenterView);
			++position;
			if (getAdapter() != null && position > getAdapter().getItemCount() - 1) {
				position = 0;
			}
			smoothScrollToPosition(position);
			mHandler.sendEmptyMessageDelayed(MSG_NEXT, DELAY);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndicatorDrawable = new Drawable[2];
		SnapHelper snapHelper = new MyPagerSnapHelper();
		snapHelper.attachToRecyclerView(this);
	}

	/**
	 * 设置指示器
	 * 
	 * @param drawable
	 *            未选中图片
	 * @param drawable1
	 *            选中图片
	 */
	public void setIndicator(Drawable drawable, Drawable drawable1) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
		mIndicatorDrawable[0] = drawable;
		mIndicatorDrawable[1] = drawable1;
	}

	public void setIndicatorPadding(int padding) {
		mIndicatorPadding = padding;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (needShowIndicator()) {
			int position = mCenterView == null ? 0 : getChildAdapterPosition(mCenterView);
			canvas.save();
			// Drawing starts at the bottom-right corner and moves leftward, so dots are laid out
			// from index mCount-1 down to 0.
			canvas.translate(getWidth() - mIndicatorPadding, getHeight() - ScreenParameter.getFitHeight(this, 10));

			for (int i = mCount - 1; i >= 0; i--) {
				mDLength = 0;
				if (position % mCount == i) {
					mCurrentDrawable = mIndicatorDrawable[1];
					// Centres the selected drawable vertically against the unselected one.
					// Example: unselected bottom 20 and selected bottom 12 give a shift of 4 down,
					// which is undone after drawing.
					mDLength = (mIndicatorDrawable[0].getBounds().bottom - mIndicatorDrawable[1].getBounds().bottom) / 2;
					canvas.translate(0, mDLength);
				} else {
					mCurrentDrawable = mIndicatorDrawable[0];
				}
				// Each dot moves left by its own width plus the padding before it is drawn.
				canvas.translate(-mCurrentDrawable.getBounds().right - mIndicatorPadding, 0);

				mCurrentDrawable.draw(canvas);

				canvas.translate(0, -mDLength);
			}
			canvas.restore();
		}
	}

	private boolean needShowIndicator() {
		return mIndicatorDrawable != null && getAdapter() != null && getAdapter().getItemCount() > 1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.sendEmptyMessageDelayed(MSG_NEXT, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Resets to the first page and forgets the centred view, so the next attach starts
		// advancing from 0. Removing all messages stops the timer loop.
		scrollToPosition(0);
		mCenterView = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setCount(int count) {
		mCount = count;
	}

	/**
	 * 记录当前吸附居中的View
	 */
	class MyPagerSnapHelper extends PagerSnapHelper {
		@Nullable
		@Override
		public View findSnapView(android.support.v7.widget.RecyclerView.LayoutManager layoutManager) {
			// Stores the view it returns so the timer and the indicator drawing both read the
			// current page.
			return mCenterView = super.findSnapView(layoutManager);
		}
	}
}
