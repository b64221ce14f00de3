/*
 * Binds a title row through CommonHolder and sends taps on its desc view to the row's click
 * handling, while direct taps on the row are ignored.
 */
package com.zenveria.media.main.home.entity;

import android.view.View;

import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.holder.CommonHolder;
import com.zenveria.media.library.decoration.info.MultyInfo;

public class TitleHolder extends CommonHolder {

    public TitleHolder(final View itemView) {
        super(itemView);

        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.performClick();
            }
        });
    }


    @Override
    public void onBindViewHolder(CommonHolder holder, int position, MultyInfo<CommonBean> data) {
        super.onBindViewHolder(holder, position, data);
        // Direct taps on the row now do nothing, but performClick from desc still runs any
        // listener set on the row.
        holder.itemView.setClickable(false);
        holder.itemView.setLongClickable(false);
    }
}
