/*
 * Lets a player draw into a view without knowing its kind; BaseVideoView creates the surface once
 * and then attaches each new decoder with setDisplay.
 */
package com.zenveria.media.library.player.media;

import android.content.Context;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The view a decoder draws into.
 */
public interface ISurface {
    void createSurface(Context context);

    View getView();

    void setFixedSize(int x, int y);

    void setSurfaceListener(ISurfaceListener listener);

    void setDisplay(IMediaPlayer player);
}
