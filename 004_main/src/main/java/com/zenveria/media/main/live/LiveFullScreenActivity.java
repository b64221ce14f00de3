/*
 * Plays a live channel full screen in landscape, with a touch-control layer and a hidden program
 * list laid over the player. initData reads channelNo and liveTypeName from the intent and asks
 * LiveChannelManager for the channel list. onComplete then picks the channel on the UI thread and
 * runs initTouchView, the program-list setup, the favorite check and initPlayer in that order,
 * because initPlayer needs both channelInfo and touchView. Picking a source arms a one-second
 * handler watchdog that onPrepared stops through isPlayCorrect. An accelerometer listener, active
 * between onResume and onPause, switches between the two landscape orientations after a delay.
 */
package com.zenveria.media.main.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.LiveRecord;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.OnTouchCallBack;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.widget.VideoFullScreenProgramListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live主页全屏播放界面（含横屏）
 */
public class LiveFullScreenActivity extends BaseActivity implements
		OnLoadListener, IPlayer.OnPreparedListener, VideoTouchView.OnChangeSourceItemClickListener,
		VideoFullScreenProgramListView.ProgramClickListener, VideoFullScreenProgramListView.ScrollListener{

	private MainVideoView player;//播放器
	private VideoTouchView touchView;//播放器层级控制
	private VideoFullScreenProgramListView programListView;//节目列表

	// 当前直播channel
	private LiveChannel channelInfo;
	// 是否被收藏
	private boolean isFavorite = false;
	/**
	 * Comes from the intent and is handed to programListView.show; onLiveTypeChanged replaces it.
	 * It stays null when the intent lacks the key.
	 */
	private String liveTypeName;

	//管理重力感应
	private SensorManager sensorManager;

	private Sensor sensor;//朝向感应
	private OrientationListener orientationListener;// 检测系统转屏
	private OrientationTask orientationTask;
	/**
	 * Last accepted sensor angle, 0 to 359, inside one of the two landscape bands; starts at 0.
	 * OrientationTask reads it when it runs, so the latest angle wins over the one that posted the
	 * task.
	 */
	private int lastOrientation;

	/**
	 * Set by initPlayer's scan of liveSources; only the play-type choice reads it.
	 */
	private boolean hasCibnSource;//是否有cibn源优先取
	//换源
	private boolean isSwitchingSource = false;
	/**
	 * Defaults to empty so the equals call in onComplete cannot hit null; it is matched against
	 * LiveChannel.vid.
	 */
	private String channelNo = "";

	/**
	 * Milliseconds the watchdog has waited without onPrepared; onPrepared and each source change
	 * reset it to 0.
	 */
	private long bufferTime = 0;
	/**
	 * Position of the last source picked in onChangeSourceItemClick, passed to
	 * touchView.updateSourceAdapter when the watchdog times out.
	 */
	private int sourceIndex = 0;
	//播放有效性
	private boolean isPlayCorrect = false;
	// 256: cibn源播放, 257: 其他源播放
	private int playMode = 256;
	/**
	 * Message 1 is the source watchdog; onDestroy removes pending ticks and nulls this field.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					LogUtil.v("Tavel_LiveFullScreenActivity", "isPlayCorrect = " + isPlayCorrect);
					if (!isPlayCorrect) {
						// Trace: the click posts the first tick at 1 s with bufferTime 0; each
						// tick adds 1000 and reposts, so at 10 s bufferTime reaches 10000 and the
						// tick at 11 s takes the else branch.
						if (bufferTime < 10 * 1000) {
							bufferTime = bufferTime + 1000;
							LogUtil.v("Tavel_LiveFullScreenActivity", "bufferTime = " + bufferTime);
							handler.sendEmptyMessageDelayed(1, 1000);
						} else {
							bufferTime = 0;

							LogUtil.v("Tavel_LiveFullScreenActivity", "updateSourceAdapter");
							if (touchView != null) {
								Toast.makeText(LiveFullScreenActivity.this, "切换到下一个源", Toast.LENGTH_SHORT).show();
								// After the timeout no further tick is posted, so the chain ends
								// here until the next source change restarts it.
								touchView.updateSourceAdapter(sourceIndex);
							}
						}
					}
					break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing extra here.
			return false;
		}

	});
	/**
	 * Delay in milliseconds between a sensor reading and the orientation change it triggers.
	 */
	private final int hideDelayMs = 1500;
	/**
	 * Used only to post OrientationTask with a delay; it is bound to the thread that creates the
	 * activity.
	 */
	private Handler orientationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏处理
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake for the whole time this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_live_fullscreen);
		initViews();
		initData();
	}

	/**
	 * Only the sensor and the player are set up here; touchView and programListView stay null
	 * until onComplete runs, which is why later callbacks check them for null.
	 */
	private void initViews() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientationListener = new OrientationListener();

		player = (MainVideoView) findViewById(R.id.player_fullscreen);
	}

	/**
	 * Without the extras channelNo stays empty, and onComplete falls back to the first channel;
	 * loadChannels reports back through onComplete.
	 */
	private void initData() {
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("channelNo")) {
			channelNo = getIntent().getExtras().getString("channelNo");
			LogUtil.v("Tavel_LiveFullScreenActivity", "channelNo = " + channelNo);
			if (getIntent().getExtras().containsKey("liveTypeName")) {
				liveTypeName = getIntent().getExtras().getString("liveTypeName");
				LogUtil.v("Tavel_LiveFullScreenActivity", "mCurrentLiveTypeName = " + liveTypeName);
			}
		}
		//初始化直播列表
		LiveChannelManager.getInstance(this).loadChannels(this);
	}

	/**
	 * Needs non-null channelInfo and touchView; it is called from onComplete, onLiveTypeChanged
	 * and both network callbacks. An empty liveSources array throws at index 0.
	 */
	private void initPlayer() {
		//显示加载框
		touchView.showLoadingView();

		int cibnPos = 0;
		hasCibnSource = false;
		for (int i = 0; i < channelInfo.liveSources.length; ++i) {
			// Every liveSources entry must have at least 6 characters, or substring throws. The first
			// entry whose prefix contains "cibn" sets cibnPos.
			if (channelInfo.liveSources[i].substring(0, 6).contains("cibn")) {
				cibnPos = i;
				hasCibnSource = true;
				break;
			}
		}
		//播放视频，设置全屏
		Map<String, String> parament = new HashMap<String, String>();
		parament.put("name", channelInfo.name);
		touchView.showFullTouchView();

		LogUtil.v("Tavel_LiveFullScreenActivity","cibnPos = "+cibnPos);
		// Example: sources ["cibn…", "http…"] give cibnPos 0, so VIDEO_CIBN and mode 256;
		// ["http…", "cibn…"] give cibnPos 1, so VIDEO_OTHER with decode type 101, scale 1 and mode
		// 257.
		if (hasCibnSource &&cibnPos==0) {
			player.setPlayType(IVideoFactory.VIDEO_CIBN);
			playMode = 256;
		} else {
			player.setPlayType(IVideoFactory.VIDEO_OTHER);
			player.setDecodeType(101);
			player.changeScale(1);
			playMode = 257;
		}
		// Always starts the first source, whatever cibnPos was, and passes only the text before
		// the first separator match as the URL.
		touchView.setVideoPath(channelInfo.liveSources[0].split("\\u0024")[0],parament);
		LogUtil.v("Tavel_LiveFullScreenActivity","initPlayer url = "+channelInfo.liveSources[0]);
		//上报click
		reportMovieClick(channelInfo);
	}

	/**
	 * If put throws, the exception is only printed and the event is still sent with the keys added
	 * so far.
	 */
	private void reportMovieClick(LiveChannel liveChannel) {
		JSONObject params = new JSONObject();
		try {
			params.put("name", liveChannel.name);
			params.put("nameId", liveChannel.vid);
			params.put("cid", String.valueOf(1304));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProxyAnalytic.onEvent(this, "movie_click", params);
	}
	//更新直播源
	private void updateLiveSourceList() {
		// Needs touchView to exist; it is called from initTouchView and again after a channel
		// change.
		ArrayList<String> urls = new ArrayList<String>();
		// urlArea, urlAreaBlock, urlBox and urlBoxBlock are parallel to liveSources. If any is null
		// the list is set empty. An index is offered only when it exists in all four arrays and
		// Utils.isAddThisAdPic accepts it.
		if (channelInfo.urlArea != null && channelInfo.urlAreaBlock != null && channelInfo.urlBox != null
				&& channelInfo.urlBoxBlock != null) {
			for (int i = 0, len = channelInfo.liveSources.length; i < len; i++) {
				if (i < channelInfo.urlArea.length && i < channelInfo.urlAreaBlock.length
						&& i < channelInfo.urlBox.length && i < channelInfo.urlBoxBlock.length) {
					LogUtil.v("Tavel mTvUrlArea = " + channelInfo.urlArea[i] + ", mTvUrlAreaBlock = " + channelInfo.urlAreaBlock[i]
							+ ", mTvUrlBox = " + channelInfo.urlBox[i] + ", mTvUrlBoxBlock = " + channelInfo.urlBoxBlock[i]);
					if (Utils.isAddThisAdPic(channelInfo.urlArea[i], channelInfo.urlAreaBlock[i], channelInfo.urlBox[i], channelInfo.urlBoxBlock[i])) {
						// Entries are stored unsplit; onChangeSourceItemClick splits the string it
						// receives.
						urls.add(channelInfo.liveSources[i]);
					}
				}
			}
		}
		//拼装直播source list添加到视频源Touch视图
		touchView.setLiveSourceList(urls);
	}

	/**
	 * Builds the touch layer for the current channel, wires its callbacks and attaches it to the
	 * player last, through setTouchController.
	 */
	private void initTouchView() {
		touchView = new VideoTouchView(this);
		touchView.setLiveInfo(false,true,channelInfo.name);
		touchView.setFavState(isFavorite);
		touchView.setPlayer(player);
		touchView.setCanChangeSize(false);
		touchView.setFullScreen(true);
		updateLiveSourceList();
		touchView.setOnChangeSourceItemClickListener(this);
		//显示节目列表
		touchView.setLiveListCallBack(new VideoTouchView.OnLiveListCallBack() {
			@Override
			public void showLive(final boolean show) {
				if (!isFinishing() && programListView != null) {
					// The finishing and null checks run when showLive is called, not when the
					// posted task runs.
					HandlerUtils.runUITask(new Runnable() {
						@Override
						public void run() {
							if (show) {
								programListView.bringToFront();
								if (programListView.getVisibility() != View.VISIBLE) {
									programListView.setVisibility(View.VISIBLE);
									// Registration happens only on the hidden-to-visible change,
									// so repeated show calls do not register again.
									programListView.registerListener();
								}
							} else {
								if (programListView.getVisibility() == View.VISIBLE) {
									programListView.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			}

			@Override
			public boolean isShowLiveList() {
				if (programListView != null) {
					return programListView.getVisibility() == View.VISIBLE;
				}
				return false;
			}
		});

		touchView.setOnVideoTouchCallBack(new OnTouchCallBack() {
			@Override
			public void OnFavChanged(boolean fav) {
				// Records are built from title and vid, but updateFavState and onComplete match
				// favorites by title alone.
				if (fav) {
					LiveRecord liveRecord = new LiveRecord();
					liveRecord.setTitle(channelInfo.name);
					liveRecord.setVid(channelInfo.vid);
					GreenDaoUtils.insertLiveRecord(liveRecord);
				} else {
					LiveRecord liveRecord = new LiveRecord();
					liveRecord.setTitle(channelInfo.name);
					liveRecord.setVid(channelInfo.vid);
					GreenDaoUtils.delLiveRecord(liveRecord);
				}
			}

			@Override
			public void onNetChangedReplay() {
				//重试
				if (!isFinishing()) {
					// Restarts from the channel's first source through initPlayer, which also
					// reports another click event.
					touchView.hideView();
					initPlayer();
				}
			}

			@Override
			public void inMobileState2Play() {
				//联网状态变换播放
				if (!isFinishing()) {
					initPlayer();
				}
			}
		});

		player.setTouchController(touchView);
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause so no orientation changes arrive while paused; play
		// time is reported before the player pauses.
		if (sensorManager != null) {
			sensorManager.unregisterListener(orientationListener);
		}
		super.onPause();
		reportMoviePlay(channelInfo);
		if (player != null) {
			player.pause();
		}
	}

	@Override
	protected void onResume() {
		if (sensorManager != null) {
			// Re-registered on every resume; the loading view shown below stays up until
			// onPrepared hides it.
			sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		super.onResume();
		if (player != null) {
			player.start();
		}
		if (touchView != null) {
			touchView.showLoadingView();
		}
	}

	/**
	 * 视频播放准备好外部回调
	 */
	@Override
	public void onPrepared(IPlayer ipl) {
		// Only mode 257 starts the player here. Setting isPlayCorrect stops the watchdog at its
		// next tick.
		if (playMode == 257) {
			player.start();
		}
		if (isSwitchingSource) {
			isSwitchingSource = false;
		}
		touchView.hideLoadingView();
		touchView.showView(0);
		bufferTime = 0;
		isPlayCorrect = true;
		LogUtil.v("Tavel_LiveFullScreenActivity", "onPrepared isPlayCorrect = " + isPlayCorrect);
	}

	/**
	 * 直播上报movie play
	 * @param liveChannel
	 */
	private void reportMoviePlay(LiveChannel liveChannel) {
		// Skips when no channel is loaded yet, after onDestroy has released the player, or when
		// play time is 0; clearTime runs after reading so a later report does not count the same
		// time again.
		if (liveChannel==null||player==null) {
			return;
		}
		long duration = player.getPlayTime();
		if (duration != 0) {
			try {
				JSONObject params = new JSONObject();
				params.put("name", liveChannel.name);
				params.put("nameId", liveChannel.vid);
				params.put("duration", duration);
				params.put("cid", String.valueOf(1304));
				LogUtil.v("Tavel mName = " + liveChannel.name + " ,duration = " + duration);
				player.clearTime();
				ProxyAnalytic.onEvent(this, "movie_play", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class OrientationListener implements SensorEventListener {

		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			// 加速度大小
			float ax = -values[0];
			float ay = -values[1];
			float az = -values[2];
			// Squared horizontal acceleration; the test below ignores readings whose horizontal
			// part is under half the vertical. Example: flat on a table, ax = ay = 0 and az ≈ 9.8,
			// so 0 >= 96 fails and nothing changes.
			float magnitude = ax * ax + ay * ay;
			// 设备在该模式下放置在桌面时，不触发orientation
			if (magnitude * 4 >= az * az) {

				// 方向角度
				float OneEightyOverPi = 57.29577957855f;
				float angle = OneEightyOverPi * (float) Math.atan2(-ay, ax);
				// Example: ax = 9.8, ay = 0 gives angle 0 and orientation 90, the
				// reverse-landscape band; ax = −9.8 gives about ±180, and −90 normalizes to 270,
				// the landscape band.
				int orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
				// Reacts only to a changed angle while the controls are not locked and the player
				// reports a playback state.
				if (orientation != lastOrientation && touchView != null && !touchView.isLocked()  //是否被锁屏
						&& player != null && player.isPlaybackState()) { // 播放中
					if (orientation > 225 && orientation < 315 || // 270
							orientation > 45 && orientation < 135) { // 90
						int requestedOR = getRequestedOrientation();
						// Updated even when no new task is created. Once a task exists the field
						// stays non-null, so the existing instance is posted again.
						lastOrientation = orientation;
						if (orientation > 225 && orientation < 315) {
							if(requestedOR != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
								orientationTask = new OrientationTask();
							}
						} else if (orientation > 45 && orientation < 135) {
							if(requestedOR != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
								orientationTask = new OrientationTask();
							}
						}

						if (orientationTask != null && orientationHandler != null) {
							// Posts are never removed, so several tasks can be queued; each
							// applies whatever lastOrientation holds when it runs.
							orientationHandler.postDelayed(orientationTask, hideDelayMs);
						}
					}
				}
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}
	private class OrientationTask implements Runnable {
		@Override
		public void run() {
			// Skips the change once the activity is finishing, since the post can outlive it.
			if(!isFinishing()) {
				applyOrientation(lastOrientation);
			}
		}
	}

	private void applyOrientation(int orientation) {
		// Rechecks playback because the state may have changed during the delay; angles outside
		// both bands change nothing.
		if(player != null && player.isPlaybackState()) {
			if (orientation > 225 && orientation < 315) { // 270
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (orientation > 45 && orientation < 135) { // 90
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The watchdog ticks are removed and the player released; nulling player makes
		// reportMoviePlay, the sensor listener and applyOrientation skip it.
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(1);
			handler = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}
	//根据channelInfo的name检查直播收藏状态
	private void updateFavState() {
		// isFavorite is reset before the scan so a channel change clears the old flag; if the
		// record list is null the previous value is pushed to touchView unchanged.
		List<LiveRecord> listLiveRecord = GreenDaoUtils.getLiveRecord();
		if (listLiveRecord != null) {
			LogUtil.v("Tavel_LiveFullScreenActivity", "listLiveRecord.size = " + listLiveRecord.size());
			isFavorite = false;
			for (int i = 0; i < listLiveRecord.size(); i++) {
				LogUtil.v("Tavel_LiveFullScreenActivity", "listLiveRecord = " + listLiveRecord.get(i).getTitle());
				if (listLiveRecord.get(i).getTitle().equals(channelInfo.name)) {
					isFavorite = true;
					break;
				}
			}
			LogUtil.v("Tavel_LiveFullScreenActivity","mCurrentChannel.mName = " + channelInfo.name);
		}
		touchView.setFavState(isFavorite);
	}

	//若当前播放节目列表关闭，当退出
	@Override
	public void onBackPressed() {
		// Back first closes a visible program list and only leaves when it is already hidden or
		// not yet built.
		if (programListView!=null) {
			if (programListView.getVisibility()==View.VISIBLE) {
				programListView.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 节目列表选中频道后回调
	 */
	@Override
	public void onLiveTypeChanged(final String liveTypeName, final LiveChannel liveChannel) {
		//上报initPlayer之前的
		reportMoviePlay(channelInfo);
		channelInfo = liveChannel;
		//click由initPlayer上报给新的
		this.liveTypeName = liveTypeName;
		// Restarts at the new channel's first source; sourceIndex and any running watchdog are
		// left as they are.
		initPlayer();
		//根据更新后的name检查收藏状态
		updateFavState();
		//拼装直播源列表
		updateLiveSourceList();
		//全屏顶部显示直播名称
		touchView.setLiveInfo(false,true,channelInfo.name);
		//收起节目列表
		if (programListView!=null) {
			programListView.setVisibility(View.GONE);
		}
		touchView.showFullTouchView();
	}

	@Override
	public void onScrollStart() {
		//改变频道取消计时器
		LogUtil.v("Tavel onChannelScrollresetHideTime");
		// Both scroll events reset the hide timer so the controls stay up while the list is being
		// browsed.
		touchView.resetHideTime();
	}

	@Override
	public void onScrollEnd() {
		//改变时间取消计时器
		LogUtil.v("Tavel onStageScrollresetHideTime");
		touchView.resetHideTime();
	}

	/**
	 * 改变视频源后执行
	 * @param position
	 * @param sources
     */
	@Override
	public void onChangeSourceItemClick(int position, String sources) {
		// The chosen source string needs at least 6 characters for the substring, and its own
		// prefix decides the play type.
		sourceIndex = position;
		isPlayCorrect = false;
		touchView.showLoadingView();
		// Among the methods here, only onPrepared clears this flag.
		isSwitchingSource = true;
		boolean isCibnType = sources.substring(0, 6).contains("cibn");
		Map<String, String> parament = new HashMap<String, String>();
		parament.put("name", channelInfo.name);
		//play different type
		if (isCibnType) {
			player.setPlayType(IVideoFactory.VIDEO_CIBN);
			playMode = 256;
		} else {
			player.setPlayType(IVideoFactory.VIDEO_OTHER);
			player.setDecodeType(101);
			player.changeScale(1);
			playMode = 257;
		}
		player.setVideoPath(sources.split("\\u0024")[0], parament);
		LogUtil.v("Tavel url = " + sources);
		touchView.showFullTouchView();
		// Restarts the watchdog: any pending tick is dropped, bufferTime returns to 0 and the
		// first tick fires after 1 s.
		handler.removeMessages(1);
		bufferTime = 0;
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void seekToHuibo(long seektime) {

	}

	@Override
	public void onComplete(Object result) {
		// The result is cast without checks; a null or empty list shows a toast and stops before
		// any player setup.
		final List<LiveChannel> channels=(List<LiveChannel>) result;
		HandlerUtils.runUITask(new Runnable() {
			@Override
			public void run() {
				//加载数据异常
				if (channels==null) {
					LogUtil.v("Tavel_LiveFullScreenActivity", "获取直播列表数据异常");
					Toast.makeText(LiveFullScreenActivity.this, "获取直播列表数据异常", Toast.LENGTH_SHORT).show();
					return;
				} else {
					//had data
					if (channels!=null&&channels.size()==0) {
						LogUtil.v("Tavel_LiveFullScreenActivity", "获取直播列表数据异常");
						Toast.makeText(LiveFullScreenActivity.this, "获取直播列表数据异常", Toast.LENGTH_SHORT).show();
						return;
					}
					LogUtil.v("Tavel_LiveFullScreenActivity", "mListChannel.size = " + channels.size());
					//get current channel
					for (int i = 0; i < channels.size(); i++) {
						// The first channel whose vid equals channelNo wins; with no match
						// channelInfo keeps its earlier value.
						if (channelNo.equals(channels.get(i).vid)) {
							channelInfo = channels.get(i);
							break;
						}
					}
				}
				// channels is non-null here because the null case returned above; with no match
				// the first channel is used.
				if (channelInfo==null&&channels.size()>0) {
					channelInfo = channels.get(0);
				}
				if (channelInfo==null) {
					return;
				}
				//已获取播放channel
				//设置用户手势动作VideoTouchView到播放器部分
				initTouchView();
				player.setOnPreparedListener(LiveFullScreenActivity.this);
                //显示切换节目列表
				programListView = new VideoFullScreenProgramListView(LiveFullScreenActivity.this);
				programListView.show(liveTypeName, channelInfo);
				// Added as a full-size child of the player and hidden until showLive(true) makes
				// it visible.
				player.addView(programListView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				programListView.setOnScrollListener(LiveFullScreenActivity.this);
				programListView.setOnProgramClickListener(LiveFullScreenActivity.this);
				programListView.setVisibility(View.GONE);
				
				// Landscape is forced once the list arrives; the sensor listener may later switch
				// to reverse landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				//check favorite state
				List<LiveRecord> listLiveRecord = GreenDaoUtils.getLiveRecord();
				if (listLiveRecord != null) {
					for (int i = 0; i < listLiveRecord.size(); i++) {
						// Reset on every pass, so the result is true only if some title matches;
						// an empty list leaves the previous value.
						isFavorite = false;
						if (listLiveRecord.get(i).getTitle().equals(channelInfo.name)) {
							isFavorite = true;
							break;
						}
					}
					touchView.setFavState(isFavorite);
				}
				// Runs last, once channelInfo, touchView and the listeners are all in place.
				initPlayer();
			}
		});
	}

}
