/*
 * Shows one column type's videos in a vertically scrolling RecyclerView and loads more pages as
 * the user nears the end. loadData fetches the page in currentPage through PlayListLoader, whose
 * results arrive on a worker thread and are applied on the UI thread; the first non-empty page
 * becomes dataList, later ones are appended. A scroll listener both requests the next page and, in
 * portrait, dismisses the current selection once its view scrolls well above the list. type starts
 * at -1 and is sent as is, so setType is called before loadData.
 */
package com.zenveria.media.main.playList;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.playList.adapter.PlayListAdapter;
import com.zenveria.media.main.playList.model.PlayItem;
import com.zenveria.media.main.playList.model.RecommendTag;

import java.util.ArrayList;

public class PlayListView extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PlayListLoader loader;
    private int type = -1;// 页面显示type
    private int currentPage = 1;// 当前页面
    /**
     * -1 until a non-empty page arrives; until then the scroll listener requests nothing.
     */
    private int totalPages = -1;// 总共页面
    private ArrayList<PlayItem> dataList = null;// 页面显示数据
    private PlayListAdapter adapter;// adapter
    /**
     * Set before each request and cleared on the UI thread when the answer arrives, so scroll
     * events don't issue a second request meanwhile.
     */
    private boolean loading = false;// 是否正在loading数据
    private LoadingView loadingView;
    private Context context;

    private OnPlayListClickListener clickListener;
    private View selectedView;
    private int scrollOffset;// 手势处理时点击位置和滑动时的位置判定强制返回的临界值

    public PlayListView(Context context) {
        this(context, null);
    }

    public PlayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.ly_play_list_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.play_recycler);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loader = new PlayListLoader();
        // Taken from 141 through ScreenParameter.getFitHeight, so the dismiss threshold scales
        // with the screen.
        scrollOffset = ScreenParameter.getFitHeight(context, 141);
        loader.setListener(new PlayListLoader.OnListLoadListener() {
            @Override
            public void onTitlesLoaded(ArrayList<RecommendTag> titles) {

            }

            // Called on the loader's worker thread. A null or empty page only clears the loading
            // flag and hides the loading animation, on the UI thread, so a later scroll can request
            // again; totalPages and the list stay unchanged.
            @Override
            public void onVideosLoaded(final ArrayList<PlayItem> list, final int pages) {
                if (ListUtils.isEmpty(list)) {
                    LogUtil.d("OnListDataReturn list=null ");
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hideLoadingAnimator();
                            loading = false;
                        }
                    });
                } else {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            totalPages = pages;
                            // The first page replaces the null dataList and goes to the adapter;
                            // currentPage is not advanced because it already names that page.
                            // Later pages increment currentPage and insert only the new rows: 10
                            // existing items plus 10 new ones notify an insert at positions 10 to
                            // 19.
                            if (dataList == null) {
                                dataList = list;
                                adapter.setItems(dataList);
                                adapter.notifyDataSetChanged();
                                loadingView.hideLoadingAnimator();
                            } else {
                                currentPage++;
                                int position = adapter.getItemCount();
                                dataList.addAll(list);
                                adapter.notifyItemRangeInserted(position, list.size());
                            }
                            loading = false;
                        }
                    });
                }
            }
        });
        // Builds the adapter and scroll listener after the loader listener; the callbacks only
        // touch adapter once a response arrives.
        setupAdapter();
    }

    public boolean hasData() {
        return !ListUtils.isEmpty(dataList);
    }

    public void loadData() {
        LogUtil.d("initData type= " + type + "->mCurrentPage=" + currentPage);
        // The loading animation shown here is hidden only when the first page or an empty result
        // comes back.
        loading = true;
        loadingView.showLoadingAnimator();
        loader.loadVideos(type, currentPage);
    }

    /**
     * 设置栏目类型
     *
     * @param type - 栏目类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 初始化Adapter
     */
    public void setupAdapter() {
        adapter = new PlayListAdapter(context);
        adapter.setItems(dataList);
        adapter.setActionListener(new PlayListAdapter.OnPlayItemActionListener() {
            @Override
            public void onItemClick(View view, PlayItem item, int position) {
                if (clickListener != null) {
                    selectedView = view;
                    clickListener.onItemClick(view, item, position);
                }
            }

            @Override
            public void onItemAction(PlayItem item, boolean isFavView, boolean isFavButton) {
                if (clickListener != null) {
                    clickListener.onItemChecked(item, isFavView, isFavButton);
                }
            }

            @Override
            public void onRefresh() {
                // Both onDismiss and clearing the selection depend on a click listener being set.
                if (clickListener != null) {
                    clickListener.onDismiss();
                    selectedView = null;
                }
            }
        });
        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.e("onScrolled---->");
                // Only a selection made through onItemClick is tracked. In portrait it is
                // dismissed once the row's top is more than scrollOffset above this view's top:
                // with the list at window y 200, an offset of 141 and the row at y 50, 50 + 141 =
                // 191 < 200, so onDismiss fires.
                if (selectedView != null) {
                    if (context != null && context instanceof Activity) {
                        if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            int[] parents = new int[2];
                            selectedView.getLocationInWindow(parents);
                            int[] location = new int[2];
                            PlayListView.this.getLocationInWindow(location);
                            if ((parents[1] + scrollOffset) < location[1]) {
                                if (clickListener != null) {
                                    clickListener.onDismiss();
                                    selectedView = null;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on each scroll-state change, not on every scrolled pixel.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (!loading && totalPages != -1) {// 有更多数据
                    if (currentPage == totalPages) {// 已加载到最后页直接返回，不请求数据
                        return;
                    }
                    // Prefetches when the last visible row is within 10 of the end: with 20 items
                    // and the last visible at position 11, 11 + 10 > 20 requests currentPage + 1.
                    // Unlike loadData, this shows no loading animation.
                    if (lastItem + 10 > adapter.getItemCount()) {
                        loading = true;
                        // If that page comes back empty, currentPage stays the same, so the next
                        // scroll-state change asks for the same page again.
                        loader.loadVideos(type, currentPage + 1);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置监听器
     *
     * @param listener - 返回结果监听器
     */
    public void setOnPlayListClickEvent(OnPlayListClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPlayListClickListener {
        void onItemClick(View view, PlayItem item, int position);

        void onItemChecked(PlayItem item, boolean isFavView, boolean isFavButton);

        void onDismiss();
    }
}
