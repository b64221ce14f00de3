package com.zenveria.media.library.decoration.listener;

/**
 * Callback with no arguments, invoked for a network-error click.
 */
public interface OnNetWorkErrorClickListener {
    void onNetWorkErrorClick();
}
