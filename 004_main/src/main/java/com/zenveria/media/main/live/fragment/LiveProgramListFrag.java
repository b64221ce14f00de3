/*
 * Shows a live channel's program guide as two lists: eight date rows, from today back seven days,
 * and the programs for the chosen date. On view creation it reads the channel vid and play type
 * from the arguments and loads all channels through LiveChannelManager. In onComplete it picks the
 * matching channel, builds the date list, then loads that channel's EPG and scrolls to the program
 * airing at server time. Choosing a date reloads that day's EPG into the existing program adapter,
 * and clicked programs pass their start and end times to the host's ProgramDetailClickListener.
 * Loader callbacks post all view work through HandlerUtils.runUITask.
 */
package com.zenveria.media.main.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RecyclerView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.fragment.BaseFragment;
import com.zenveria.media.main.live.adapter.ProgramDetailAdapter;
import com.zenveria.media.main.live.adapter.ProgramListAdapter;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveEpg;
import com.zenveria.media.main.live.model.LiveImageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Serves as listener for three sources: the untyped channel-list load, date-row selection from
 * ProgramListAdapter, and program clicks and item selection from ProgramDetailAdapter; the two
 * onProgramSelected overloads are told apart only by their parameter types.
 */
public class LiveProgramListFrag extends BaseFragment implements OnLoadListener, ProgramListAdapter.OnProgramSelectedListener,
                                       ProgramDetailAdapter.ProgramDetailListener {
    private RecyclerView dateRecyclerView;
    private RecyclerView programRecyclerView;
    private List<LiveImageInfo> dateList;
    private ProgramListAdapter dateAdapter;
    private List<LiveEpg> programList;
    private ProgramDetailAdapter programAdapter;
    private LoadingView loadingView;
    private ImageView noDataImage;
    /**
     * Compared with each LiveChannel.vid in onComplete to find the channel to show.
     */
    private String channelVid;
    /**
     * Set either by the channel search in onComplete or by loadPrograms, then handed to the EPG
     * loads and to the program adapter.
     */
    private LiveChannel channelInfo;
    private ProgramDetailClickListener clickListener;
    /**
     * Reaches the program adapter only through its constructor, so setClickListener must run
     * before the adapter is built for the adapter to receive it.
     */
    private Handler handler;
    /**
     * Replaced from the arguments in initData, and later by setCurrentPlayVideo; passed on to the
     * adapter via setPlayType.
     */
    private int currentPlayVideo = 256;

    /**
     * The bundle keys written here must match the ones initData reads back.
     */
    public static LiveProgramListFrag newInstance(String channelVid, int currentPlayVideo) {
        Bundle bundle = new Bundle();
        bundle.putString("mCurrentChannelVid", channelVid);
        bundle.putInt("mCurrentPlayVideo", currentPlayVideo);
        LiveProgramListFrag frag = new LiveProgramListFrag();
        frag.setArguments(bundle);

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.v("Devlog_LiveProgramListFrag", "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_live_program_list, container, false);
        // initViews must come first because initData starts the loading animation on loadingView.
        initViews(rootView);
        initData();
        initListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        dateRecyclerView = (RecyclerView) rootView.findViewById(R.id.program_list_recycler_date);
        programRecyclerView = (RecyclerView) rootView.findViewById(R.id.program_list_recycler);
        loadingView = (LoadingView) rootView.findViewById(R.id.program_loadingview);

        noDataImage = (ImageView) rootView.findViewById(R.id.program_no_data_image);
    }

    private void initData() {
        // Relies on creation through newInstance; a fragment created without arguments gets null
        // from getArguments().
        channelVid = getArguments().getString("mCurrentChannelVid");
        currentPlayVideo = getArguments().getInt("mCurrentPlayVideo");
        LogUtil.v("Devlog_LiveProgramListFrag", "mCurrentChannelVid = " + channelVid + ", mCurrentPlayVideo = " + currentPlayVideo);
        loadingView.showLoadingAnimator();
        // Passing this routes the channel list to onComplete(Object), which drives the rest of the
        // setup.
        LiveChannelManager.getInstance(getContext()).loadChannels(this);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a short label; any value
     * outside 1..7 keeps the initial label, the same as case 2.
     */
    private String weekdayName(int weekday) {
        String result = "周一";
        switch (weekday) {
            case 1:
                result = "周日";
                break;
            case 2:
                result = "周一";
                break;
            case 3:
                result = "周二";
                break;
            case 4:
                result = "周三";
                break;
            case 5:
                result = "周四";
                break;
            case 6:
                result = "周五";
                break;
            case 7:
                result = "周六";
                break;
        }
        return result;
    }

    private void initListeners() {
    }

    @Override
    public void onProgramSelected(final String date, final int position) {
        // date is the yyyyMMdd key built in initDateList, and position is the chosen date row,
        // passed on to refreshPrograms.
        loadingView.showLoadingAnimator();
        LiveChannelManager.getInstance(getContext()).loadEpgByDate(channelInfo, date, new OnLoadListener<LiveChannel>() {
            @Override
            public void onComplete(LiveChannel data) {
                handleLoaded(data);
            }

            public void handleLoaded(final LiveChannel liveChannel) {
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hideLoadingAnimator();
                        if (liveChannel != null) {
                            LogUtil.v("Devlog cibnEpgBeenList.size = " + liveChannel.epgList.size());
                            // When no program adapter exists yet, the loaded list is dropped and
                            // only the loading animation is hidden.
                            if (programAdapter != null) {
                                programAdapter.refreshPrograms(liveChannel.epgList, channelInfo, position);
                                noDataImage.setVisibility(View.GONE);
                                programRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noDataImage.setVisibility(View.VISIBLE);
                            programRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Overload called by ProgramDetailAdapter when a program is clicked; it does nothing until
     * setClickListener has supplied a listener.
     */
    @Override
    public void onProgramSelected(long startTime, long endTime) {
        LogUtil.v("Devlog onProgramDetailItemClick");
        if (clickListener != null) {
            clickListener.onProgramSelected(startTime, endTime);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // scrollToPositionWithOffset with offset 0 pins the row to the top edge, whereas
        // scrollToPosition alone only brings it into view.
        programRecyclerView.scrollToPosition(position);
        ((LinearLayoutManager) programRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * Returns both lists to the live state: the program adapter resets itself and the date adapter
     * drops its selection; either call is skipped while its adapter is not yet built.
     */
    public void toLive() {
        LogUtil.v("Devlog_LiveProgramListFrag", "toLive");
        if (programAdapter != null) {
            programAdapter.resetToLive();
        }
        if (dateAdapter != null) {
            dateAdapter.resetSelection();
        }
    }

    public void setClickListener(ProgramDetailClickListener clickListener, Handler handler) {
        this.clickListener = clickListener;
        this.handler = handler;
    }

    /**
     * The value is stored so that an adapter built later picks it up through setPlayType, and it
     * is also pushed at once to an adapter that already exists.
     */
    public void setCurrentPlayVideo(int currentPlayVideo) {
        this.currentPlayVideo = currentPlayVideo;
        LogUtil.v("Devlog_LiveProgramListFrag", "liveProgramDetailAdapter == null = " + (programAdapter == null));
        if (programAdapter != null) {
            programAdapter.setPlayType(currentPlayVideo);
        }
    }

    private void initDateList() {
        dateList = new ArrayList<>();
        int weekday = 0;
        // Eight passes, i being days before today, so row 0 is today; for example on a Wednesday,
        // i = 1 gives Tuesday with DAY_OF_WEEK 3.
        for (int i = 0; i < 8; i++) {
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -i);//往前推 i 天
            Date time = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
            String dateText = simpleDateFormat.format(time);
            weekday = calendar.get(Calendar.DAY_OF_WEEK);
            LiveImageInfo liveImageInfo = new LiveImageInfo();
            // The first row gets a fixed today label instead of its weekday name.
            if (i == 0) {
                liveImageInfo.setDayLabel("今天");
            } else {
                liveImageInfo.setDayLabel(weekdayName(weekday));
            }
            // dateText carries the display text "MM月dd日" and date the "yyyyMMdd" key, an
            // eight-digit string; the adapter receives both through these fields.
            liveImageInfo.setDateText(dateText);
            // This key is what onProgramSelected later passes to loadEpgByDate.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String dateKey = format.format(time);
            liveImageInfo.setDate(dateKey);
            dateList.add(liveImageInfo);
        }
        // Row positions in this adapter equal i, the number of days back from today.
        dateAdapter = new ProgramListAdapter(getContext(), dateList);
        dateAdapter.setOnProgramSelectedListener(this);
        //设置布局管理器
        dateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置适配器
        dateRecyclerView.setAdapter(dateAdapter);
    }

    /**
     * Switches the fragment to another channel. Only while no program adapter exists does it load
     * the EPG and build the adapter bound to channel; once one exists it does not reload, it only
     * resets play positions and the date selection.
     */
    public void loadPrograms(final LiveChannel channel) {
        channelInfo = channel;
        if (programAdapter == null) {
            LiveChannelManager.getInstance(getContext()).loadEpg(channel, new OnLoadListener<LiveChannel>() {
                @Override
                public void onComplete(LiveChannel data) {
                    handleLoaded(data);
                }

                public void handleLoaded(final LiveChannel liveChannel) {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (liveChannel != null) {
                                programList = liveChannel.epgList;
                                programAdapter = new ProgramDetailAdapter(getContext(), programList, channel, handler);
                                programAdapter.setListener(LiveProgramListFrag.this);
                                programAdapter.setPlayType(currentPlayVideo);
                                programRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                programRecyclerView.setAdapter(programAdapter);
                                programRecyclerView.setVisibility(View.VISIBLE);
                                noDataImage.setVisibility(View.GONE);
                            } else {
                                noDataImage.setVisibility(View.VISIBLE);
                                programRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } else {
            programAdapter.resetPlayPositions();
            dateAdapter.resetSelection();
        }
    }

    @Override
    public void onComplete(Object data) {
        // Unchecked cast: this callback is only registered with loadChannels, which delivers a
        // channel list.
        List<LiveChannel> list = (List<LiveChannel>) data;
        LogUtil.v("Devlog_LiveProgramListFrag", "mListChannel.size = " + (list == null ? 0 : list.size()));
        if (list != null) {
            // 找到当前频道
            for (int i = 0; i < list.size(); i++) {
                if (channelVid.equals(list.get(i).vid)) {
                    channelInfo = list.get(i);
                    break;
                }
            }
        }
        // Posted to the UI thread because initDateList creates an adapter and attaches it to a
        // RecyclerView.
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                initDateList();
            }
        });
        // The EPG load starts straight from this callback, whether or not a matching channel was
        // found.
        LiveChannelManager.getInstance(getContext()).loadEpg(channelInfo, new OnLoadListener<LiveChannel>() {
            @Override
            public void onComplete(LiveChannel data) {
                handleLoaded(data);
            }

            public void handleLoaded(final LiveChannel liveChannel) {
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hideLoadingAnimator();
                        LogUtil.v("Devlog_LiveProgramListFrag", "liveChannel == null = " + (liveChannel == null));
                        if (liveChannel != null) {
                            programList = liveChannel.epgList;
                            // Unlike the adapter built in loadPrograms, this one is bound to the
                            // channel chosen by vid.
                            programAdapter = new ProgramDetailAdapter(getContext(), programList, channelInfo, handler);
                            programAdapter.setListener(LiveProgramListFrag.this);
                            programAdapter.setPlayType(currentPlayVideo);
                            programRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            programRecyclerView.setAdapter(programAdapter);
                            // 滚动到当前正在播出的节目
                            for (int i1 = 0; i1 < programList.size(); i1++) {
                                if (programList.get(i1).compareWithTime(TimerManager.getInstance().getServerTime()) == 0) {
                                    programRecyclerView.scrollToPosition(i1);
                                    ((LinearLayoutManager) programRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i1, 0);
                                    break;
                                }
                            }
                            noDataImage.setVisibility(View.GONE);
                            programRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataImage.setVisibility(View.VISIBLE);
                            programRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    /**
     * Implemented by the host, which receives the start and end times of a clicked program through
     * onProgramSelected.
     */
    public interface ProgramDetailClickListener {
        void onProgramSelected(long start, long end);
    }
}
