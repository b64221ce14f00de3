/*
 * Callbacks for a surface's lifecycle; BaseVideoView uses created and destroyed to attach and
 * detach its decoder.
 */
package com.zenveria.media.library.player.media;

public interface ISurfaceListener {
    void surfaceCreated(ISurface surface, int width, int height);

    void surfaceChanged(ISurface surface, int width, int height);

    void surfaceDestroyed(ISurface surface);

    void surfaceUpdate(ISurface surface);
}
