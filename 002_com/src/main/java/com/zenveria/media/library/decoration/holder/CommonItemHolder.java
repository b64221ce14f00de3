/*
 * Binds a single CommonBean into a recycler row with title, description and subtitle text and an
 * IconImageView that carries left and right icons plus a main image, then routes row clicks to a
 * listener. The position is stored as the view tag, so asynchronous icon loads apply only if the
 * view still shows that position. The click listener lives in a static field, so setting or
 * removing it affects every row at once, and a click with no listener set does nothing.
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
import com.zenveria.media.library.decoration.listener.OnItemClickListener;

public class CommonItemHolder extends DecorationHolder<CommonItemHolder, CommonBean> {

    public CommonItemHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.item_title);
        desc = (TextView) itemView.findViewById(R.id.item_desc);
        subTitle = (TextView) itemView.findViewById(R.id.item_subtitle);
        image = (IconImageView) itemView.findViewById(R.id.item_image);
    }

    private static final String TAG = "CommonItemHolder";
    /**
     * Static, so one listener serves every holder; it stays referenced until removeListener runs
     * or another set call replaces it.
     */
    private static OnItemClickListener mOnItemClickListener = null;
    protected TextView title;
    protected TextView desc;
    protected TextView subTitle;
    protected IconImageView image;

    @Override
    public void onBindViewHolder(final CommonItemHolder holder, final int position, final CommonBean bean) {
        final Context context = itemView.getContext();
        // Must come before the Glide loads, because their callbacks compare against this tag.
        holder.itemView.setTag(position);
        if (holder.title != null) {
            holder.title.setText(bean.getTitle());
        }

        if (holder.desc != null) {
            holder.desc.setText(bean.getDesc());
        }

        if (holder.subTitle != null) {
            holder.subTitle.setText(bean.getSubTitle());
        }

        if (holder.image != null) {
            if (!TextUtils.isEmpty(bean.getIconImg())) {
                Glide.with(context).load(bean.getIconImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Drops the bitmap when the view has since been rebound; a load for
                        // position 2 that finishes after rebinding to 5 sees tag 5 and does
                        // nothing.
                        if (holder.itemView.getTag() instanceof Integer && ((Integer) holder.itemView.getTag()) == position) {
                            holder.image.setLeftIcon(bitmap);
                        }
                    }
                });
            } else {
                // Resetting to null keeps a recycled view from showing the last row's icon.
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
            // Banner items use a different placeholder resource from every other item layout; the
            // main image bypasses the memory cache either way.
            if ("item_banner".equals(bean.getItemLayout())) {
                Glide.with(context).load(bean.getImg()).skipMemoryCache(true).placeholder(2130837592).into(holder.image);
            } else {
                Glide.with(context).load(bean.getImg()).skipMemoryCache(true).placeholder(2130837593).into(holder.image);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is read at click time, not at bind time, so a listener set
                // after binding still receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, bean, position);
                }
            }
        });
    }

    public static void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static void removeListener() {
        mOnItemClickListener = null;
    }
}
