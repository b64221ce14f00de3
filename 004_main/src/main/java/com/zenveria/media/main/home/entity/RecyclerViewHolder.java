/*
 * Shows one decoration row as a horizontal, non-looping list: the holder's view is used as a
 * RecyclerView, a DecorationAdapter supplies the cells, and an item decoration spaces them. Each
 * bind only replaces the adapter's items.
 */
package com.zenveria.media.main.home.entity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.holder.DecorationHolder;
import com.zenveria.media.library.decoration.info.MultyInfo;
import com.zenveria.media.main.home.adapter.DecorationAdapter;

public class RecyclerViewHolder extends DecorationHolder<RecyclerViewHolder,MultyInfo<CommonBean>>{
    DecorationAdapter adapter;
    RecyclerView recyclerView;

    private Context getContext(){
        return itemView.getContext();
    }

    public RecyclerViewHolder(View itemView) {
        super(itemView);

        recyclerView = (RecyclerView) itemView;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

        adapter = new DecorationAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Edge cells get 42 fit-width units on their outer side and 16 on each inner side, so
        // neighbours sit 32 apart. With three items the left/right offsets are 42/16, 16/16 and
        // 16/42, and a single item gets 42 on both sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                if(itemPosition == 0){
                    outRect.left = ScreenParameter.getFitWidth(getContext(),42);
                }else{
                    outRect.left = ScreenParameter.getFitWidth(getContext(),16);
                }

                // The last index comes from the adapter at layout time, so it follows the items
                // set by the latest bind.
                if(itemPosition == adapter.getItemCount()-1){
                    outRect.right = ScreenParameter.getFitWidth(getContext(),42);
                }else{
                    outRect.right = ScreenParameter.getFitWidth(getContext(),16);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, MultyInfo<CommonBean> data) {
        adapter.setItems(data.getList());
    }
}
