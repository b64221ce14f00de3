/*
 * Feeds a RecyclerView from a list of CommonBean items, each of which names its own layout.
 * getItemViewType turns that name into a layout resource id. createHolder inflates that id and
 * builds the holder class TypePool gives for it, and bindHolder passes the item to the holder.
 * With looping on, positions run far past the list and each one is folded back into it with a
 * modulo.
 */
package com.zenveria.media.main.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.holder.CommonItemHolder;
import com.zenveria.media.library.decoration.holder.DecorationHolder;
import com.zenveria.media.library.decoration.utils.TypePool;
import com.zenveria.media.library.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DecorationAdapter<INFO extends CommonBean> extends RecyclerView.Adapter<DecorationHolder> {

    protected List<INFO> items = new ArrayList<>();

    private Context context;

    /**
     * Setting this does not notify the adapter, so the new count and wrapping apply only from the
     * next layout pass or data change.
     */
    private boolean loopEnabled;

    public DecorationAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<INFO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public DecorationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DecorationHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DecorationHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            // The view type is itself a layout resource id, so it is inflated directly; if no such
            // resource exists, a fixed fallback layout id is inflated and a warning logged.
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        } catch (Resources.NotFoundException e) {
            view = LayoutInflater.from(parent.getContext()).inflate(1895956481, parent, false);
            LogUtil.w("big", "NotFoundException:" + e);
        }
        DecorationHolder holder;
        try {
            // Any failure to find or construct the registered class, such as one without a View
            // constructor, falls back to a CommonItemHolder on the same view.
            holder = (DecorationHolder) TypePool.get(viewType).getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            e.printStackTrace();
            holder = new CommonItemHolder(view);
        }
        return holder;
    }

    public void bindHolder(DecorationHolder holder, int position) {
        if (loopEnabled) {
            // Wraps the adapter position, e.g. with 3 items position 7 binds item 1; binding only
            // happens with a non-empty list, since an empty or null list gives a count of 0.
            position = position % items.size();
        }
        holder.onBindViewHolder(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return loopEnabled ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (loopEnabled) {
            position = position % items.size();
        }
        INFO item = items.get(position);
        return ResourceUtils.getLayoutId(context, item.getItemLayout());
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }
}
