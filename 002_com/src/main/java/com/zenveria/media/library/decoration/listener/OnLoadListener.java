/*
 * Callback that receives a value of type T on completion.
 */
package com.zenveria.media.library.decoration.listener;

public interface OnLoadListener<T> {
    void onComplete(T info);
}
