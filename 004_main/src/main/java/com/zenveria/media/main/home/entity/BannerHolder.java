/*
 * Shows one decoration row as a looping, horizontally scrolling banner: the holder's view is used
 * as a Banner, a DecorationAdapter supplies its pages, and each bind replaces the adapter's items
 * and sets the banner's page count.
 */
package com.zenveria.media.main.home.entity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.holder.DecorationHolder;
import com.zenveria.media.library.decoration.info.MultyInfo;
import com.zenveria.media.library.widget.Banner;
import com.zenveria.media.main.home.adapter.DecorationAdapter;

public class BannerHolder extends DecorationHolder<BannerHolder,MultyInfo<CommonBean>>{

    private Context getContext(){
        return itemView.getContext();
    }
    DecorationAdapter adapter;
    Banner banner;

    public BannerHolder(View itemView) {
        super(itemView);

        // The row view itself must be a Banner; any other view makes this cast throw.
        banner = (Banner) itemView;

        banner.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        adapter = new DecorationAdapter(getContext());
        adapter.setLoopEnabled(true);
        banner.setAdapter(adapter);

        banner.setIndicator(getContext().getResources().getDrawable(2130837629),
                getContext().getResources().getDrawable(2130837630));

        banner.setIndicatorPadding(ScreenParameter.getFitWidth(getContext(),3));

    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position, MultyInfo<CommonBean> data) {
        adapter.setItems(data.getList());
        if(data.getList()!=null){
            // A null list still reaches setItems, but the count is then left as the previous bind
            // set it.
            banner.setCount(data.getList().size());
        }
    }
}
