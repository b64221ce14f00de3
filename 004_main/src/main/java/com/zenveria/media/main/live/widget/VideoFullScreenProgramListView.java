/*
 * A full-screen overlay lists live categories in one column and each category's programs in
 * another, then reports the chosen program to its host. show() has to run first: it binds the
 * child views, builds both adapters and asks LiveChannelManager for the categories. The categories
 * come back through onComplete and are posted to the UI thread before they reach the channel
 * adapter. Choosing a category fills the stage adapter, and choosing a stage notifies the
 * ProgramClickListener and records the new category and channel. Touches on either list are passed
 * to the ScrollListener.
 */
package com.zenveria.media.main.live.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.RelativeLayout;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.adapter.FullscreenStageAdapter;
import com.zenveria.media.main.live.adapter.FullscreenChannelAdapter;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveType;

import java.util.ArrayList;
import java.util.List;

public class VideoFullScreenProgramListView extends RelativeLayout implements OnLoadListener<List<LiveType>>, FullscreenStageAdapter.StageSelectListener, FullscreenChannelAdapter.ChannelSelectListener {

    private RecyclerView channelRecycler;
    private RecyclerView stageRecycler;
    /**
     * Category to highlight, rebuilt from a bare title with an empty first argument; stays null
     * when show gets an empty name and no channel.
     */
    private LiveType currentLiveType;
    private RelativeLayout overlayLayout;
    /**
     * Empty list given to the channel adapter at setup; categories later reach the adapter through
     * setChannelData, not through this list.
     */
    private List<LiveType> channelTypes;
    private List<LiveChannel> stagePrograms;
    private FullscreenChannelAdapter channelAdapter;
    private FullscreenStageAdapter stageAdapter;
    private ProgramClickListener programClickListener;
    private ScrollListener scrollListener;
    private LiveChannel currentChannel;
    /**
     * Last list delivered by onComplete; null until then, so an early setChannel passes null to
     * the adapter.
     */
    private List<LiveType> liveTypes;

    public interface ScrollListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public interface ProgramClickListener {
        void onLiveTypeChanged(String liveTypeName, LiveChannel currentChannel);
    }

    public VideoFullScreenProgramListView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public VideoFullScreenProgramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.video_fullscreen_program_list, this, true);
    }

    /**
     * Views must be bound before setupViews uses the recyclers, and currentChannel must be set
     * before it because the fallback title is read from it. Calling show again rebuilds both
     * adapters and requests the categories again.
     */
    public void show(String initLiveTypeName, LiveChannel currentChannel) {
        bindViews();
        this.currentChannel = currentChannel;
        setupViews(initLiveTypeName);
        bindCloseListener();
    }

    private void bindViews() {
        channelRecycler = (RecyclerView) findViewById(R.id.program_list_recycler_channel);
        stageRecycler = (RecyclerView) findViewById(R.id.program_list_recycler_stage);
        overlayLayout = (RelativeLayout) findViewById(R.id.program_list_rl);
    }

    private void setupViews(String initLiveTypeName) {
        LogUtil.v("Gaosi_VideoFullScreenProgramListView", "initLiveTypeName = " + initLiveTypeName);
        // An empty name falls back to the channel's first title; for example, show(null, channel)
        // whose titles start with "News" highlights "News".
        if (TextUtils.isEmpty(initLiveTypeName) || TextUtils.equals("", initLiveTypeName)) {
            if (currentChannel != null) {
                currentLiveType = new LiveType("", currentChannel.titles[0]);
            }
        } else {
            currentLiveType = new LiveType("", initLiveTypeName);
        }
        LogUtil.v("Gaosi_VideoFullScreenProgramListView", "mCurrnetLiveTypeChoosed.name = " + (currentLiveType != null ? currentLiveType.getTitle() : null));

        channelTypes = new ArrayList<>();
        channelAdapter = new FullscreenChannelAdapter(getContext(), channelTypes);
        channelAdapter.setSelectListener(this);
        channelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        channelRecycler.setAdapter(channelAdapter);

        stagePrograms = new ArrayList<>();
        // The stage adapter receives the initial category at construction, which may be null.
        stageAdapter = new FullscreenStageAdapter(getContext(), stagePrograms, currentLiveType);
        stageAdapter.setListener(this);
        stageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        stageRecycler.setAdapter(stageAdapter);
        // Touching the stage list reports onScrollEnd, while touching the channel list reports
        // onScrollStart. Returning false leaves the event to the RecyclerView so scrolling still
        // works.
        stageRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollListener != null) {
                    scrollListener.onScrollEnd();
                }
                return false;
            }
        });
        channelRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollListener != null) {
                    scrollListener.onScrollStart();
                }
                return false;
            }
        });
        // The result comes back through onComplete, which needs channelAdapter to exist already.
        LiveChannelManager.getInstance(getContext()).loadTypes(this);
    }

    /**
     * Requests the categories again with this view as receiver; only useful after show, since
     * onComplete uses channelAdapter.
     */
    public void registerListener() {
        LiveChannelManager.getInstance(getContext()).loadTypes(this);
    }

    private void bindCloseListener() {
        // Tapping the backdrop only hides the view and keeps its selection state, so making it
        // visible again restores the previous lists.
        overlayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onChannelSelected(LiveType liveType, List<LiveChannel> items, LiveChannel currentItem, boolean isUseCacheData) {
        stageAdapter.updateStages(liveType, items, currentItem);
        LogUtil.v("Gaosi ___onChannelItemClick onChannelScroll");
        if (isUseCacheData) {
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }
    }

    @Override
    public void onStageSelected(LiveType currnetLiveType, LiveChannel currentChannel) {
        LogUtil.v("Gaosi_VideoFullScreenProgramListView", "mCurrnetLiveType = " + currnetLiveType.getTitle());
        if (programClickListener != null) {
            programClickListener.onLiveTypeChanged(currnetLiveType.getTitle(), currentChannel);
        }
        this.currentLiveType = currnetLiveType;
        this.currentChannel = currentChannel;
    }

    @Override
    public void onComplete(List<LiveType> liveTypes) {
        setLiveTypes(liveTypes);
    }


    @Override
    public void onStageAutoSelected(final int stagePosition) {
        LogUtil.v("__Gaosi onScrollToCertainPos");
        stageRecycler.scrollToPosition(stagePosition);

        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) stageRecycler.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(stagePosition, 0);

    }

    public void setLiveTypes(final List<LiveType> liveTypes) {

        // Posted to the UI thread so the list and adapter are always updated there, whichever
        // thread delivers the result.
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                LogUtil.v("Gaosi", "liveTypes.size = " + liveTypes.size());
                VideoFullScreenProgramListView.this.liveTypes = liveTypes;
                channelAdapter.setChannelData(currentLiveType, liveTypes, currentChannel);
            }
        });

    }

    /**
     * Before show, channelAdapter is null and the channel is only stored; show later overwrites it
     * with its own argument.
     */
    public void setChannel(LiveChannel liveChannel) {
        currentChannel = liveChannel;
        if(null != channelAdapter) {
            channelAdapter.setChannelData(currentLiveType, liveTypes, liveChannel);
        }

    }

    public void setOnProgramClickListener(ProgramClickListener programClickListener) {
        this.programClickListener = programClickListener;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
