/*
 * Builds the home screen: a horizontal tag strip above a ViewPager of tab fragments, plus search
 * and record buttons. The static block maps layout ids to holder classes in TypePool when the
 * class loads, before any list binds items. onCreateView wires the views and asks HomeBiz.loadTabs
 * for the tab list. showData then gives the same HomeEntry list to both the tag adapter and the
 * pager adapter, so tag index and page index match. Page changes move the tag highlight and the
 * snap center, and tag clicks move the pager.
 */
package com.zenveria.media.main.home.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.widget.CenterSnapHelper;
import com.zenveria.media.library.decoration.holder.CommonHolder;
import com.zenveria.media.library.decoration.holder.CommonItemHolder;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.decoration.utils.TypePool;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.feed.HomeBiz;
import com.zenveria.media.main.home.adapter.FragAdapter;
import com.zenveria.media.main.home.adapter.TagAdapter;
import com.zenveria.media.main.home.entity.BannerHolder;
import com.zenveria.media.main.home.entity.RecyclerViewHolder;
import com.zenveria.media.main.home.entity.ScheduleHolder;
import com.zenveria.media.main.home.entity.TitleHolder;
import com.zenveria.media.main.home.entity.HomeEntry;
import com.zenveria.media.main.mine.activity.MineRecordActivity;
import com.zenveria.media.main.search.SearchActivity;

import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, OnLoadListener<List<HomeEntry>> {

    private RecyclerView recyclerView;

    private ViewPager viewPager;
    private TagAdapter recommendAdapter;
    private FragAdapter pagerAdapter;
    private CenterSnapHelper snapHelper;
    private TextView searchText;

    static {
        // Runs once when the class loads; several layouts share CommonHolder or CommonItemHolder.
        TypePool.register(R.layout.ly_banner, BannerHolder.class);
        TypePool.register(R.layout.ly_recycler, RecyclerViewHolder.class);
        TypePool.register(R.layout.ly_title, TitleHolder.class);
        TypePool.register(1895956481, CommonHolder.class);
        TypePool.register(R.layout.ly_button, CommonHolder.class);
        TypePool.register(R.layout.ly_line, CommonHolder.class);
        TypePool.register(R.layout.ly_end, CommonHolder.class);
        TypePool.register(R.layout.ly_poster_game, CommonHolder.class);
        TypePool.register(R.layout.ly_title_schedule, CommonHolder.class);
        TypePool.register(R.layout.ly_category, CommonHolder.class);
        TypePool.register(R.layout.item_banner, CommonItemHolder.class);
        TypePool.register(R.layout.item_home_channel, CommonItemHolder.class);
        TypePool.register(R.layout.item_home_game, CommonItemHolder.class);
        TypePool.register(R.layout.item_home_sport, CommonItemHolder.class);
        // Both schedule item layouts use ScheduleHolder, which ChildFrag registers with while a
        // tab is shown.
        TypePool.register(R.layout.item_home_schedule_one, ScheduleHolder.class);
        TypePool.register(R.layout.item_home_schedule_two, ScheduleHolder.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_recommend, container, false);
        initViews(view);
        loadData();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recommend_recycler);
        searchText = (TextView) view.findViewById(R.id.recommend_search_txt);
        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        viewPager = (ViewPager) view.findViewById(R.id.recommend_pager);
        pagerAdapter = new FragAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Clears the snap center while the pager moves; onPageSelected sets it again to
                // the tag of the new page.
                snapHelper.setCenterView(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("big", "onPageSelected:" + position);
                // Tag i and page i stand for the same entry, so the pager's current item is also
                // the tag position.
                snapHelper.setCenterView(recyclerView.getLayoutManager().findViewByPosition(viewPager.getCurrentItem()));
                // The old index is read and deselected before the new position is selected and
                // stored. findViewHolderForAdapterPosition returns null for a tag that is not laid
                // out, and setHolderSelected receives that null as it is.
                int last = recommendAdapter.getSelectedIndex();
                recommendAdapter.setHolderSelected(recyclerView.findViewHolderForAdapterPosition(last), last, false);
                recommendAdapter.setHolderSelected(recyclerView.findViewHolderForAdapterPosition(position), position, true);
                recommendAdapter.setSelectedIndex(position);
            }
        });

        recommendAdapter = new TagAdapter(this);
        recommendAdapter.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked tag's adapter position is used as the page index; the page change
                // listener then moves the highlight.
                viewPager.setCurrentItem(recyclerView.getChildAdapterPosition(v), true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(recommendAdapter);
        // Spacing in screen-fitted units: 14 on top, 42 at the outer edge of the first and last
        // tags, and 29 on each side between tags. Example: two middle tags end up 29 + 29 = 58
        // units apart. A single tag gets 42 on both sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                outRect.top = ScreenParameter.getFitHeight(getContext(), 14);
                if (itemPosition == 0) {
                    outRect.left = ScreenParameter.getFitWidth(getContext(), 42);
                } else {
                    outRect.left = ScreenParameter.getFitWidth(getContext(), 29);
                }
                if (itemPosition == recommendAdapter.getItemCount() - 1) {
                    outRect.right = ScreenParameter.getFitWidth(getContext(), 42);
                } else {
                    outRect.right = ScreenParameter.getFitWidth(getContext(), 29);
                }
            }
        });

        view.findViewById(R.id.recommend_search).setOnClickListener(this);

        view.findViewById(R.id.recommend_record).setOnClickListener(this);
    }

    private void loadData() {
        // The tab list comes back through onComplete.
        HomeBiz.getInstance(getContext()).loadTabs(this);
    }

    @Override
    public void onClick(View v) {
        String tag;
        // Any other click comes from the record button, the only other view given this listener.
        if (v.getId() == R.id.recommend_search) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            // Passes the search hint currently shown on to the search screen.
            intent.putExtra("recommendSearch", searchText.getText().toString());
            startActivity(intent);
            tag = "首页|&搜索";
        } else {
            startActivity(new Intent(getContext(), MineRecordActivity.class));
            tag = "首页|&记录";
        }
        ProxyAnalytic.analyticClick(getActivity(), tag, tag);
    }

    @Override
    public void onComplete(List<HomeEntry> data) {
        showData(data);
    }

    public void showData(final List<HomeEntry> items) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                recommendAdapter.setItems(items);
                // Keeps every page alive offscreen, so each tab fragment stays created after it
                // first loads. ViewPager raises a limit below 1 to 1.
                viewPager.setOffscreenPageLimit(items.size());
                pagerAdapter.setItems(items);
                // The search hint comes from HomeBiz once the tabs have loaded.
                searchText.setText(HomeBiz.getInstance(getContext()).getDefaultKey());
            }
        });
    }
}
