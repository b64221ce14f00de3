/*
 * RecyclerView adapter whose view type is each item's layout resource id. It inflates that layout,
 * builds the holder class registered for it in TypePool by reflection, and wires focus, click and
 * long-click callbacks that look up the item when the event fires. Binding scales the item height
 * to the screen and then delegates to the holder. A missing layout falls back to ly_poster, and a
 * missing holder class falls back to CommonHolder.
 */
package com.zenveria.media.library.decoration.widget;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.R;
import com.zenveria.media.library.decoration.holder.CommonHolder;
import com.zenveria.media.library.decoration.holder.DecorationHolder;
import com.zenveria.media.library.decoration.info.DecorationInfo;
import com.zenveria.media.library.decoration.listener.OnFocusChangeListener;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.decoration.listener.OnItemLongClickListener;
import com.zenveria.media.library.decoration.listener.OnNetWorkErrorClickListener;
import com.zenveria.media.library.decoration.utils.TypePool;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class DecorateAdapter<INFO extends DecorationInfo, VH extends DecorationHolder> extends RecyclerView.Adapter<VH> {

    /**
     * After setData this holds the caller's own list, so later changes made to that list show
     * through here.
     */
    protected List<INFO> mData = new ArrayList<>();

    /**
     * These are raw types, so the listeners receive the INFO item as a plain Object.
     */
    protected OnFocusChangeListener mOnFocusChangeListener;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected OnNetWorkErrorClickListener mOnNetWorkErrorClickListener;


    public List<INFO> getData() {
        return mData;
    }

    public void setData(List<INFO> data) {
        setData(data, true);
    }

    /**
     * With notifyChange false the RecyclerView is not told of the new list and keeps its old rows
     * until some notify call follows.
     */
    public void setData(List<INFO> data, boolean notifyChange) {
        LogUtil.d("big",  "setData");
        mData = data;
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnNetWorkErrorClick(OnNetWorkErrorClickListener onNetWorkErrorClick) {
        this.mOnNetWorkErrorClickListener = onNetWorkErrorClick;
    }

    /**
     * Each listener reads getAdapterPosition when the event fires, not the bind-time position, so
     * a moved row reports its current item. NO_POSITION, seen while a row is being removed or
     * before layout, is skipped so mData is never indexed with -1.
     */
    private VH bindListener(final VH vh) {
        vh.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnFocusChangeListener != null && vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnFocusChangeListener.onFocusChange(v, mData.get(vh.getAdapterPosition()), hasFocus);
                }
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, mData.get(vh.getAdapterPosition()), vh.getAdapterPosition());
                }
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null && vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(v, mData.get(vh.getAdapterPosition()), vh.getAdapterPosition());
                }
                // Always consumes the long press, even with no listener set, so a normal click
                // does not also fire for it.
                return true;
            }
        });
        return vh;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content;
        try {
            // viewType doubles as the layout resource id supplied by getItemViewType. An unknown
            // id throws NotFoundException, and ly_poster is inflated instead.
            content = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        } catch (Resources.NotFoundException e) {
            LogUtil.w("big", "NotFoundException:" + e);
            content = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_poster, parent, false);
        }
        VH holder = null;
        try {
            // TypePool is keyed by that same layout id. An unregistered id returns null, and the
            // resulting NullPointerException lands in the catch, just like a missing View
            // constructor.
            Constructor<? extends DecorationHolder> con = TypePool.get(viewType).getConstructor(View.class);
            holder = (VH) bindListener((VH) con.newInstance((Object) content));
        } catch (Exception e) {
            e.printStackTrace();
            holder = (VH) bindListener((VH) new CommonHolder(content));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        INFO data = mData.get(position);
        final ViewGroup.LayoutParams lp = vh.itemView.getLayoutParams();
        // A height of 0 keeps the layout's own height. The second test skips setLayoutParams when
        // the scaled height is already in place.
        if(data.getHeight() != 0 && lp.height != ScreenParameter.getFitHeight(vh.itemView, data.getHeight())) {
            // Negative values, such as the LayoutParams constants MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2), are applied unscaled.
            if(data.getHeight() < 0) {
                lp.height = data.getHeight();
            } else {
                // Positive heights are converted through ScreenParameter.getFitHeight for this
                // view.
                lp.height = ScreenParameter.getFitHeight(vh.itemView, data.getHeight());
            }
            vh.itemView.setLayoutParams(lp);
        }
        vh.onBindViewHolder(vh, position, data);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The returned layout id is the viewType later passed to onCreateViewHolder, so items sharing
     * a layout share holders.
     */
    public int getItemViewType(int position) {
        return mData.get(position).getLayout();
    }


}
