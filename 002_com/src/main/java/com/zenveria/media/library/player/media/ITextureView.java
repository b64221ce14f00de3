/*
 * Wraps an Android TextureView as an ISurface so a player can render video into it. createSurface
 * must be called first; it builds the view and installs a listener that tracks the current
 * SurfaceTexture and the creation flag. That listener forwards availability, size changes,
 * destruction and every frame update to the ISurfaceListener. setDisplay wraps the texture in a
 * new Surface for an IMediaPlayer, and this class owns that Surface: it is released when replaced
 * or when the texture is destroyed. Validity here means only that a texture is present.
 */
package com.zenveria.media.library.player.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.zenveria.media.common.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ITextureView implements ISurface {

    private static final String TAG = "ITextureView";

    private TextureView textureView;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Created by setDisplay from mSurfaceTexture and owned here; released when setDisplay replaces
     * it or the texture is destroyed.
     */
    private Surface mSurface;
    private ISurfaceListener mSurfaceListener;
    private boolean isSurfaceCreated;

    public void createSurface(Context mContext) {
        textureView = new TextureView(mContext);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                LogUtil.i(TAG, " ---onSurfaceTextureAvailable--- ");
                mSurfaceTexture = surfaceTexture;
                isSurfaceCreated = true;
                if (mSurfaceListener != null) {
                    // Reports 0 x 0 even though width and height are known here; sizes reach the
                    // listener only through onSurfaceTextureSizeChanged.
                    mSurfaceListener.surfaceCreated(ITextureView.this, 0, 0);
                }
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                LogUtil.i(TAG, " ---onSurfaceTextureSizeChanged--- ");
                mSurfaceTexture = surfaceTexture;
                if (mSurfaceListener != null) {
                    mSurfaceListener.surfaceChanged(ITextureView.this, width, height);
                }
            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mSurfaceListener != null) {
                    // The listener runs before mSurface is released, so a player still drawing
                    // into it can be detached first.
                    mSurfaceListener.surfaceDestroyed(ITextureView.this);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                mSurfaceTexture = null;
                isSurfaceCreated = false;
                LogUtil.i(TAG, " ---onSurfaceTextureDestroyed--- ");
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                if (mSurfaceListener != null) {
                    // Fires for every new frame drawn into the texture, so listener work here runs
                    // once per frame.
                    mSurfaceListener.surfaceUpdate(ITextureView.this);
                }
            }
        });
    }

    public View getView() {
        return textureView;
    }

    public int getWidth() {
        // 0 before createSurface; otherwise the view's laid-out size.
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    public void setFixedSize(int x, int y) {
        // With no texture available this does nothing, and the size is not stored, so a texture
        // that arrives later keeps its own default buffer size.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(x, y);
        }
    }

    public void setSurfaceListener(ISurfaceListener mListener) {
        this.mSurfaceListener = mListener;
    }

    public boolean isSurfaceCreate() {
        return isSurfaceCreated;
    }

    public boolean isValid() {
        // Unlike the SurfaceView wrapper this does not ask the Surface itself; it only checks that
        // a texture was delivered and not yet destroyed.
        return mSurfaceTexture != null;
    }


    public void setDisplay(IMediaPlayer mpl) {
        if (mpl != null && mSurfaceTexture != null) {
            // The new Surface is attached before the old one is released, so the player never
            // holds a released Surface. Each call makes a fresh Surface, even for the same
            // texture.
            Surface oldSurface = mSurface;
            mSurface = new Surface(mSurfaceTexture);
            mpl.setSurface(mSurface);
            if (oldSurface != null) {
                oldSurface.release();
            }
        }
    }

}
