/*
 * Fragment that shows sport schedules in a vertical list, loaded through ScheduleLoader and grown
 * at either end. onShow starts the first load while the list is empty, and stopping a scroll at
 * the bottom or top requests rows to append or prepend. onSchedulesLoaded merges each result into
 * the adapter and updates the loading view and the no-data tip. While shown or resumed, the
 * fragment registers with ScheduleHolder as item-click listener and reports clicks to
 * ProxyAnalytic.
 */
package com.zenveria.media.main.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.bean.SportScheduleBean;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.entity.ScheduleHolder;
import com.zenveria.media.main.home.fragment.BaseChildFrag;
import com.zenveria.media.main.sport.schedule.ScheduleLoader;

import java.util.HashMap;
import java.util.List;

public class SportScheduleFrag extends BaseChildFrag implements OnItemClickListener<SportScheduleBean>, ScheduleLoader.ScheduleCallback {


    private LoadingView loadingView;

    /**
     * Message 1 shows the loading animation. It is sent with a 100 ms delay and cancelled in
     * onSchedulesLoaded, so a load that answers within 100 ms never shows the animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://loading
                    loadingView.showLoadingAnimator();
                    break;
            }
        }
    };
    protected String title;
    protected String type;
    protected int position;
    private RecyclerView recyclerView;
    private SportScheduleAdapter adapter;
    private View noDataView;
    private ScheduleLoader presenter;

    @Override
    public void onItemClick(View view, SportScheduleBean item, int position) {
        reportItemClick(view, item, position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sport_schedule, container, false);
        // The loader is created before the arguments are read so setSportCid can be applied;
        // without arguments no sport id is set.
        presenter = new ScheduleLoader(getContext());
        if (getArguments() != null) {
            title = getArguments().getString("title");
            type = getArguments().getString("type");
            position = getArguments().getInt("position");
                        presenter.setSportCid("TB63");
                    }
        bindViews(view);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.sport_schedule_recycler);
        loadingView = view.findViewById(R.id.loading_view);
        noDataView = view.findViewById(R.id.nodata_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new SportScheduleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Every row gets a bottom gap of one screen-fitted height unit, which acts as a
                // divider.
                outRect.set(0, 0, 0, ScreenParameter.getFitHeight(getContext(), 1));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loading starts only once scrolling settles at an edge. canScrollVertically(1)
                // false means the bottom is reached and rows are appended; canScrollVertically(-1)
                // false means the top is reached and rows are prepended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItems() != null) {
                    if (!recyclerView.canScrollVertically(1)) {
                                                handler.sendEmptyMessageDelayed(1, 100);
                        presenter.load(SportScheduleFrag.this, true);
                    } else if (!recyclerView.canScrollVertically(-1)) {
                                                handler.sendEmptyMessageDelayed(1, 100);
                        presenter.load(SportScheduleFrag.this, false);
                        LogUtil.d("SportScheduleFrag", "SCROLL_STATE_IDLE");
                    }
                }
            }


        });


    }

    @Override
    protected void onShow() {
        super.onShow();
        // Pending loading messages from an earlier visit are dropped before a fresh load can
        // start.
        ScheduleHolder.addListener(this);        handler.removeCallbacksAndMessages(null);

        // Only an empty list triggers a load here, so showing the fragment again keeps the
        // existing rows.
        if (ListUtils.isEmpty(adapter.getItems())) {
            loadingView.showLoadingAnimator();
            presenter.load(this, true);
        }
        if (!TextUtils.isEmpty(title)) {
            ProxyAnalytic.analyticClick(getActivity(), "\u9996\u9875|&" + title, "\u9996\u9875|&" + type);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Together with onResume and onPause, this keeps the fragment registered with
        // ScheduleHolder only while it is shown or resumed.
        ScheduleHolder.removeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        ScheduleHolder.addListener(this);


    }

    @Override
    public void onPause() {
        super.onPause();
        ScheduleHolder.removeListener(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any delayed message so it cannot touch loadingView after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void reportItemClick(View view, SportScheduleBean data, int position) {
        String item = "";
        if (!TextUtils.isEmpty(title)) {
            // With a title, labels start with this prefix, the title and a trailing |&; without
            // one, they carry only the row data.
            item = "\u9996\u9875|&" + title + "|&";
        }
        // A tap on the state view before the event starts (server time below startTime) is
        // reported as a favour action with hasReserve. Any other tap, including a tap on the state
        // view after the start, is reported as a plain click with pos in the extra values.
        if (view.getId() == R.id.state && TimerManager.getInstance().getServerTime() < data.startTime) {
                        ProxyAnalytic.analyticFavor(getActivity(), item, data.title, data.uuid, position, data.hasReserve);
        } else {
            HashMap<String, Object> values = new HashMap<>();
            values.put("pos", position);
            ProxyAnalytic.analyticClick(getActivity(), item + data.title, item + data.uuid, values);
        }

    }

    @Override
    public void onSchedulesLoaded(final List<SportScheduleBean> schedules, final boolean append) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // A result arriving after the activity is gone or finishing is dropped.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Cancels a still-pending delayed show so the animation cannot start after the
                // data has arrived.
                handler.removeMessages(1);
                loadingView.hideLoadingAnimator();
                if (!ListUtils.isEmpty(schedules)) {
                    // The first non-empty result becomes the adapter's list, and later results are
                    // merged into it. For example, with 20 rows, 5 appended rows go in at
                    // notifyItemRangeInserted(20, 5), while 5 prepended rows go in at 0 and shift
                    // the others down.
                    if (ListUtils.isEmpty(adapter.getItems())) {
                        adapter.setItems(schedules);
                        noDataView.setVisibility(View.GONE);
                    } else {
                        List<SportScheduleBean> items = adapter.getItems();
                        if (append) {
                            int position = items.size();
                            items.addAll(schedules);
                            adapter.notifyItemRangeInserted(position, schedules.size());
                        } else {
                            items.addAll(0, schedules);
                            adapter.notifyItemRangeInserted(0, schedules.size());
                        }
                    }
                } else {
                    // An empty result shows the no-data tip only when nothing is displayed; rows
                    // already shown stay.
                    if (ListUtils.isEmpty(adapter.getItems())) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }


}
