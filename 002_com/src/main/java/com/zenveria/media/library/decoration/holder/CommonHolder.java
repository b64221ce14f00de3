/*
 * Binds the current CommonBean of a MultyInfo entry into a recycler row: title and description
 * text, then left and right icons and a main image loaded through Glide into an IconImageView. The
 * row's position is stored as the view tag before any load starts. Each asynchronous icon callback
 * compares that tag with its own position, so a bitmap that arrives after the view was recycled is
 * dropped. A view is bound only when its id was found in the inflated layout.
 */
package com.zenveria.media.library.decoration.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenveria.media.common.widget.IconImageView;
import com.zenveria.media.library.R;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.info.MultyInfo;

public class CommonHolder extends DecorationHolder<CommonHolder, MultyInfo<CommonBean>> {

    public CommonHolder(View itemView) {
        super(itemView);
        // Each lookup may return null when the layout lacks that id, which is why every bind step
        // checks its field first.
        title = (TextView) itemView.findViewById(R.id.item_title);
        desc = (TextView) itemView.findViewById(R.id.item_desc);
        image = (IconImageView) itemView.findViewById(R.id.item_image);
    }

    protected TextView title;
    protected TextView desc;
    protected IconImageView image;

    @Override
    public void onBindViewHolder(final CommonHolder holder, final int position, MultyInfo<CommonBean> info) {
        // getBean returns the list entry at the info's current position, so the row shows
        // whichever item the last check selected.
        CommonBean bean = info.getBean();
        final Context context = itemView.getContext();
        holder.itemView.setTag(position);
        if (holder.title != null) {
            holder.title.setText(bean.getTitle());
        }

        if (holder.desc != null) {
            holder.desc.setText(bean.getDesc());
            // An empty description is hidden with INVISIBLE rather than GONE, so the text keeps
            // its space in the layout.
            if (TextUtils.isEmpty(bean.getDesc())) {
                holder.desc.setVisibility(View.INVISIBLE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
            }
        }
        if (holder.image != null) {
            if (!TextUtils.isEmpty(bean.getIconImg())) {
                Glide.with(context).load(bean.getIconImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Example: a load started at position 3 finishes after the view was
                        // rebound to position 7; the tag reads 7, so the stale icon is not
                        // applied.
                        if (holder.itemView.getTag() instanceof Integer && ((Integer) holder.itemView.getTag()) == position) {
                            holder.image.setLeftIcon(bitmap);
                        }
                    }
                });
            } else {
                // Clearing the icon keeps a recycled view from showing the previous row's icon.
                holder.image.setLeftIcon(null);
            }

            if (!TextUtils.isEmpty(bean.getRightIcon())) {
                Glide.with(context).load(bean.getRightIcon()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (holder.itemView.getTag() instanceof Integer && ((Integer) holder.itemView.getTag()) == position) {
                            holder.image.setRightIcon(bitmap);
                        }
                    }
                });
            } else {
                holder.image.setRightIcon(null);
            }
            // Rows whose layout name is ly_category get a different placeholder resource from the
            // others; the main image skips the memory cache in both cases.
            if (bean.getLayoutBean() != null && "ly_category".equals(bean.getLayoutBean().getLayoutName())) {
                Glide.with(context).load(bean.getImg()).skipMemoryCache(true).placeholder(2130837593).into(holder.image);
            } else {
                Glide.with(context).load(bean.getImg()).skipMemoryCache(true).placeholder(2130837592).into(holder.image);
            }
        }
    }

}
