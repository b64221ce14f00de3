/*
 * Contract for filling a holder with one value at an adapter position.
 */
package com.zenveria.media.library.decoration.holder;

public interface ItemViewBinder<T, B> {
    void onBindViewHolder(T holder, int position, B value);
}
