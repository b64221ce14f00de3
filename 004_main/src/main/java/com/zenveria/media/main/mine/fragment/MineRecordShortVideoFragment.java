/*
 * Shows short-video watch records in a RecyclerView, built from 12 generated items, and lets the
 * hosting MineRecordActivity switch it in and out of an edit mode. Each resume registers the
 * fragment as the activity's select-mode listener. onEditEnter and onEditExit then flip the
 * adapter's edit mode and show or hide the bottom bar holding select-all and delete. The adapter
 * reports selection changes back through onSelectCountChanged, which relabels the delete button
 * and shows the no-data image whenever the adapter reports zero records.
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
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.fragment.BaseFragment;
import com.zenveria.media.main.mine.activity.MineRecordActivity;
import com.zenveria.media.main.mine.adapter.MineMovieRecordAdapter;
import com.zenveria.media.main.mine.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class MineRecordShortVideoFragment extends BaseFragment implements MineRecordActivity.SelectModeListener,MineMovieRecordAdapter.OnSelectCountListener {


    private RecyclerView recyclerView;
    private RelativeLayout bottomLayout;
    private TextView selectAllText;
    private TextView deleteText;
    private ImageView noDataImage;
    /**
     * Created in setupRecyclerView; the click listeners and edit callbacks dereference it, so they
     * depend on onCreateView having run first.
     */
    private MineMovieRecordAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine_record, container, false);
        // Order matters: setupRecyclerView reads recyclerView and noDataImage bound here, and
        // setupClickListeners uses the adapter that setupRecyclerView creates.
        bindViews(rootView);
        setupRecyclerView();
        setupClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.v("onResume Video");
        // Re-registered on every resume, not once at view creation; the cast assumes the host
        // activity is a MineRecordActivity.
        if (getActivity() != null) {
            ((MineRecordActivity) getActivity()).setSelectListener(this);
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.frag_mine_record_recycler);
        bottomLayout = view.findViewById(R.id.frag_mine_record_rl_bottom);
        selectAllText = view.findViewById(R.id.frag_mine_record_txt_all);
        deleteText = view.findViewById(R.id.frag_mine_record_txt_delete);
        noDataImage = view.findViewById(R.id.frag_mine_record_no_data_bg);
    }

    private void setupRecyclerView() {
        // 模拟数据
        List<ItemModel> list = new ArrayList<>();
        // Every third item (i = 0, 3, 6, 9) gets index 0 and a title, and the rest get index 1
        // with a name. That gives 4 and 8 of the 12.
        for (int i = 0; i < 12; i++) {
            ItemModel item = new ItemModel();
            if (i % 3 == 0) {
                item.setIndex(0);
                item.setTitle("今天" + i);
            } else {
                item.setIndex(1);
                item.setName(i + "中国房屋产权只有70年，到期后房子怎么办？说出来你可能不信！");
                item.setProgress("时长3：00");
            }
            item.setEnabled(false);
            list.add(item);
        }

        // TYPE_VIDEO selects the video form of this shared record adapter.
        adapter = new MineMovieRecordAdapter(getContext(), list, MineMovieRecordAdapter.TYPE_VIDEO);
        // Without this, select-all, per-row selection and delete would never reach
        // onSelectCountChanged, so the delete label and placeholder would not update.
        adapter.setOnSelectCountListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        // The placeholder shows only when the adapter reports no records, which the 12 generated
        // items normally prevent at start.
        if (adapter.getRecordCount() == 0) {
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteSelected();
            }
        });
    }

    @Override
    public void onEditEnter() {
        adapter.setEditMode(true);
        bottomLayout.setVisibility(View.VISIBLE);
        // Full rebind so every visible row is redrawn in the new mode; changing the flag alone
        // does not refresh rows already on screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditExit() {
        adapter.setEditMode(false);
        bottomLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectCountChanged(int count) {
        // 更新选择数量显示
        if (count != 0) {
            deleteText.setText("删除(" + count + ")");
            deleteText.setTextColor(Color.parseColor("#013dff"));
        } else {
            deleteText.setText("删除");
            deleteText.setTextColor(Color.parseColor("#1c1c1c"));
        }

        // Re-checked on each count change, so once deletions leave the adapter with no records the
        // placeholder appears.
        if (adapter.getRecordCount() == 0) {
            noDataImage.setVisibility(View.VISIBLE);
        } else {
            noDataImage.setVisibility(View.GONE);
        }
    }
}
