/*
 * Hosts the live section: a horizontal tab strip and a ViewPager of child pages, both filled from
 * the same list of LiveType. onShow asks LiveChannelManager for the types and shows the loading
 * view; onComplete hides it and hands the list to both adapters on the UI task. Selecting a page
 * moves the tab highlight and the snap helper's center view; tapping a tab moves the pager. When
 * no live records are stored, the pager moves to page 1 after the next layout.
 */
package com.zenveria.media.main.live.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.widget.CenterSnapHelper;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.adapter.TagAdapter;
import com.zenveria.media.main.home.fragment.BaseChildFrag;
import com.zenveria.media.main.live.adapter.LiveFragAdapter;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveType;

import java.util.List;

public class LiveFragment extends BaseChildFrag implements OnLoadListener<List<LiveType>> {
    private RecyclerView tabRecycler;
    private ViewPager pager;
    private TagAdapter tabAdapter;
    private LiveFragAdapter pagerAdapter;
    private LoadingView loadingView;
    private CenterSnapHelper snapHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_live, container, false);
        initViews(view);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void initViews(View view) {
        tabRecycler = (RecyclerView) view.findViewById(R.id.live_tab_recycler);
        loadingView = (LoadingView) view.findViewById(R.id.live_frag_loadingview);
        snapHelper = new CenterSnapHelper();
        // The snap helper keeps the tab strip aligned to the view given by setCenterView.
        snapHelper.attachToRecyclerView(tabRecycler);
        pager = (ViewPager) view.findViewById(R.id.live_pager);
        pagerAdapter = new LiveFragAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a page is being dragged, no tab is held at the center.
                snapHelper.setCenterView(null);
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("big", "onPageSelected:" + position);
                // findViewByPosition returns null when the tab for the current page is not laid
                // out, which leaves the center cleared as during scrolling.
                snapHelper.setCenterView(tabRecycler.getLayoutManager().findViewByPosition(pager.getCurrentItem()));
                // The old index is read before setSelectedIndex overwrites it. Going from page 2
                // to 3 unselects holder 2, selects holder 3 and stores 3.
                int currentIndex = tabAdapter.getSelectedIndex();
                tabAdapter.setHolderSelected(tabRecycler.findViewHolderForAdapterPosition(currentIndex), currentIndex, false);
                tabAdapter.setHolderSelected(tabRecycler.findViewHolderForAdapterPosition(position), position, true);
                tabAdapter.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Created after the page listener that uses it; the listener only runs once pages change,
        // by which point the adapter exists.
        tabAdapter = new TagAdapter(this);
        tabAdapter.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab's adapter position is used as the page index, which holds because both
                // adapters receive the same list in showLiveTypes.
                pager.setCurrentItem(tabRecycler.getChildAdapterPosition(v), true);
            }
        });
        tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        tabRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Fitted margins: 14 on top, 42 at the outer edges of the first and last tab, and
                // 29 on each side between tabs, so neighbouring tabs sit 29 + 29 apart.
                outRect.top = ScreenParameter.getFitHeight(getContext(), 14);
                if (itemPosition == 0)
                    outRect.left = ScreenParameter.getFitWidth(getContext(), 42);
                else
                    outRect.left = ScreenParameter.getFitWidth(getContext(), 29);
                if (itemPosition == tabAdapter.getItemCount() - 1)
                    outRect.right = ScreenParameter.getFitWidth(getContext(), 42);
                else
                    outRect.right = ScreenParameter.getFitWidth(getContext(), 29);
            }
        });
    }

    @Override
    protected void onShow() {
        LogUtil.d("attachData");
        super.onShow();
        loadLiveTypesIfNeeded();
    }

    private void loadLiveTypesIfNeeded() {
        // A list holding only one type also triggers a load, so types keep loading on each show
        // until more than one has arrived.
        if (ListUtils.isEmpty(tabAdapter.getItems())
                || tabAdapter.getItems().size() == 1) {
            LiveChannelManager.getInstance(getContext()).loadTypes(this);
            loadingView.showLoadingAnimator();
        }
    }

    @Override
    public void onComplete(List<LiveType> liveTypes) {
        showLiveTypes(liveTypes);
    }

    public void showLiveTypes(final List<LiveType> liveTypes) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                loadingView.hideLoadingAnimator();
                tabAdapter.setItems(liveTypes);
                // A limit equal to the number of types keeps every page's fragment alive while
                // switching tabs.
                pager.setOffscreenPageLimit(liveTypes.size());
                pagerAdapter.setItems(liveTypes);
                // Only when no live records are stored. The layout listener removes itself first
                // so it runs once, and it moves only if there are at least two tabs.
                if (ListUtils.isEmpty(GreenDaoUtils.getLiveRecord())) {
                    tabRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tabRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (tabAdapter.getItemCount() > 1)
                                pager.setCurrentItem(1);
                        }
                    });

                }
            }
        });
    }

}
