/*
 * Callback for an item long click, with its data and position.
 */
package com.zenveria.media.library.decoration.listener;

import android.view.View;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(View view, T info, int position);
}
