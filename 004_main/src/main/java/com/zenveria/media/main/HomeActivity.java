/*
 * Hosts the home screen, where four tab views swap between fragments that are created lazily and
 * shown one at a time through hide and show transactions. On creation it selects the home tab,
 * asks UpdateManager for upgrade info and registers a receiver that opens TestPlayActivity with a
 * url and count taken from a push broadcast. A single Handler runs two timed jobs. Message 1 polls
 * GreenDao every 60 seconds for a notice record and slides it into view. Message 2 closes the
 * 1.5-second window in which a second back press exits the process.
 */
package com.zenveria.media.main;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.common.ani.SimpleAnimatorListener;
import com.zenveria.media.common.utils.AniUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.NoticeRecord;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.util.ShareUtil;
import com.zenveria.media.main.home.fragment.CategoryFragment;
import com.zenveria.media.main.home.fragment.RecommendFragment;
import com.zenveria.media.main.live.fragment.LiveFragment;
import com.zenveria.media.main.mine.fragment.MineFragment;
import com.zenveria.media.main.mine.update.UpdateTipDialog;
import com.zenveria.media.main.mine.util.UpdateManager;
import com.zenveria.media.main.playList.TestPlayActivity;

public class HomeActivity extends BaseActivity implements View.OnClickListener, UpdateManager.UpdateCallback {
	
	private ViewGroup tabLayout;
	private Fragment currentFragment;
	private Fragment liveFragment;
	private Fragment categoryFragment;
	private Fragment recommendFragment;
	private Fragment mineFragment;
	private UpdateManager presenter;
	private View tabHome;
	private View noticeLayout;
	private TextView noticeContent;
	private View noticeClose;
	private View exitView;
	/**
	 * True only between a first back press and the arrival of message 2, which resets it.
	 */
	private boolean exitPending;
	/**
	 * Null while not registered; unregisterPushReceiver nulls it, so the calls from both
	 * onBackPressed and onDestroy unregister it just once.
	 */
	private PushReceiver pushReceiver;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		tabLayout = (ViewGroup) findViewById(R.id.tab_layout);
		noticeLayout = findViewById(R.id.notice_layout);
		noticeContent = (TextView) findViewById(R.id.notice_content);
		noticeClose = findViewById(R.id.notice_close);
		exitView = findViewById(R.id.home_exit);
		findViewById(R.id.tab_live).setOnClickListener(this);
		findViewById(R.id.tab_category).setOnClickListener(this);
		findViewById(R.id.tab_mine).setOnClickListener(this);
		tabHome = findViewById(R.id.tab_home);
		tabHome.setOnClickListener(this);
		// Runs onClick for the home tab, so the recommend fragment is created and shown before any
		// user input.
		tabHome.performClick();
		
		//更新
		presenter = new UpdateManager(this);
		presenter.setCallback(this);
		presenter.requestUpgradeInfo();
		ShareUtil.getShareData();
		// Starts the notice poll; message 1 reschedules itself while no record is stored.
		messageHandler.sendEmptyMessageDelayed(1, 60 * 1000);
		registerPushReceiver();
	}
	
	@Override
	public void onClick(View v) {
		// Clears the selection on every tab child, so only the clicked tab ends up selected.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(false);
		}
		v.setSelected(true);
		if (v.getId() == R.id.tab_home) {
			if (recommendFragment == null) {
				recommendFragment = new RecommendFragment();
			}
			switchFragment(recommendFragment);
			ProxyAnalytic.analyticClick(this, "首页", "首页");
		} else if (v.getId() == R.id.tab_live) {
			if (liveFragment == null) {
				liveFragment = new LiveFragment();
			}
			switchFragment(liveFragment);
			ProxyAnalytic.analyticClick(this, "直播", "直播");
		} else if (v.getId() == R.id.tab_category) {
			if (categoryFragment == null) {
				categoryFragment = new CategoryFragment();
			}
			switchFragment(categoryFragment);
			ProxyAnalytic.analyticClick(this, "分类", "分类");
		} else if (v.getId() == R.id.tab_mine) {
			if (mineFragment == null) {
				mineFragment = new MineFragment();
			}
			((MineFragment) mineFragment).refresh();
			switchFragment(mineFragment);
			ProxyAnalytic.analyticClick(this, "我的", "我的");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null until the mine tab has been selected once; after that it is refreshed on each
		// resume.
		if (mineFragment != null) {
			((MineFragment) mineFragment).refresh();
		}
	}
	
	private void switchFragment(Fragment fragment) {
		// Clicking the tab that is already visible skips the transaction entirely.
		if (currentFragment != fragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (currentFragment != null) {
				ft.hide(currentFragment);
				// hide and show do not change the user-visible hint, so it is set by hand on both
				// the outgoing and the incoming fragment.
				currentFragment.setUserVisibleHint(false);
			}
			// A fragment is added to the container only the first time; later switches just show
			// it, so hidden fragments keep their views and state.
			if (!fragment.isAdded()) {
				ft.add(R.id.home_container, fragment).commit();
			} else {
				ft.show(fragment).commit();
			}
			currentFragment = fragment;
			currentFragment.setUserVisibleHint(true);
		}
	}
	
	@Override
	public void onSuccess() {
		if (presenter.hasNewVersion()) {
			// Runs after the upgrade request succeeds; only a newer version opens the dialog, and
			// it opens in forced mode.
			presenter.showUpgradeDialog(this, UpdateTipDialog.MODE_FORCE);
		}
	}
	
	@Override
	public void onFailure() {
	
	}
	
	@Override
	public void finish() {
		super.finish();
		// Drops pending notice-poll and exit-reset messages so they do not run against a finishing
		// activity.
		messageHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onDestroy() {
		messageHandler.removeCallbacksAndMessages(null);
		unregisterPushReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Second press inside the window: the receiver is unregistered first because System.exit
		// ends the process.
		if (exitPending) {
			unregisterPushReceiver();
			super.onBackPressed();
			System.exit(0);
		} else {
			// First press: show the exit hint and schedule message 2 to close the window after
			// 1500 ms.
			exitPending = true;
			messageHandler.sendEmptyMessageDelayed(2, 1500);
			exitView.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Reads one stored notice; if none exists, the else branch re-polls in 60
					// seconds.
					final NoticeRecord record = GreenDaoUtils.getNoticeRecord();
					LogUtil.d("big", "record:" + record);
					if (record != null) {
						noticeLayout.setVisibility(View.VISIBLE);
						// Starts the banner shifted down by its own height, then animates
						// translationY to 0 over 300 ms so it slides up into view.
						noticeLayout.setTranslationY(noticeLayout.getHeight());
						AniUtils.aniProperty(noticeLayout, "translationY", 0, 300, null);
						noticeContent.setText(record.title);
						noticeClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Closing slides the banner back down and hides it, deletes the
								// record, then restarts the 60-second poll; removeMessages first
								// keeps two polls from being queued.
								AniUtils.aniProperty(noticeLayout, "translationY", noticeLayout.getHeight(), 300, new SimpleAnimatorListener() {
									@Override
									public void onAnimationEnd(Animator animation) {
										noticeLayout.setVisibility(View.GONE);
									}
								});
								GreenDaoUtils.delNoticeRecord(record);
								messageHandler.removeMessages(1);
								messageHandler.sendEmptyMessageDelayed(1, 60 * 1000);
							}
						});
						noticeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping the banner runs the close path (delete and reschedule)
								// before it launches the record's action.
								noticeClose.performClick();
								IntentUtils.startActivityForAction(record.action, record.key, record.value);
							}
						});
					} else {
						sendEmptyMessageDelayed(1, 60 * 1000);
					}
					break;
				case 2:
					exitPending = false;
					exitView.setVisibility(View.INVISIBLE);
					break;
			}
		}
	};
	
	private void registerPushReceiver() {
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
		}
		// onReceive checks this same action string again before acting.
		registerReceiver(pushReceiver, new IntentFilter("com.xw.media.ACTION.PUSH.PLAY"));
	}
	
	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
	}
	
	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(intent.getAction(), "com.xw.media.ACTION.PUSH.PLAY")) {
				Intent i = new Intent(HomeActivity.this, TestPlayActivity.class);
				// Missing extras fall back to Bundle.EMPTY, so url becomes an empty string and
				// count becomes 0.
				Bundle extras = intent.getExtras() != null ? intent.getExtras() : Bundle.EMPTY;
				String url = extras.getString("url", "");
				int platformCount = extras.getInt("count", 0);
				i.putExtra("url", url);
				i.putExtra("count", platformCount);
				startActivity(i);
			}
		}
	}
}
