/*
 * Shows the play history as a vertical list grouped by how long ago each record was modified, with
 * an edit mode for selecting and deleting entries. loadRecords fetches records with
 * GreenDaoUtils.getPlayRecords() and turns them into ItemModel rows, with a header before each run
 * of records in the same time group. Each record row carries a "watched up to" label. The rows go
 * to a MineMovieRecordAdapter of movie type, which reports selection counts and taps back through
 * the two adapter interfaces. MineRecordActivity switches edit mode through the listener
 * registered on each resume, and the records field maps tapped positions back to uuids.
 */
package com.zenveria.media.main.mine.fragment;

import android.graphics.Color;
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
import com.zenveria.media.main.mine.activity.MineRecordActivity;
import com.zenveria.media.main.mine.adapter.MineMovieRecordAdapter;
import com.zenveria.media.main.mine.model.ItemModel;
import com.zenveria.media.main.mine.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the activity and adapter callbacks itself, so one instance is registered with both.
 */
public class MineRecordMovieFragment extends BaseFragment implements MineRecordActivity.EditModeListener, MineMovieRecordAdapter.OnSelectCountListener, MineMovieRecordAdapter.OnItemClickListener2 {

    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    private TextView selectAllText;
    private TextView deleteText;
    private ImageView noDataImage;

    /**
     * Raw records from the last load or delete, indexed by position in onItemClick; null until
     * loaded or if GreenDaoUtils returns null.
     */
    private List<VodRecord> records;
    private MineMovieRecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine_record, container, false);
        // bindViews must come first because loadRecords writes to recyclerView and noDataImage.
        bindViews(root);
        loadRecords();
        bindClicks();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.v("onResume Movie");
        // The cast assumes the host is MineRecordActivity. Resuming only re-registers the edit
        // listener and does not rebuild the list.
        if(getActivity()!=null)
            ((MineRecordActivity) getActivity()).setEditListener(this);
    }

    private void bindViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.frag_mine_record_recycler);
        bottomBar = (RelativeLayout) root.findViewById(R.id.frag_mine_record_rl_bottom);
        selectAllText = (TextView) root.findViewById(R.id.frag_mine_record_txt_all);
        deleteText = (TextView) root.findViewById(R.id.frag_mine_record_txt_delete);
        noDataImage = (ImageView) root.findViewById(R.id.frag_mine_record_no_data_bg);
    }

    private void loadRecords() {
        records = GreenDaoUtils.getPlayRecords();
        List<ItemModel> mList = new ArrayList<>();
        if (null != records) {
            // Starts with a value getTimeGroup never returns, so the first record always opens a
            // header.
            String mTimeGroup = "";
            for (int i = 0; i < records.size(); i++) {
                LogUtil.v("Dev cid = " + records.get(i).getCid() + " position = "
                        + records.get(i).getPosition() + " num = " + records.get(i).getSetNum());
                String cid = records.get(i).getCid();
                String timeGroup = getTimeGroup(records.get(i).getModifytime());
                // Groups follow consecutive records only. Records in groups today, week, today
                // produce three headers, with today appearing twice.
                if (!timeGroup.equals(mTimeGroup)) {
                    // a new time group starts with a header item
                    ItemModel item = new ItemModel();
                    item.setIndex(0);
                    item.setTitle(timeGroup);
                    mList.add(item);
                    ItemModel item1 = new ItemModel();
                    item1.setIndex(1);
                    item1.setName(records.get(i).getTitle());
                    // Cid "1" shows the play position as a time, cid "4" shows setNum with the 期
                    // unit, and any other cid shows setNum with the 集 unit. For example, position
                    // 3725000 gives "观看至01:02:05".
                    if (cid.equals("1")) {
                        item1.setProgress("观看至" + formatPosition(records.get(i).getPosition()));
                    } else if (cid.equals("4")) {
                        item1.setProgress("观看至" + records.get(i).getSetNum() + "期");
                    } else {
                        item1.setProgress("观看至" + records.get(i).getSetNum() + "集");
                    }
                    // The source name is copied as is, with no fallback label for a missing name.
                    item1.setSourceName(records.get(i).getMSourceName());
                    item1.setPosterUrl(records.get(i).getImageUrl());
                    item1.setUuid(records.get(i).getUuid());
                    mList.add(item1);
                } else {
                    // Builds the same record row without a header because this record continues
                    // the current group; label rules must be kept in step with the branch above.
                    ItemModel item = new ItemModel();
                    item.setIndex(1);
                    item.setName(records.get(i).getTitle());
                    if (cid.equals("1")) {
                        item.setProgress("观看至" + formatPosition(records.get(i).getPosition()));
                    } else if (cid.equals("4")) {
                        item.setProgress("观看至" + records.get(i).getSetNum() + "期");
                    } else {
                        item.setProgress("观看至" + records.get(i).getSetNum() + "集");
                    }

                    item.setSourceName(records.get(i).getMSourceName());
                    item.setPosterUrl(records.get(i).getImageUrl());
                    item.setUuid(records.get(i).getUuid());
                    mList.add(item);
                }

                mTimeGroup = timeGroup;
            }
        }
        LogUtil.v("Dev_MineRecordMovieFragment", "mList.size = " + mList.size());
        // A fresh adapter and layout manager are built on every load.
        adapter = new MineMovieRecordAdapter(getContext(), mList, MineMovieRecordAdapter.TYPE_MOVIE);
        adapter.setOnSelectCountListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Shows the empty-state view when the adapter holds no records.
        if (adapter.getRecordCount() == 0) {
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    private void bindClicks() {
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection lives in the adapter; the new count comes back through
                // onSelectCountChanged.
                adapter.selectAll();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteSelected();
                // taps index the records that remain
                records = GreenDaoUtils.getPlayRecords();
            }
        });
    }

    @Override
    public void onEditEnter() {
        // The full rebind makes every row redraw in edit mode; the bottom bar holds the select-all
        // and delete controls.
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
    public void onSelectCountChanged(int selectedCount) {
        // With 2 selected the label reads "删除(2)" in the highlight colour; with zero it goes back
        // to the plain label and colour.
        if (selectedCount != 0) {
            deleteText.setText("删除(" + selectedCount + ")");
            deleteText.setTextColor(Color.parseColor("#013dff"));
        } else {
            deleteText.setText("删除");
            deleteText.setTextColor(Color.parseColor("#1c1c1c"));
        }

        // Emptiness is re-checked on every count change, not only when the list is first built.
        if (adapter.getRecordCount() == 0) {
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Uses the adapter position directly as the index into records. The tap opens the detail
        // screen by uuid and logs the title and uuid under the watch-record label.
        if (null != records) {
            IntentUtils.startActivityForAction("com.zenveria.media.action.MediaDetail", "uuid", records.get(position).getUuid());
            LogUtil.v("Dev uuid = " + records.get(position).getUuid());
            // 数据统计埋点
            ProxyAnalytic.analyticClick(getActivity(), "我的|&观看记录|&" + records.get(position).getTitle(),
                    "我的|&观看记录|&" + records.get(position).getUuid());
        }
    }

    private String getTimeGroup(long timeStamp) {
        LogUtil.v("Dev timeStamp = " + timeStamp);
        // Checks go from narrowest to widest, so today's timestamps stop at the first check, and
        // anything matching none lands in the last label.
        if (DateUtils.isSameDay(timeStamp)) {
            return "今天";
        } else if (DateUtils.isSameWeek(timeStamp)) {
            return "一周内";
        } else if (DateUtils.isSameMonth(timeStamp)) {
            return "一个月内";
        } else {
            return "一个月以上";
        }
    }

    // formats a play position in milliseconds as HH:mm:ss
    private String formatPosition(int position) {
        // Integer division drops the milliseconds, and hours are not capped at 24: 90000000 ms
        // gives 25 hours, printed "25:00:00".
        int mheader = position / 1000 / 3600;
        int mMiddle = position / 1000 % 3600 / 60;
        int mTail = position / 1000 % 3600 % 60;

        // Pads each part to two digits only when it is between 0 and 9; for example, 5 minutes
        // prints as "05". Larger hour counts print in full.
        return ((mheader >= 0 && mheader <= 9) ? "0" + mheader : "" + mheader)
                + ":" + ((mMiddle >= 0 && mMiddle <= 9) ? "0" + mMiddle : "" + mMiddle)
                + ":" + ((mTail >= 0 && mTail <= 9) ? "0" + mTail : "" + mTail);
    }
}
