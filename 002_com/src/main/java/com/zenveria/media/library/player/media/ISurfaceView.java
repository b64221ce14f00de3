/*
 * Wraps an Android SurfaceView as an ISurface so a player can draw video into it. createSurface
 * must run first: it builds the view, registers a holder callback and keeps the screen on while
 * the view is shown. Until then getView returns null, and the size getters and the other calls
 * fall back to 0, false or doing nothing. The holder callback keeps mSurfaceHolder and
 * isSurfaceCreated in step with the surface lifecycle and forwards each event to the listener
 * given to setSurfaceListener. setDisplay hands the current holder to an IMediaPlayer only while
 * its surface is valid.
 */
package com.zenveria.media.library.player.media;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.View;

import com.brivelia.autofitviews.SurfaceView;
import com.zenveria.media.common.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ISurfaceView implements ISurface {

    private static final String TAG = "ISurfaceView";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ISurfaceListener mSurfaceListener;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; isSurfaceCreate only reads it.
     */
    private boolean isSurfaceCreated;

    public void createSurface(Context mContext) {
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceHolder = mSurfaceView.getHolder();
        SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                LogUtil.i(TAG, "surface变更...." + holder);
                if (mSurfaceListener != null) {
                    // The listener runs before the holder field is refreshed, so any call back
                    // into this object during it still sees the earlier holder.
                    mSurfaceListener.surfaceChanged(ISurfaceView.this, w, h);
                }
                mSurfaceHolder = holder;
            }

            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.i(TAG, "surface创建...." + holder);
                mSurfaceHolder = holder;
                isSurfaceCreated = true;
                if (mSurfaceListener != null) {
                    // Creation always reports 0 x 0; real dimensions reach the listener only
                    // through surfaceChanged.
                    mSurfaceListener.surfaceCreated(ISurfaceView.this, 0, 0);
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.i(TAG, "surface销毁....");
                if (mSurfaceListener != null) {
                    mSurfaceListener.surfaceDestroyed(ISurfaceView.this);
                }
                // With the holder cleared, setFixedSize does nothing and isValid and setDisplay
                // refuse until a new surface is created.
                mSurfaceHolder = null;
                isSurfaceCreated = false;
            }
        };
        mSurfaceHolder.addCallback(mSHCallback);
        mSurfaceHolder.setFormat(2);
        mSurfaceView.setKeepScreenOn(true);
        // Only devices at API level 11 or below get the explicit holder type.
        if (Build.VERSION.SDK_INT <= 11) {
            mSurfaceHolder.setType(3);
        }
    }

    public View getView() {
        return mSurfaceView;
    }

    public int getWidth() {
        // 0 before createSurface; afterwards the view's laid-out width, which is also 0 until
        // layout has run.
        return mSurfaceView != null ? mSurfaceView.getWidth() : 0;
    }

    public int getHeight() {
        return mSurfaceView != null ? mSurfaceView.getHeight() : 0;
    }

    public void setFixedSize(int x, int y) {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setFixedSize(x, y);
        }
    }

    public void setSurfaceListener(ISurfaceListener mListener) {
        this.mSurfaceListener = mListener;
    }

    public boolean isSurfaceCreate() {
        return isSurfaceCreated;
    }

    public boolean isValid() {
        // True only between surfaceCreated and surfaceDestroyed, and only while the platform still
        // reports the surface as valid.
        return mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid();
    }

    public void setDisplay(IMediaPlayer mpl) {
        // If this runs before the surface exists nothing is bound, so the caller has to call it
        // again after surfaceCreated.
        if (mpl != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            mpl.setDisplay(mSurfaceHolder);
        }
    }
}
