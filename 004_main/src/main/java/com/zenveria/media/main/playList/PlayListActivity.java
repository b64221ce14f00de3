/*
 * Shows video categories as tabs over swipeable pages and plays a tapped item inline. A loader
 * first fetches the category titles. Each title becomes a PlayListView page in a ViewPager, paired
 * with a horizontal tab strip. Tapping an item moves one shared MainVideoView into that item's
 * frame and schedules a delayed PlayDelayTask, which fetches play info off the UI thread. The
 * result returns through onPlayInfo to showPlayInfo, which applies it only while the touch view is
 * attached and the uuid matches the latest scheduled task. currentPageView, playingItem and
 * playingPos are shared across these paths and cleared together by detachVideoView, while full
 * screen moves the same player between the page frame and the root layout.
 */
package com.zenveria.media.main.playList;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.brivelia.autofitviews.ViewPager;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.StringUtils;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.library.widget.OnTouchCallBack;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.detail.popup.DetailPopup;
import com.zenveria.media.main.playList.adapter.RecommendTagAdapter;
import com.zenveria.media.main.playList.model.PlayItem;
import com.zenveria.media.main.playList.model.RecommendTag;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player views (videoView, touchView, replayView) are built once, on the first call to
 * attachVideoView, and are then reused for every page and item instead of being created per tap.
 */
public class PlayListActivity extends BaseActivity {
    private View backButton, searchButton;
    private TextView titleView;
    private String title;
    private LoadingView loadingView;
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    /**
     * selectedTab is the index currently marked selected in categories. currentPage is the pager
     * index to show, and it can be preset from selectType before any page exists.
     */
    private int selectedTab = 0, currentPage = 0;
    private RecommendTagAdapter tabAdapter;
    private ArrayList<RecommendTag> categories;
    private View[] pageViews;
    /**
     * type is passed to loadTitles. When selectType is non-empty it is compared with each tag's
     * index to choose the starting page.
     */
    private String type = "", selectType = "";
    private FrameLayout currentPageView;
    private FrameLayout rootLayout;
    private MainVideoView videoView;
    private VideoTouchView touchView;
    /**
     * A value of -1 means no item is attached. onItemClick uses this field to ignore a second tap
     * on the item already playing.
     */
    private int playingPos = -1;
    /**
     * A value of 0 means the height has not been computed yet. It is computed once in
     * attachVideoView and is used both for the inline size and when leaving full screen.
     */
    private int fitHeight = 0;
    private DetailPopup detailPopup;
    private PlayListLoader loader;
    /**
     * This is the episode idx parsed from the tapped item. showPlayInfo uses it to pick a matching
     * set and then resets it to -1.
     */
    private int setIndex = -1;
    private View replayView;
    private VideoPlayInfo playInfo;
    /**
     * This is the most recently scheduled play request. Its uuid is the one showPlayInfo accepts
     * results for.
     */
    private PlayDelayTask delayTask;
    private PlayItem playingItem;
    /**
     * This field is written only in onDestroy. reportPlayProgress falls back to it when the player
     * reports a negative position.
     */
    private long savedPosition;
    /**
     * Set only when onPause actually paused a player, so onResume restarts playback only in that
     * case.
     */
    private boolean resumePlayback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
        // initViews must run before loadIntent, because loadIntent writes titleView and its loader
        // callbacks use tabRecyclerView, viewPager and loadingView.
        initViews();
        loadIntent();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        searchButton = findViewById(R.id.search_img);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.zenveria.media.action.SearchActivity");
                intent.setPackage(ComponentContext.getPackageName());
                startActivity(intent);
                ProxyAnalytic.analyticClick(PlayListActivity.this, "搜索", "搜索");
            }
        });
        backButton = findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailPopup = new DetailPopup(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        tabRecyclerView = (RecyclerView) findViewById(R.id.tab_recyclerview);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.addItemDecoration(new SpacingDecoration());
        viewPager = (ViewPager) findViewById(R.id.game_viewpager);
        viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scrolling releases the attached video so it stops when its page is left. The one
                // exception is a callback where both the current item and the scrolled position
                // are 0, which also covers the first page reporting its resting offset.
                if (!(viewPager.getCurrentItem() == 0 && position == 0)) {
                    // 释放视频
                    releaseVideo();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Pages load lazily. The first time a page is selected, its PlayListView fetches
                // data, and later selections reuse what it already holds.
                if (position != -1 && position <= pageViews.length - 1) {
                    PlayListView playListView = (PlayListView) pageViews[position];
                    if (!playListView.hasData()) {
                        playListView.loadData();
                    }
                }
                currentPage = position;
                // Both swipes and tab taps end here, so the tab highlight and strip scroll always
                // follow the pager.
                selectTab(viewPager.getCurrentItem());
                tabRecyclerView.getLayoutManager().scrollToPosition(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The animation stays until onTitlesLoaded hides it. If the title list comes back empty it
        // is not hidden.
        loadingView.showLoadingAnimator();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is reported only when the activity is finishing. An ordinary pause just pauses
        // the player below.
        if (isFinishing()) {
            // 上报播放进度
            reportPlayProgress(playingItem);
        }
        if (videoView != null) {
            videoView.pause();
            resumePlayback = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (resumePlayback) {
            if (videoView != null) {
                videoView.start();
            }
        }
        resumePlayback = false;
    }

    private void showPageViews(ArrayList<RecommendTag> tags) {
        // One page is built per tag, eagerly and in order, so pageViews, categories and the tabs
        // share the same indexes.
        pageViews = new View[tags.size()];
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i] = createPageView(tags.get(i).getIndex());
        }
        PlayListPagerAdapter pagerAdapter = new PlayListPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The listener removes itself so it runs once, after the pager has been laid out. If
        // currentPage is nonzero, setCurrentItem fires onPageSelected and that page loads. Page 0
        // is loaded directly because selecting the index the pager already shows does not fire
        // onPageSelected.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewPager.setCurrentItem(currentPage);
                PlayListView playListView = (PlayListView) pageViews[0];
                if (!playListView.hasData()) {
                    playListView.loadData();
                }
            }
        });
    }

    private PlayListView createPageView(int type) {
        PlayListView playListView = new PlayListView(this);
        playListView.setType(type);
        playListView.setOnPlayListClickEvent(new PlayListView.OnPlayListClickListener() {
            @Override
            public void onItemClick(View view, PlayItem item, int pos) {
                // 全屏返回
                if (touchView != null && touchView.isFullScreen()) {
                    return;
                }

                // A position of -1 is invalid. Tapping the item that is already attached does
                // nothing, so playback is not restarted.
                if (pos == -1 || playingPos == pos) {
                    return;
                }
                // 上报播放进度
                reportPlayProgress(playingItem);
                // 上报item点击
                reportItemClick(item, pos);
                // The previous item's progress is reported before attaching, because
                // attachVideoView calls detachVideoView, which clears playingItem and playingPos.
                // Both are then set to the new item afterward.
                attachVideoView(view, item);
                playingItem = item;
                playingPos = pos;
            }

            @Override
            public void onItemChecked(PlayItem item, boolean isFavView, boolean isFavButton) {
                // The popup is anchored to the pager at offset 0,0 with no gravity. The item and
                // isFavView arguments are not used here.
                if (detailPopup != null) {
                    if (isFavButton) {
                        // The popup opens only for the share button (share_fav_btn).
                        detailPopup.showAtLocation(viewPager, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Dismissal only detaches and pauses the player. It does not release the player.
                detachVideoView();
            }
        });
        return playListView;
    }

    /**
     * Each of the three extras is optional. A missing title leaves titleView untouched, and a
     * missing type or selectType stays as the empty string.
     */
    private void loadIntent() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title");
                titleView.setText(title);
            }
        }

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("type")) {
                type = getIntent().getExtras().getString("type");
            }
        }

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("selectType")) {
                selectType = getIntent().getExtras().getString("selectType");
            }
        }

        // Both listeners are installed before loadTitles so that no result can arrive without a
        // handler.
        loader = new PlayListLoader();
        loader.setListener(new PlayListLoader.OnListLoadListener() {
            @Override
            public void onVideosLoaded(ArrayList<PlayItem> items, int pages) {

            }

            @Override
            public void onTitlesLoaded(final ArrayList<RecommendTag> list) {
                if (isFinishing()) {
                    return;
                }

                // With a null or empty list nothing is built, and the loading animation keeps
                // running.
                if (ListUtils.isEmpty(list)) {
                    return;
                }
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        categories = list;
                        // 重置页面索引
                        if (!TextUtils.isEmpty(selectType)) {
                            // The loop compares each tag's index as a string and does not break,
                            // so the last match wins. For example, selectType "5" with tag indexes
                            // 3, 5, 8 gives currentPage 1. With no match, currentPage keeps its
                            // previous value.
                            for (RecommendTag tag : categories) {
                                if (TextUtils.equals(String.valueOf(tag.getIndex()), selectType)) {
                                    currentPage = categories.indexOf(tag);
                                }
                            }
                        }
                        loadingView.hideLoadingAnimator();
                        tabAdapter = new RecommendTagAdapter(PlayListActivity.this, categories);
                        tabAdapter.setListener(new RecommendTagAdapter.OnTagClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // This bounds check stops a tap from selecting a page the adapter
                                // does not have.
                                if (position == -1 || position > viewPager.getAdapter().getCount() - 1) {
                                    return;
                                }
                                currentPage = position;
                                // Tapping the tab already shown only updates currentPage. Other
                                // taps send an analytics event and move the pager, whose
                                // onPageSelected then updates the highlight.
                                if (position != viewPager.getCurrentItem()) {
                                    ProxyAnalytic.analyticClick(PlayListActivity.this, categories.get(currentPage).getTitle(), String.valueOf(categories.get(currentPage).getIndex()));
                                    viewPager.setCurrentItem(position);
                                }
                            }
                        });
                        tabRecyclerView.setAdapter(tabAdapter);
                        // The strip is scrolled once, after its first layout, so that a
                        // preselected tab is visible.
                        tabRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tabRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                tabRecyclerView.scrollToPosition(currentPage);
                            }
                        });
                        // Pages are built last, after currentPage has its final value, because
                        // showPageViews applies currentPage after layout.
                        showPageViews(categories);
                    }
                });
            }

        });

        loader.setPlayInfoListener(new PlayListLoader.OnVideoInfoListener() {
            @Override
            public void onPlayInfo(VideoPlayInfo videoInfo) {
                // Each guard drops the result. A null currentPageView means the video was detached
                // after the request was made, and a result with no sets has nothing to play.
                if (isFinishing()) {
                    return;
                }

                if (videoInfo == null) {
                    return;
                }

                if (currentPageView == null) {
                    return;
                }

                if (ListUtils.isEmpty(videoInfo.mSetsInfo)) {
                    return;
                }

                showPlayInfo(videoInfo);
            }
        });
        loader.loadTitles(type);
    }

    /**
     * This is also called from inMobileState2Play with the cached playInfo. The uuid check inside
     * then passes only if delayTask still refers to the same item.
     */
    private void showPlayInfo(final VideoPlayInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after the touch view has lost its parent, or that are for
                // another item than the last one scheduled, are dropped here.
                if (touchView != null && touchView.getParent() != null && TextUtils.equals(videoInfo.uuid, delayTask.uuid)) {
                    playInfo = videoInfo;
                    // The row defaults to 0. For example, sets with idx 1, 2, 3 and setIndex 2
                    // give row 1. setIndex is reset to -1 after a match so it applies to one
                    // result only.
                    int row = 0;
                    if (setIndex != -1) {
                        for (int i = 0; i < videoInfo.mSetsInfo.size(); i++) {
                            if (videoInfo.mSetsInfo.get(i).idx == setIndex) {
                                row = i;
                                setIndex = -1;
                            }
                        }
                    }
                    VideoSetInfo setInfo = videoInfo.mSetsInfo.get(row);
                    touchView.setVideoInfo(false, setInfo.name);
                    // The player type follows the chosen set's site name: one specific site value
                    // selects the dedicated type, and every other site uses VIDEO_OTHER.
                    if (TextUtils.equals(setInfo.getSiteInfo().mSite, "pptv")) {
                        videoView.setPlayType(IVideoFactory.VIDEO_PPTV);
                    } else {
                        videoView.setPlayType(IVideoFactory.VIDEO_OTHER);
                    }
                    // Handing the link to the touch view is what starts loading the stream into
                    // the player.
                    touchView.setVideoPath(setInfo.getSiteInfo().mlink, null);
                }
            }
        });
    }

    /**
     * The old index is bounds-checked against categories before it is cleared. The new index is
     * not checked, and the shown caller passes the pager's current item.
     */
    private void selectTab(int pos) {
        // set old selected tab
        if (selectedTab <= categories.size() - 1) {
            categories.get(selectedTab).setSelected(false);
            tabAdapter.notifyItemChanged(selectedTab);
        }

        // set new selected tab
        this.selectedTab = pos;
        categories.get(selectedTab).setSelected(true);
        tabAdapter.notifyItemChanged(selectedTab);
    }

    private void attachVideoView(View view, PlayItem item) {
        if (view == null) {
            return;
        }

        try {
            // 适配高度
            if (fitHeight == 0) {
                // This converts a design height of 424 into a screen-fitted pixel height with
                // ScreenParameter.
                fitHeight = ScreenParameter.getFitHeight(this, 424);
            }
            LogUtil.d("addVideoView---->");
            // 移除播放控件
            detachVideoView();
            // 添加播放控件
            currentPageView = (FrameLayout) view;
            if (rootLayout == null) {
                rootLayout = (FrameLayout) findViewById(R.id.root_view);
            }

            // This first-time setup builds the player, its replay overlay and its touch
            // controller, and wires up their callbacks.
            if (videoView == null) {
                videoView = new MainVideoView(this);
                // Height here is fitHeight, the same height used when leaving full screen.
                android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, fitHeight);
                //初始化重新播放控件
                replayView = LayoutInflater.from(this).inflate(R.layout.ly_replay_view, null);
                replayView.setClickable(true);
                android.widget.FrameLayout.LayoutParams replayLp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                replayLp.gravity = Gravity.CENTER;
                // The overlay fills the player and is hidden until onComplete brings it to the
                // front.
                videoView.addView(replayView, replayLp);
                replayView.setVisibility(View.GONE);
                //设置背景图
                replayView.findViewById(R.id.replay_layout).setBackgroundDrawable(DrawableUtils.getGradientDrawable(this, "#4f000000", 27));
                TextView textView = (TextView) replayView.findViewById(R.id.replay_text);
                textView.setText("重新播放");
                ImageView replayImg = (ImageView) replayView.findViewById(R.id.video_replay);
                final ImageView videoReplayBg = (ImageView) replayView.findViewById(R.id.video_replay_bg);
                // Glide loads the item's extra value as the overlay background image, skipping the
                // memory cache.
                Glide.with(this).load(item.getExtra()).skipMemoryCache(true).into(videoReplayBg);
                replayImg.setBackgroundResource(R.drawable.image_video_replay);
                videoView.setLayoutParams(layoutParams);
                //重新播放
                replayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("replay");
                        // Replay hides the overlay and shows the loading view before asking the
                        // player to replay.
                        replayView.setVisibility(View.GONE);
                        touchView.showLoadingView();
                        videoView.replay();
                    }
                });
                touchView = new VideoTouchView(this);
                // The touch view and the player are linked both ways: setPlayer here and
                // setTouchController below.
                touchView.setPlayer(videoView);
                touchView.setParentViewPager(viewPager);
                touchView.setCanChangeSize(true);
                videoView.setTouchController(touchView);
                touchView.setOnVideoTouchCallBack(new OnTouchCallBack() {
                    @Override
                    public void OnFullScreen(boolean fullScreen) {
                        setFullScreen(fullScreen);
                    }

                    @Override
                    public void onComplete() {
                        // This is posted to the UI thread. It hides the controls, leaves full
                        // screen, then raises the replay overlay above the player content.
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                if (touchView != null) {
                                    touchView.hideView();
                                    setFullScreen(false);
                                }

                                if (replayView != null) {
                                    replayView.bringToFront();
                                    replayView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void inMobileState2Play() {
                        // This re-applies the last fetched play info without fetching again.
                        if (touchView != null) {
                            touchView.hideView();
                            showPlayInfo(playInfo);
                        }
                    }

                    @Override
                    public void onNetChangedReplay() {
                        // The posted task reopens the current video only while both the touch view
                        // and the player exist.
                        if (isFinishing()) {
                            return;
                        }

                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                if (touchView != null && videoView != null) {
                                    touchView.hideView();
                                    touchView.showLoadingView();
                                    videoView.openVideo();
                                }
                            }
                        });
                    }
                });
            }

            //检查当前的view是否已经存在父控件
            if (videoView.getParent() != null && videoView.getParent() != currentPageView) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                // The player is moved only when it sits in a different parent, such as the root
                // layout or another page's frame. When it is already in currentPageView nothing is
                // added, since Android rejects adding a view that already has a parent.
                currentPageView.addView(videoView);
            } else if (videoView.getParent() == null) {
                currentPageView.addView(videoView);
            }
            // Each attach resets the controls. It shows the new title, hides any replay overlay
            // and shows loading until play info arrives.
            touchView.hideView();
            touchView.setVideoInfo(false, item.getTitle());
            replayView.setVisibility(View.GONE);
            touchView.setPlayer(videoView);
            if (videoView != null) {
                touchView.showLoadingView();
                schedulePlay(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The uuid, type and index are parsed from the item's key/value lists. setIndex is overwritten
     * on every call, to -1 when no index is present.
     */
    private void schedulePlay(PlayItem item) {
        String uuid = "";
        String type = "";
        String keys = item.getKeys();
        String value = item.getValues();
        int index = -1;
        if (!TextUtils.isEmpty(keys) && !TextUtils.isEmpty(value)) {
            String[] key = keys.split("\\|");
            // The keys field holds "|"-separated keys and the values field holds the matching
            // values in the same order. For example, keys "uuid|type|index" with values "a1|2|3"
            // gives uuid "a1", type "2" and index 3. If the two lists differ in length, nothing is
            // parsed and the toast below is shown.
            String[] val = value.split("\\|");
            if (key.length == val.length) {
                for (int i = 0; i < key.length; i++) {
                    String k = key[i];
                    String v = val[i];
                    if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                        if (TextUtils.equals("uuid", k)) {
                            uuid = v;
                        } else if (TextUtils.equals("type", k)) {
                            type = v;
                        } else if (TextUtils.equals("index", k)) {
                            // A non-numeric index value falls back to -1, which means no set is
                            // preferred.
                            index = StringUtils.parseInt(v, -1);
                        }
                    }
                }
            }
        }

        setIndex = index;

        // Any pending task is cancelled before the new one is posted 500 ms later. Rapid taps
        // within that window therefore fetch play info only for the last item, and delayTask.uuid
        // becomes the id showPlayInfo accepts.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(type)) {
            HandlerUtils.removeUITask(delayTask);
            delayTask = new PlayDelayTask(uuid, type, index);
            HandlerUtils.runUITask(delayTask, 500);
        } else {
            // Play info is not requested when either uuid or type is missing.
            Toast.makeText(this, "该视频暂时无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    private void detachVideoView() {
        // This does nothing unless a frame is attached. It pauses the player only when it is in a
        // playback state and never releases it.
        if (currentPageView != null) {
            currentPageView.removeView(videoView);
            currentPageView = null;
            playingItem = null;
            playingPos = -1;
            if (videoView != null) {
                // 视频断开时暂停播放
                if (videoView.isPlaybackState()) {
                    videoView.pause();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full screen, every key event goes to the touch view, and the activity's own handling
        // is skipped.
        if (videoView != null && touchView != null && touchView.isFullScreen()) {
            return touchView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // The position is read before releaseVideo, because release happens right after.
            savedPosition = videoView.getPosition();
        }
        // 释放视频
        releaseVideo();
        // Setting this to null makes later callbacks guarded by videoView != null skip their work.
        videoView = null;
        super.onDestroy();
    }

    private void releaseVideo() {
        // Detaching comes first so the frame and playing fields are cleared. The player is then
        // released only when it is in a playback state.
        detachVideoView();
        if (videoView != null) {
            // 视频播放中时释放
            if (videoView.isPlaybackState()) {
                videoView.release();
            }
        }
    }

    // 设置是否全屏显示
    private void setFullScreen(boolean FullScreen) {
        // With no attached frame this method changes nothing, not even the orientation.
        if (currentPageView != null) {
            setRequestedOrientation(FullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (touchView != null) {
                touchView.setFullScreen(FullScreen);
            }
            if (FullScreen) {
                //当前是否处于全屏情况 将视频切换到全屏
                currentPageView.removeView(videoView);
                // To enter full screen, the player leaves the page frame, joins rootLayout at full
                // size, and is brought above the pager and tabs.
                android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
                if (videoView != null) {
                    videoView.setLayoutParams(layoutParams);
                    rootLayout.addView(videoView, layoutParams);
                    videoView.bringToFront();
                }
            } else {
                // To leave full screen, the player returns to fitHeight and is moved from its
                // current parent back into the page frame.
                android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, fitHeight);
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                if (videoView != null) {
                    videoView.setLayoutParams(layoutParams);
                    currentPageView.addView(videoView);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: hide visible controls, then leave full screen, then dismiss
        // the popup, and only then finish the activity.
        if (touchView != null) {
            if (touchView.isShowingView()) {
                touchView.hideView();
                return;
            }
            if (touchView.isFullScreen()) {
                setFullScreen(false);
                return;
            }
        }
        if (detailPopup != null) {
            if (detailPopup.isShowing()) {
                detailPopup.dismiss();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * This is the position of the last tapped item. Progress reports send it as subName.
     */
    private int lastClickPos;

    // 上报item点击信息
    private void reportItemClick(PlayItem item, int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            lastClickPos = pos;
            jsonObject.put("name", item.getTitle());
            jsonObject.put("nameId", item.getUuid());
            jsonObject.put("subName", item.getTitle());
            jsonObject.put("cid", item.getType());
            jsonObject.put("pos", pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event name depends on the item's action: the ad action sends "click" and any other
        // action sends "movie_click". If a put fails, the partly filled object is still sent.
        if (TextUtils.equals(item.getAction(), "myvst.intent.action.playAd")) {
            ProxyAnalytic.onEvent(this, "click", jsonObject);
        } else {
            ProxyAnalytic.onEvent(this, "movie_click", jsonObject);
        }
    }

    // 上报item播放信息
    private void reportPlayProgress(PlayItem item) {
        if (videoView != null && item != null) {
            // getPlayTime is sent as duration. A value of zero means there is nothing to report,
            // and nothing is sent.
            long duration = videoView.getPlayTime();
            if (duration == 0) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", item.getTitle());
                jsonObject.put("nameId", item.getUuid());
                jsonObject.put("subName", "" + lastClickPos);
                jsonObject.put("cid", item.getType());
                jsonObject.put("site", "pptv");
                long pos = videoView.getPosition();
                if (pos < 0) {
                    pos = savedPosition;
                }
                // playPerc uses integer division. For example, position 30000 with video duration
                // 120000 gives 30000*100/120000 = 25. A duration of zero or less sends 0.
                jsonObject.put("playPerc", touchView.getVideoDuration() > 0 ? pos * 100 / touchView.getVideoDuration() : 0L);
                jsonObject.put("duration", duration);
                // clearTime runs only after the play time has been read into the report.
                videoView.clearTime();
                ProxyAnalytic.onEvent(this, "movie_play", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter serves the fixed pageViews array. Pages live for the whole activity, so
     * destroyItem only removes them from the container.
     */
    private class PlayListPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pageViews != null && position <= pageViews.length - 1) {
                container.removeView(pageViews[position]);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An index outside the array returns null and adds nothing.
            if (pageViews != null && position <= pageViews.length - 1) {
                container.addView(pageViews[position]);
                return pageViews[position];
            }
            return null;
        }
    }

    private class SpacingDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        /**
         * Both sizes are screen-fitted from design values 30 and 42.
         */
        private int spacing = ScreenParameter.getFitSize(PlayListActivity.this, 30);
        private int edgeSpacing = ScreenParameter.getFitSize(PlayListActivity.this, 42);

        @Override
        public void getItemOffsets(Rect outRect, int position, android.support.v7.widget.RecyclerView parent) {
            // The first item gets the wider edge inset on its left, and the last item gets it on
            // its right. Neighbors are 2 × spacing apart. With a single item, position 0 matches
            // first, so its right side gets spacing, not the edge inset.
            if (position == 0) {
                outRect.set(edgeSpacing, 0, spacing, 0);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(spacing, 0, edgeSpacing, 0);
            } else {
                outRect.set(spacing, 0, spacing, 0);
            }
        }
    }

    /**
     * This holds one play request's parameters. Its uuid is compared in showPlayInfo to discard
     * stale results.
     */
    private class PlayDelayTask implements Runnable {
        private String uuid;
        private String type;
        private int index;

        public PlayDelayTask(String uuid, String type, int index) {
            this.uuid = uuid;
            this.type = type;
            this.index = index;
        }

        @Override
        public void run() {
            // The fetch is skipped if the activity is finishing or the loader is gone.
            if (isFinishing()) {
                return;
            }

            if (loader == null) {
                return;
            }

            // The load runs off the UI thread. Its result comes back through onPlayInfo.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // The loader reports back through the onPlayInfo listener set in loadIntent.
                    loader.loadPlayInfo(uuid, type, index, 1);
                }
            });
        }
    }
}
