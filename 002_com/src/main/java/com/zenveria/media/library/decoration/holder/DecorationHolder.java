/*
 * Base for recycler view holders that also bind their own data, typed by holder and bound value.
 */
package com.zenveria.media.library.decoration.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class DecorationHolder<T extends DecorationHolder, B> extends RecyclerView.ViewHolder implements ItemViewBinder<T, B> {
    public DecorationHolder(View itemView) {
        super(itemView);
    }
}
