/*
 * Shows one home tab as a decorated list with pull-to-refresh, load-more at the end of the list
 * and an empty-state tip. The arguments set by BaseChildFrag.newInstance give the tab type that is
 * passed to HomeBiz.loadPage. onShow loads or restores data and registers this fragment with the
 * MultyInfo, ScheduleHolder and CommonItemHolder listeners; onHide undoes this. Every load result
 * arrives in onComplete, and showData merges it into data on the UI thread, either replacing the
 * list or appending to it. onRecommendDataChange rebinds one row, and item clicks branch on the
 * type of the clicked object.
 */
package com.zenveria.media.main.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.bean.SportScheduleBean;
import com.zenveria.media.library.decoration.de.BaseDecoration;
import com.zenveria.media.library.decoration.holder.CommonItemHolder;
import com.zenveria.media.library.decoration.holder.DecorationHolder;
import com.zenveria.media.library.decoration.info.MultyInfo;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.decoration.widget.DecorateAdapter;
import com.zenveria.media.library.decoration.widget.DecorateRecyclerView;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.feed.HomeBiz;
import com.zenveria.media.main.home.entity.ScheduleHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildFrag extends BaseChildFrag implements SwipeRefreshLayout.OnRefreshListener, MultyInfo.OnDataChangeListener, OnItemClickListener, OnLoadListener<List<MultyInfo<CommonBean>>> {

    private DecorateRecyclerView recyclerView;
    private DecorateAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private View noDataTip;

    /**
     * Items currently held. When this is null or empty, the next result replaces the list instead
     * of being appended; showData clears it during a refresh.
     */
    private List<MultyInfo<CommonBean>> data;

    protected String title;
    protected String type;
    protected int position;

    /**
     * Message 1 shows the loading animation. Load-more sends it with a 100 ms delay and showData
     * removes it, so a page that arrives within 100 ms never shows the spinner.
     */
    @SuppressLint("HandlerLeak")
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingView.showLoadingAnimator();
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_child, container, false);
        title = getArguments().getString("title");
        type = getArguments().getString("type");
        position = getArguments().getInt("position");
        initViews(view);
        // Called after initViews because the base class may call onShow here, and onShow uses
        // loadingView, adapter and recyclerView.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        noDataTip = view.findViewById(R.id.nodata_tip);
        recyclerView = (DecorateRecyclerView) view.findViewById(R.id.frag_decoration_recycler);
        adapter = new DecorateAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Requests the next page when scrolling stops and the list can no longer scroll
                // down (direction 1), but only while the adapter holds a non-null data list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1) && adapter.getData() != null) {
                    loadingHandler.sendEmptyMessageDelayed(1, 100);
                    // Passes false here, while first load and refresh pass true.
                    HomeBiz.getInstance(getContext()).loadPage(type, ChildFrag.this, false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onShow() {
        // Drops any delayed spinner message still pending from an earlier load-more.
        loadingHandler.removeCallbacksAndMessages(null);
        if (ListUtils.isEmpty(data)) {
            loadingView.showLoadingAnimator();
            HomeBiz.getInstance(getContext()).loadPage(type, this, true);
        } else if (recyclerView.getChildCount() == 0) {
            // Data is cached but no rows are shown, as after onHide emptied the adapter, so the
            // cached items are put back without a reload.
            adapter.setData(data);
        }

        // Registered on show and removed in onHide, so these listeners follow the visible tab.
        MultyInfo.addOnDataChangeListener(this);
        ScheduleHolder.addListener(this);
        CommonItemHolder.setOnItemClickListener(this);
        ProxyAnalytic.analyticClick(getActivity(), "首页|&" + title, "首页|&" + type);
    }

    @Override
    protected void onHide() {
        loadingView.hideLoadingAnimator();
        MultyInfo.removeListener(this);
        ScheduleHolder.removeListener(this);
        CommonItemHolder.removeListener();
        // Empties the shown rows but keeps data, which onShow puts back later.
        adapter.setData(new ArrayList<>());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs onHide so the listeners are removed even if no hide hint came first.
        onHide();
    }

    @Override
    public void onRefresh() {
        HomeBiz.getInstance(getContext()).loadPage(type, this, true);
    }

    @Override
    public void onComplete(List<MultyInfo<CommonBean>> data) {
        showData(data);
    }

    public void showData(final List<MultyInfo<CommonBean>> items) {
        // Checked on the calling thread: during a pull-to-refresh the old list is dropped, so the
        // result replaces it instead of being appended.
        if (refreshLayout.isRefreshing()) data = null;
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                loadingHandler.removeMessages(1);
                refreshLayout.setRefreshing(false);
                loadingView.hideLoadingAnimator();
                // An empty or null result keeps the current list; the tip is shown only when
                // nothing is held at all.
                if (!ListUtils.isEmpty(items)) {
                    noDataTip.setVisibility(View.GONE);
                } else {
                    if (ListUtils.isEmpty(data)) {
                        noDataTip.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                if (ListUtils.isEmpty(data)) {
                    data = items;
                    adapter.setData(data);
                } else {
                    // Example: with 20 items held and 10 new ones, rows 20 to 29 are reported as
                    // inserted.
                    int position = data.size();
                    data.addAll(items);
                    adapter.notifyItemRangeInserted(position, items.size());
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        LogUtil.d("big", "onItemClick:" + position);
        if (data instanceof MultyInfo<?>) {
            MultyInfo bean = (MultyInfo) data;
            CommonBean info = (CommonBean) bean.getBean();
            // The next action does not navigate; it calls startCheck(0L) on every item in the bean
            // decoration's list.
            if ("com.zenveria.media.action.next".equals(info.getAction())) {
                List<MultyInfo> dataList = (List<MultyInfo>) ((BaseDecoration) bean.getDecoration()).getBaseInfoList();
                for (MultyInfo item : dataList) {
                    item.startCheck(0L);
                    LogUtil.d("big", "startCheck:" + position);
                }
            } else {
                IntentUtils.startActivity(getContext(), info);
            }
            reportItemClick(getActivity(), "首页|&" + title, info, position);
        } else if (data instanceof CommonBean) {
            CommonBean bean = (CommonBean) data;
            IntentUtils.startActivity(getContext(), bean);
            reportItemClick(getActivity(), "首页|&" + title, bean, position);
        } else if (data instanceof SportScheduleBean) {
            SportScheduleBean bean = (SportScheduleBean) data;
            String prefix = "首页|&" + title +"|&";
            // A tap on the state view of a match whose start time is still ahead of server time
            // goes to analyticFavor with the reserve flag. Any other tap is reported as a plain
            // click with its position.
            if (view.getId() == R.id.state && TimerManager.getInstance().getServerTime() < bean.startTime) {
                ProxyAnalytic.analyticFavor(getActivity(), prefix, bean.title, bean.uuid, position, bean.hasReserve);
            } else {
                HashMap<String, Object> pos = new HashMap<>();
                pos.put("pos", position);
                ProxyAnalytic.analyticClick(getActivity(), prefix + bean.title, prefix + bean.uuid, pos);
            }
        }
    }

    @Override
    public void onRecommendDataChange(MultyInfo data, int id) {
        LogUtil.d("big", "onRecommendDataChange:" + id);
        // indexOf returns -1 when the item is no longer in the adapter list, for example after
        // onHide emptied it, and then nothing happens.
        int position = adapter.getData().indexOf(data);
        Activity activity = getActivity();
        if (position >= 0 && activity != null && !activity.isFinishing()) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            // A row that is on screen is rebound in place; a row that is off screen is only marked
            // as changed, so it binds when it scrolls into view.
            if (view != null) {
                adapter.onBindViewHolder((DecorationHolder) recyclerView.getChildViewHolder(view), position);
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Also used by CategoryFragment. The tag is the prefix plus the title; the label uses the
     * entry id when it is non-empty and the title otherwise. Example: prefix P, title T and an
     * empty entry id give P|&T as both tag and label.
     */
    public static void reportItemClick(Activity activity, String prefix, CommonBean bean, int position) {
        HashMap<String, Object> pos = new HashMap<>();
        String tag = prefix + "|&" + bean.getTitle();
        String entryId = ProxyAnalytic.getEntryId("uuid", bean.getKey(), bean.getValue());
        String label = TextUtils.isEmpty(entryId) ? prefix + "|&" + bean.getTitle() : prefix + "|&" + entryId;
        pos.put("cid", bean.getCid());
        pos.put("pos", position);
        ProxyAnalytic.analyticClick(activity, tag, label, pos);
    }

}
