/*
 * Callback for an item click, with its data object and position.
 */
package com.zenveria.media.library.decoration.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T info, int position);
}
