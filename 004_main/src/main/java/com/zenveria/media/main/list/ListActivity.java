/*
 * Shows a three-column grid of videos, loaded either by a uuid or by a category (topId) narrowed
 * by filter tabs. onCreate runs initViews and then initData, which reads the intent extras and
 * creates a VideoListLoader. In category mode the filters load first, and onFiltersLoaded fills
 * the search tabs and starts the first page. In uuid mode the tabs are hidden and the first page
 * loads at once. Scrolling to the bottom requests the next page while the shared loading flag is
 * false, and onVideosLoaded either replaces or appends the adapter's items and ends them with a
 * "load more" or "all loaded" footer item.
 */
package com.zenveria.media.main.list;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.list.adapter.ListAdapter;
import com.zenveria.media.main.list.filter.VideoItem;
import com.zenveria.media.main.list.filter.VideoListLoader;
import com.zenveria.media.main.widget.ListSearchView;
import com.zenveria.media.main.widget.LoadMoreRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页
 */
public class ListActivity extends BaseActivity {
    /**
     * The pending delayed reload, kept so that a newer tab selection can cancel it before it runs.
     */
    private RefreshTask refreshTask;
    /**
     * Used only to post and remove RefreshTask; it handles no messages of its own.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Window y of the grid, measured after the search view collapses; the idle-scroll check
     * compares the first child's y against it to decide when to expand the search view again.
     */
    private int listTop;
    private TextView titleView;
    private View backButton;
    private View searchButton;
    private LoadingView loadingView;
    private ListAdapter adapter;
    private ListSearchView searchView;
    private LoadMoreRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Footer items appended after the videos: view type 1 is "load more" and view type 2 is "all
     * loaded". Each is created once and reused, so removeItem can take the current footer out
     * before a new page is appended.
     */
    private VideoItem typeOneItems;
    private VideoItem typeTwoItems;

    private VideoListLoader loader;
    /**
     * Set true by loadData and reset by the load callbacks; while it is true, reaching the bottom
     * does not request another page.
     */
    private boolean loading = false;
    private String topId = "1";
    /**
     * An empty uuid means category mode with filter tabs; a non-empty uuid makes every load go
     * through loadVideoPage instead.
     */
    private String uuid = "";
    private String title;
    private View emptyView;
    private String specialType = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initViews must run first, because initData sets the title and its loader callbacks use
        // the views and the adapter.
        initViews();
        initData();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        //返回按钮
        backButton = findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        titleView = (TextView) findViewById(R.id.list_top_title);
        //搜索按钮
        searchButton = findViewById(R.id.search_img);
        emptyView = findViewById(R.id.empty_view);
        searchView = (ListSearchView) findViewById(R.id.search_tab);
        // Debounce: each tab selection cancels the pending refresh and schedules a new first-page
        // load 400 ms later, so quick successive selections produce one request.
        searchView.setOnSearchTabCallBack(new ListSearchView.SearchTabCallBack() {
            @Override
            public void onSelected() {
                handler.removeCallbacks(refreshTask);
                refreshTask = new RefreshTask();
                handler.postDelayed(refreshTask, 400);
            }
        });
        // Tapping the collapsed search view expands it (type 0) and jumps the grid back to its
        // first item.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.updateType(true, 0);
                recyclerView.scrollToPosition(0);
            }
        });
        //搜索
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.zenveria.media.action.SearchActivity");
                intent.setPackage(ComponentContext.getPackageName());
                startActivity(intent);
                // 上报点击搜索的事件
                ProxyAnalytic.analyticClick(ListActivity.this, "搜索", "搜索");
            }
        });
        //列表
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.search_result_recy);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with item 0 visible and its top at or below listTop, the
                // grid is back at its very top, so the search view is expanded again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        View view = layoutManager.getChildAt(0);
                        int[] itemLocation = new int[2];
                        view.getLocationInWindow(itemLocation);
                        if (itemLocation[1] >= listTop) {
                            searchView.updateType(true, 0);
                        }
                    }
                    // canScrollVertically(1) is false only at the bottom edge; the next page is
                    // then requested unless a load is already running.
                    if (!loading && !recyclerView.canScrollVertically(1)) {
                        loadData(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Any vertical scroll collapses the search view to type 1 once. Because that
                // changes the layout, the grid's new window top is read after the next layout
                // pass, and the listener removes itself so it runs only that one time.
                if (dy != 0 && searchView != null && searchView.getCurrentType() != 1) {
                    searchView.updateType(false, 1);
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int[] itemLocation = new int[2];
                            recyclerView.getLocationInWindow(itemLocation);
                            listTop = itemLocation[1];
                        }
                    });
                }
            }
        });
        adapter = new ListAdapter(this);
        adapter.setOnItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoItem item, int position) {
                Intent intent = new Intent("com.zenveria.media.action.MediaDetail");
                intent.putExtra("uuid", item.getUuid());
                intent.setPackage(ComponentContext.getPackageName());
                startActivity(intent);
                // The analytics event is sent after the detail screen is started, with the adapter
                // position of the tapped item.
                reportClick(item, position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        //初始化参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("topId")) {
                topId = getIntent().getExtras().getString("topId");
            }
            if (getIntent().getExtras().containsKey("uuid")) {
                uuid = getIntent().getExtras().getString("uuid");
            }
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title");
                titleView.setText(title);
            }
            if (getIntent().getExtras().containsKey("specialType")) {
                specialType = getIntent().getExtras().getString("specialType");
            }
        }
        LogUtil.d("initData cid= " + topId + "--->uuid=" + uuid + "->mTitle=" + title);
        // 页面初始化后开始加载首页数据和搜搜索筛选需要的分类数据
        loader = new VideoListLoader();
        loader.setListener(new VideoListLoader.LoadListener() {
            @Override
            public void onFiltersLoaded() {
                if (!isFinishing()) {
                    // The UI work is posted through HandlerUtils.runUITask, and the first page
                    // starts only here, so that the request can use filter params taken from the
                    // tabs just set.
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            // 筛选搜索数据请求成功,开启首次的视频列表搜索
                            searchView.setSearchTabData(loader);
                            loadData(false);
                        }
                    });

                }
            }

            @Override
            public void onVideosLoaded(final ArrayList<VideoItem> videoItems, final boolean flag) {
                if (!isFinishing()) {
                    //隐藏加载动画
                    loadingView.hideLoadingAnimator();
                    // 返回空数据、且不是加载更多的时候显示没有数据的界面
                    if (ListUtils.isEmpty(videoItems) && !flag) {
                        LogUtil.d("OnSearchDataReturn list=null ");
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    // 更新适配器里的视频列表数据
                    if (!ListUtils.isEmpty(videoItems)) {
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                // 列表尾部的“加载更多”和“已全部加载”项
                                if (typeOneItems == null) {
                                    typeOneItems = new VideoItem();
                                    typeOneItems.setPosition(1);
                                }
                                if (typeTwoItems == null) {
                                    typeTwoItems = new VideoItem();
                                    typeTwoItems.setPosition(2);
                                }
                                if (recyclerView.getVisibility() != View.VISIBLE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                if (emptyView.getVisibility() != View.GONE) {
                                    emptyView.setVisibility(View.GONE);
                                }
                                loading = false;
                                //加载更多
                                if (flag) {
                                    //去除已有的尾部项
                                    adapter.removeItem(typeOneItems);
                                    adapter.notifyItemRemoved(adapter.getItemCount());
                                    //添加ViewItem的时候需要判断是不是最后一页
                                    if (loader.hasMorePages()) {
                                        videoItems.add(typeOneItems);
                                    } else {
                                        videoItems.add(typeTwoItems);
                                    }
                                    adapter.appendItems(videoItems);
                                } else {
                                    //直接添加ViewItem
                                    if (loader.hasMorePages()) {
                                        videoItems.add(typeOneItems);
                                    } else {
                                        videoItems.add(typeTwoItems);
                                    }
                                    // A first page replaces the whole adapter list, so results
                                    // from older filters are discarded.
                                    adapter.setItems(videoItems);
                                }
                            }
                        });
                    } else {
                        // An empty extra page removes the "load more" footer and rebinds from two
                        // below the old count. For example, with 11 items the footer is removed,
                        // 10 remain, and one item at index 9 is rebound.
                        loading = false;
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    int last = adapter.getItemCount();
                                    adapter.removeItem(typeOneItems);
                                    adapter.notifyItemRangeChanged(last - 2, adapter.getItemCount() - (last - 2));
                                }
                            }
                        });
                    }
                }
            }
        });
        // In category mode nothing is listed until the filters arrive; onFiltersLoaded then calls
        // loadData.
        if (TextUtils.isEmpty(uuid)) {
            loadingView.showLoadingAnimator();
            loader.loadFilters(topId, specialType);
        } else {
            // uuid加载不需要筛选框
            if (searchView != null) {
                // uuid lists have no filters, so the tabs are hidden and the first page is
                // requested at once.
                searchView.setVisibility(View.GONE);
            }
            loadData(false);
        }
    }

    // 按uuid或分类及筛选条件加载列表数据
    private void loadData(boolean loadMore) {
        if (loader != null && searchView != null && !isFinishing()) {
            loading = true;
            if (!loadMore) {
                loadingView.showLoadingAnimator();
            }
            if (!TextUtils.isEmpty(uuid)) {
                loader.loadVideoPage(uuid, loadMore);
            } else {
                loader.loadFilteredPage(topId, searchView.getFilterParams(), loadMore, specialType);
            }
        }
    }

    /**
     * 上报列表内容点击事件.
     */
    public void reportClick(VideoItem data, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            String entry_1 = title;
            String entry_1_id;
            if (!TextUtils.isEmpty(uuid)) {
                entry_1_id = uuid;
            } else {
                entry_1_id = "" + topId;
            }
            jsonObject.put("entry1", entry_1 + "|&" + data.getTitle());
            String myid = ProxyAnalytic.getEntryId("uuid", "uuid", data.getUuid());
            if (TextUtils.isEmpty(myid)) {
                jsonObject.put("entry1Id", entry_1_id + "|&" + data.getTitle());
            } else {
                jsonObject.put("entry1Id", entry_1_id + "|&" + myid);
            }
            jsonObject.put("name", data.getTitle());
            jsonObject.put("nameId", data.getUuid());
            jsonObject.put("subName", data.getTitle());
            jsonObject.put("cid", data.getCid());
            jsonObject.put("pos", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProxyAnalytic.onEvent(this, "movie_click", jsonObject);
    }

    /**
     * Reloads the first page with the current filter params; posted with a delay by the tab
     * callback.
     */
    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            loadData(false);
        }
    }

    /**
     * Adds the same scaled 12-unit inset on all four sides of every cell, so two neighbouring
     * cells end up twice that far apart.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration() {
            spacing = ScreenParameter.getFitSize(ListActivity.this, 12);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
