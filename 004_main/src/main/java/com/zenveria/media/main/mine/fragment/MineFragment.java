/*
 * Builds the "mine" page, which has four labelled entry rows, two horizontal preview strips for
 * play records and favourites, and a search area. Each tap target launches an activity by action
 * string through IntentUtils and logs the tap with ProxyAnalytic. setupLists fetches both record
 * lists once and attaches them to MineRecordAdapter2 instances. refresh() later refills those same
 * list objects in place, so the adapters never need replacing. A strip is hidden whenever its list
 * is empty. onCreateView must call bindViews before setupLists and bindClicks, since both read the
 * bound views.
 */
package com.zenveria.media.main.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.fragment.BaseFragment;
import com.zenveria.media.main.mine.adapter.MineRecordAdapter2;

import java.util.List;

public class MineFragment extends BaseFragment {

    private TextView watchRecordTitle;
    private TextView filmCollectTitle;
    private TextView settingTitle;
    private TextView aboutUsTitle;
    private ImageView watchRecordIcon;
    private ImageView filmCollectIcon;
    private ImageView settingIcon;
    private ImageView aboutUsIcon;
    private ImageView searchIcon;
    private RelativeLayout searchLayout;
    private RecyclerView watchRecordList;
    private RecyclerView filmCollectList;

    /**
     * An adapter is created only when its list came back non-null from GreenDaoUtils, so a null
     * list means a null adapter.
     */
    private MineRecordAdapter2 watchRecordAdapter;
    private MineRecordAdapter2 filmCollectAdapter;
    /**
     * These lists are shared with their adapters: refresh clears and refills them instead of
     * assigning new ones, and notifyDataSetChanged then lets the adapters show the new content.
     */
    private List<VodRecord> watchRecords;
    private List<VodRecord> favRecords;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        // Order matters because setupLists and bindClicks both read fields that bindViews assigns.
        bindViews(root);
        setupLists();
        bindClicks(root);
        return root;
    }

    /**
     * Reloads both strips from the database without rebuilding adapters. Before onCreateView runs,
     * both lists are null, so nothing happens. A strip whose list was null at setup is skipped
     * too, which keeps the null adapter from being touched.
     */
    public void refresh() {
        if (watchRecords != null) {
            // Clearing and refilling the existing list keeps the instance the adapter holds.
            watchRecords.clear();
            watchRecords.addAll(GreenDaoUtils.getPlayRecords());
            watchRecordAdapter.notifyDataSetChanged();

            // Shows the strip again if records appeared since setup, and hides it if they all went
            // away.
            if (watchRecords.size() > 0) {
                watchRecordList.setVisibility(View.VISIBLE);
            } else {
                watchRecordList.setVisibility(View.GONE);
            }
        }

        if (favRecords != null) {
            favRecords.clear();
            favRecords.addAll(GreenDaoUtils.getVideoFavs());
            filmCollectAdapter.notifyDataSetChanged();
            if (favRecords.size() > 0) {
                filmCollectList.setVisibility(View.VISIBLE);
            } else {
                filmCollectList.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(View root) {
        // All four entry rows reuse one layout, so each view is found in two steps: first the row
        // container by its own id, then the shared child id inside it. Searching root directly for
        // the child id would only reach the first row's view.
        watchRecordTitle = (TextView) root.findViewById(R.id.mine_watch_record).findViewById(R.id.item_mine_txt_title);
        filmCollectTitle = (TextView) root.findViewById(R.id.mine_film_collect).findViewById(R.id.item_mine_txt_title);
        settingTitle = (TextView) root.findViewById(R.id.mine_setting).findViewById(R.id.item_mine_txt_title);
        aboutUsTitle = (TextView) root.findViewById(R.id.mine_about_us).findViewById(R.id.item_mine_txt_title);

        watchRecordIcon = (ImageView) root.findViewById(R.id.mine_watch_record).findViewById(R.id.item_mine_image_left);
        filmCollectIcon = (ImageView) root.findViewById(R.id.mine_film_collect).findViewById(R.id.item_mine_image_left);
        settingIcon = (ImageView) root.findViewById(R.id.mine_setting).findViewById(R.id.item_mine_image_left);
        aboutUsIcon = (ImageView) root.findViewById(R.id.mine_about_us).findViewById(R.id.item_mine_image_left);
        searchIcon = (ImageView) root.findViewById(R.id.mine_image_search);
        searchLayout = (RelativeLayout) root.findViewById(R.id.mine_image_search_rl);

        // Only the watch-record and favourite rows have their recycler view bound; the settings
        // and about rows use just a title and an icon.
        watchRecordList = (RecyclerView) root.findViewById(R.id.mine_watch_record).findViewById(R.id.item_mine_recyclerview);
        filmCollectList = (RecyclerView) root.findViewById(R.id.mine_film_collect).findViewById(R.id.item_mine_recyclerview);
    }

    private void setupLists() {
        // Titles are set in code because the rows share one layout and cannot carry their own
        // text.
        watchRecordTitle.setText("观看记录");
        filmCollectTitle.setText("影片收藏");
        settingTitle.setText("设置");
        aboutUsTitle.setText("关于我们");

        // Icons are set per row for the same reason; three come from numeric resource ids and one
        // from a named drawable.
        watchRecordIcon.setImageResource(2130837692);
        filmCollectIcon.setImageResource(2130837691);
        settingIcon.setImageResource(2130837696);
        aboutUsIcon.setImageResource(R.drawable.ic_xiaowei_dp_me_we);

        // If this returns null, the strip gets no adapter or layout manager and keeps whatever
        // visibility the layout gives it.
        watchRecords = GreenDaoUtils.getPlayRecords();
        if (null != watchRecords) {
            LogUtil.v("Dev mListPlayVodRecord.size = " + watchRecords.size());
            watchRecordAdapter = new MineRecordAdapter2(getContext(), watchRecords, 2);
            // The adapter passes the tapped record's title and uuid straight to the listener, so
            // no position lookup is needed here. The tap opens the detail screen and logs the
            // category with the title and uuid.
            watchRecordAdapter.setOnRecordClickListener(new MineRecordAdapter2.OnRecordClickListener() {
                @Override
                public void onRecordClick(String title, String uuid) {
                    IntentUtils.startActivityForAction("com.zenveria.media.action.MediaDetail", "uuid", uuid);
                    LogUtil.v("Dev play uuid = " + uuid);
                    // 数据统计埋点
                    ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&观看记录|&" + title,
                            "我的|&观看记录|&" + uuid);
                }
            });
            // Each strip needs its own layout manager, because a RecyclerView layout manager can
            // only be attached to one RecyclerView at a time.
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            watchRecordList.setLayoutManager(manager);
            watchRecordList.setAdapter(watchRecordAdapter);
            // Hides an empty strip so the row shows only its title bar.
            if (watchRecords.size() > 0) {
                watchRecordList.setVisibility(View.VISIBLE);
            } else {
                watchRecordList.setVisibility(View.GONE);
            }
        }

        // Same setup as the watch-record strip, using favourite records and different analytics
        // labels.
        favRecords = GreenDaoUtils.getVideoFavs();
        if (null != favRecords) {
            LogUtil.v("Dev mListFavVodRecord.size = " + favRecords.size());
            filmCollectAdapter = new MineRecordAdapter2(getContext(), favRecords, 1);
            filmCollectAdapter.setOnRecordClickListener(new MineRecordAdapter2.OnRecordClickListener() {
                @Override
                public void onRecordClick(String title, String uuid) {
                    IntentUtils.startActivityForAction("com.zenveria.media.action.MediaDetail", "uuid", uuid);
                    LogUtil.v("Dev fav uuid = " + uuid);
                    // 数据统计埋点
                    ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&影片收藏|&" + title,
                            "我的|&影片收藏|&" + uuid);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filmCollectList.setLayoutManager(manager);
            filmCollectList.setAdapter(filmCollectAdapter);
            if (favRecords.size() > 0) {
                filmCollectList.setVisibility(View.VISIBLE);
            } else {
                filmCollectList.setVisibility(View.GONE);
            }
        }
    }

    private void bindClicks(View root) {
        // For the two record rows only the title area opens the full list; the settings and about
        // listeners cover their whole row.
        root.findViewById(R.id.mine_watch_record).findViewById(R.id.item_mine_rl_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch-record, settings and about handlers launch only while the fragment is
                // attached to an activity; the favourite and search handlers launch without that
                // check.
                if(getActivity()!=null) {
                    IntentUtils.startActivityForAction("com.zenveria.media.action.MineRecordActivity", "", "");
                    // 数据统计埋点
                    ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&观看记录", "我的|&观看记录");
                }
            }
        });
        root.findViewById(R.id.mine_film_collect).findViewById(R.id.item_mine_rl_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full favourites screen, where items can be selected and deleted.
                IntentUtils.startActivityForAction("com.zenveria.media.action.MineFavRecordActivity", "", "");
                // 数据统计埋点
                ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&影片收藏", "我的|&影片收藏");
            }
        });
        root.findViewById(R.id.mine_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null) {
                    // Settings and about open the same action and differ only in the value of the
                    // "type" extra.
                    IntentUtils.startActivityForAction("com.zenveria.media.action.MineSettingActivity", "type", "activity_setting");
                    // 数据统计埋点
                    ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&设置", "我的|&设置");
                }
            }
        });
        root.findViewById(R.id.mine_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null) {
                    // Same action as settings; the "type" extra value here is "activity_about_us".
                    IntentUtils.startActivityForAction("com.zenveria.media.action.MineSettingActivity", "type", "activity_about_us");
                    // 数据统计埋点
                    ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&关于我们", "我的|&关于我们");
                }
            }
        });
        // The listener sits on the surrounding layout, not on searchIcon, so the whole area
        // responds to taps; searchIcon itself gets no listener.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivityForAction("com.zenveria.media.action.SearchActivity", "", "");
                // 数据统计埋点
                ProxyAnalytic.analyticClick(MineFragment.this.getActivity(), "我的|&搜索", "我的|&搜索");
            }
        });
    }
}
