/*
 * Loading overlay in which two coloured circles slide toward each other and back in a loop, with
 * an optional network-speed caption. showLoadingAnimator and hideLoadingAnimator post visibility
 * changes to the UI thread, but only while isAttached is true. Window attach and detach start and
 * stop the speed reporting that setShowNetTips sets up. Detaching also hides the overlay.
 */
package com.zenveria.media.library.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.library.R;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.library.util.NetSpeedTaskUtil;
import com.zenveria.media.library.util.SpeedChangedReceiver;

public class LoadingView extends FrameLayout {

	private AnimatorSet animatorSet;
	private int distance;
	private ImageView mLeftImg, mRightImg;
	private TextView mTipsTxt;
	private String mSpeed = "";
	/**
	 * Starts true so that show and hide calls made before the first attach still take effect.
	 */
	private boolean isAttached = true;
	private NetSpeedTaskUtil speedUtil;
	private boolean isShowNetTips = false;
	/**
	 * 内容View 最外层
	 */
	private View mLoadingContent;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, R.layout.ly_loading_view, this);
		distance = ScreenParameter.getFitSize(context, 68);
		mLoadingContent = findViewById(R.id.loading_content);
		mLeftImg = (ImageView) findViewById(R.id.left_loading_img);
		mRightImg = (ImageView) findViewById(R.id.right_loading_img);
		mTipsTxt = (TextView) findViewById(R.id.loading_txt);

		mLeftImg.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#ff6be8", 28));
		mRightImg.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#00f6ff", 28));

		// Each circle moves 68 fit-units toward the other and back over 1.5 s, and the reverse
		// repeat mirrors the motion on every pass. Both animators run together in one set.
		ObjectAnimator left2Right = ObjectAnimator.ofFloat(mLeftImg, "translationX", 0, distance, 0);
		left2Right.setDuration(1500);
		left2Right.setRepeatCount(ValueAnimator.INFINITE);
		left2Right.setRepeatMode(ValueAnimator.REVERSE);

		ObjectAnimator right2Left = ObjectAnimator.ofFloat(mRightImg, "translationX", 0, -distance, 0);
		right2Left.setDuration(1500);
		right2Left.setRepeatCount(ValueAnimator.INFINITE);
		right2Left.setRepeatMode(ValueAnimator.REVERSE);

		animatorSet = new AnimatorSet();
		animatorSet.play(left2Right).with(right2Left);

	}

	/**
	 * Call before the view is attached so that onAttachedToWindow can start the speed util. Each
	 * new speed value is stored, and the caption is updated on the UI thread only while the whole
	 * view is visible.
	 */
	public void setShowNetTips() {
		isShowNetTips = true;
		speedUtil = new NetSpeedTaskUtil(new SpeedChangedReceiver.CallBack() {

			@Override
			public void speedChanged(String value) {
				mSpeed = value;
				if (isShowNetTips && !TextUtils.isEmpty(mSpeed) && mTipsTxt != null && isAttached) {
					HandlerUtils.runUITask(new Runnable() {
						@Override
						public void run() {
							if (LoadingView.this.getVisibility() == View.VISIBLE) {
								if (mTipsTxt.getVisibility() != View.VISIBLE)
									mTipsTxt.setVisibility(View.VISIBLE);
								mTipsTxt.setText(mSpeed);
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttached = true;
		if (isShowNetTips && speedUtil != null)
			speedUtil.startShowNetSpeed();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs while isAttached is still true, so the hide task is actually posted before the flag
		// is cleared.
		hideLoadingAnimator();
		isAttached = false;
		if (isShowNetTips && speedUtil != null)
			speedUtil.stop();
	}

	public void showLoadingAnimator() {
		if (isAttached)
			HandlerUtils.runUITask(new Runnable() {
				@Override
				public void run() {
					if (LoadingView.this.getVisibility() != View.VISIBLE)
						LoadingView.this.setVisibility(View.VISIBLE);
					// The animation starts only when the content changes from hidden to shown, so
					// repeated calls do not restart it.
					if (mLoadingContent.getVisibility() != View.VISIBLE) {
						mLoadingContent.setVisibility(View.VISIBLE);
						if (animatorSet != null)
							animatorSet.start();
					}

				}
			});

	}

	public void hideLoadingAnimator() {
		if (isAttached)
			HandlerUtils.runUITask(new Runnable() {
				@Override
				public void run() {

					LoadingView.this.setVisibility(View.GONE);

					mLoadingContent.setVisibility(View.GONE);
					if (animatorSet != null)
						animatorSet.cancel();
				}
			});

	}

}
