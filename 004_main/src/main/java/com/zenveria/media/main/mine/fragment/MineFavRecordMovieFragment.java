/*
 * Shows the saved favourites as a vertical list grouped by how long ago each was modified, and
 * lets the user select and delete entries in an edit mode. loadFavs fetches records with
 * GreenDaoUtils.getVideoFavs() and flattens them into ItemModel rows, putting a header row before
 * the first record of each time group. It then hands those rows to a MineRecordAdapter in movie
 * mode. MineFavRecordActivity switches edit mode through the EditModeListener this fragment
 * registers on each resume, and the adapter reports selection counts and taps back through the
 * other two interfaces. The favs field keeps the raw records so a tap can be turned into a uuid
 * and title.
 */
package com.zenveria.media.main.mine.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.zenveria.media.main.mine.activity.MineFavRecordActivity;
import com.zenveria.media.main.mine.adapter.MineRecordAdapter;
import com.zenveria.media.main.mine.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all three callback interfaces itself, so the same instance is handed to the activity
 * and to the adapter.
 */
public class MineFavRecordMovieFragment extends BaseFragment implements MineFavRecordActivity.EditModeListener, MineRecordAdapter.SelectionListener, MineRecordAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    private TextView selectAllText;
    private TextView deleteText;
    private ImageView noDataImage;

    /**
     * Raw records from the last load or delete, read by position in onItemClick. It is null before
     * the first load and whenever GreenDaoUtils returns null.
     */
    private List<VodRecord> favs;
    /**
     * Replaced on every loadFavs, so the click handlers and edit callbacks always act on the
     * adapter currently attached to recyclerView.
     */
    private MineRecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine_record, container, false);
        // bindViews must run before loadFavs, which writes to recyclerView and noDataImage.
        bindViews(root);
        loadFavs();
        bindClicks();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.v("onResume Movie");
        // The cast assumes the host is MineFavRecordActivity. Registering on every resume points
        // the activity's edit-mode calls at this fragment whenever it comes back to the front.
        if(getActivity()!=null)
            ((MineFavRecordActivity)getActivity()).setEditListener(this);

        // The null checks keep a reload from running before onCreateView has bound the views. When
        // favs is non-null on the first resume, the list is rebuilt a second time right after
        // onCreateView, and later resumes pick up favourites changed while the fragment was
        // paused.
        if(null != favs && null != noDataImage) {
            loadFavs();
        }
    }

    private void bindViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.frag_mine_record_recycler);
        bottomBar = (RelativeLayout) root.findViewById(R.id.frag_mine_record_rl_bottom);
        selectAllText = (TextView) root.findViewById(R.id.frag_mine_record_txt_all);
        deleteText = (TextView) root.findViewById(R.id.frag_mine_record_txt_delete);
        noDataImage = (ImageView) root.findViewById(R.id.frag_mine_record_no_data_bg);
    }

    private void loadFavs() {
        favs = GreenDaoUtils.getVideoFavs();
        List<ItemModel> mList = new ArrayList<>();
        if (null != favs) {
            // Starts with a value getTimeGroup never returns, so the first record always opens a
            // header.
            String mTimeGroup = "";
            for (int i = 0; i < favs.size(); i++) {
                LogUtil.v("Dev cid = " + favs.get(i).getCid() + " position = "
                        + favs.get(i).getPosition() + " num = " + favs.get(i).getSetNum());
                String cid = favs.get(i).getCid();
                String timeGroup = getTimeGroup(favs.get(i).getModifytime());
                // Grouping only looks at consecutive records. For groups today, today, week the
                // rows become header, record, record, header, record. A group that reappears after
                // another group gets a second header.
                if (!timeGroup.equals(mTimeGroup)) {
                    // a new time group starts with a header item
                    ItemModel item = new ItemModel();
                    // Index 0 marks a header row that carries only a title; index 1 marks a record
                    // row.
                    item.setIndex(0);
                    item.setTitle(timeGroup);
                    mList.add(item);
                    ItemModel item1 = new ItemModel();
                    item1.setIndex(1);
                    item1.setName(favs.get(i).getTitle());
                    // The progress label depends on cid. Cid "4" uses the 期 unit and cid "1" shows
                    // no progress. Any other cid shows "N集全" when updateSetNum equals totalNum,
                    // e.g. 30 of 30 gives "30集全", and otherwise "更新至N集", e.g. 12 of 30 gives
                    // "更新至12集".
                    if (cid.equals("4")) {
                        item1.setProgress("更新至" + favs.get(i).getUpdateSetNum() + "期");
                    } else if (cid.equals("1")) {
                        item1.setProgress("");
                    } else {
                        if (favs.get(i).getUpdateSetNum() == favs.get(i).getTotalNum()) {
                            item1.setProgress(favs.get(i).getUpdateSetNum() + "集全");
                        } else {
                            item1.setProgress("更新至" + favs.get(i).getUpdateSetNum() + "集");
                        }
                    }
                    // A null or empty source name falls back to a fixed label.
                    if (!TextUtils.equals(favs.get(i).getMSourceName(), "") && !TextUtils.isEmpty(favs.get(i).getMSourceName())) {
                        item1.setSourceName(favs.get(i).getMSourceName());
                    } else {
                        item1.setSourceName("pp视频");
                    }

                    item1.setPosterUrl(favs.get(i).getImageUrl());
                    item1.setUuid(favs.get(i).getUuid());
                    mList.add(item1);
                } else {
                    ItemModel item = new ItemModel();
                    item.setIndex(1);
                    item.setName(favs.get(i).getTitle());
                    if (cid.equals("4")) {
                        item.setProgress("更新至" + favs.get(i).getUpdateSetNum() + "期");
                    } else if (cid.equals("1")) {
                        item.setProgress("");
                    } else {
                        if (favs.get(i).getUpdateSetNum() == favs.get(i).getTotalNum()) {
                            item.setProgress(favs.get(i).getUpdateSetNum() + "集全");
                        } else {
                            item.setProgress("更新至" + favs.get(i).getUpdateSetNum() + "集");
                        }
                    }
                    if (!TextUtils.equals(favs.get(i).getMSourceName(), "") && !TextUtils.isEmpty(favs.get(i).getMSourceName())) {
                        item.setSourceName(favs.get(i).getMSourceName());
                    } else {
                        item.setSourceName("pp视频");
                    }

                    item.setPosterUrl(favs.get(i).getImageUrl());
                    item.setUuid(favs.get(i).getUuid());
                    mList.add(item);
                }

                // Remembers the group so the next record can tell whether it starts a new one.
                mTimeGroup = timeGroup;
            }
        }
        // Each load builds a new adapter and layout manager instead of updating the old ones.
        adapter = new MineRecordAdapter(getContext(), mList, MineRecordAdapter.MODE_MOVIE);
        adapter.setSelectionListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The placeholder image resource is set only in the empty case; non-empty lists just hide
        // the view.
        if(adapter.getDataSize() == 0){
            noDataImage.setVisibility(View.VISIBLE);
            noDataImage.setImageResource(2130837703);
        }else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    private void bindClicks() {
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state lives inside the adapter; the new count comes back through
                // onSelectionCountChanged.
                adapter.selectAll();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteSelected();
                // taps index the records that remain
                favs = GreenDaoUtils.getVideoFavs();
            }
        });
    }

    @Override
    public void onEditEnter() {
        // Rows only redraw their edit-mode look after the full rebind; the bottom bar with
        // select-all and delete is shown only while editing.
        adapter.setEditMode(true);
        bottomBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditExit() {
        adapter.setEditMode(false);
        bottomBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        // With 3 selected the label reads "删除(3)" in the highlight colour; with none it returns to
        // the plain label and colour.
        if (selectedCount != 0) {
            deleteText.setText("删除(" + selectedCount + ")");
            deleteText.setTextColor(Color.parseColor("#013dff"));
        } else {
            deleteText.setText("删除");
            deleteText.setTextColor(Color.parseColor("#1c1c1c"));
        }
        // Re-checks emptiness on every count change, not only at load time; unlike loadFavs, it
        // does not set the image resource.
        if(adapter.getDataSize() == 0){
            noDataImage.setVisibility(View.VISIBLE);
        }else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Uses the adapter position directly as the index into favs. The tap opens the detail
        // screen by uuid and logs an analytics click naming the title and uuid.
        if (null != favs) {
            IntentUtils.startActivityForAction("com.zenveria.media.action.MediaDetail", "uuid", favs.get(position).getUuid());
            LogUtil.v("Dev uuid = " + favs.get(position).getUuid());
            // 数据统计埋点
            ProxyAnalytic.analyticClick(getActivity(), "我的|&影片收藏|&" + favs.get(position).getTitle(),
                    "我的|&影片收藏|&" + favs.get(position).getUuid());
        }
    }

    /**
     * Tries the narrowest bucket first, so a timestamp that is both today and this week gets the
     * today label. A timestamp that matches no check falls into the last label.
     */
    private String getTimeGroup(long timeStamp) {
        LogUtil.v("Dev timeStamp = " + timeStamp);
        if (com.zenveria.media.main.mine.util.DateUtils.isSameDay(timeStamp)) {
            return "今天";
        } else if (com.zenveria.media.main.mine.util.DateUtils.isSameWeek(timeStamp)) {
            return "一周内";
        } else if (com.zenveria.media.main.mine.util.DateUtils.isSameMonth(timeStamp)) {
            return "一个月内";
        } else {
            return "一个月以上";
        }
    }
}
