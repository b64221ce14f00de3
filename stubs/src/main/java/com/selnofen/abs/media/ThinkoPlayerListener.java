// Stand-in for the Thinko (CIBN) player SDK's listener (com.selnofen.abs.media), as the app
// implements it.
package com.selnofen.abs.media;

public interface ThinkoPlayerListener {
    void onPrepared();

    void onCompletion();

    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);

    void onBuffer(int percent);

    void onNetworkSpeedUpdate(int speed);
}
