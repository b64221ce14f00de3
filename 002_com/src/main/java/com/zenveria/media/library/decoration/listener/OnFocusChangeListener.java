/*
 * Callback for item focus changes, carrying the item's data object.
 */
package com.zenveria.media.library.decoration.listener;

import android.view.View;

public interface OnFocusChangeListener<T> {
    void onFocusChange(View v, T info, boolean hasFocus);
}
