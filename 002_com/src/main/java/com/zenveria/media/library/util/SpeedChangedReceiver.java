package com.zenveria.media.library.util;

public class SpeedChangedReceiver {

    /** Receives the download speed as text, e.g. "120KB/s". */
    public interface CallBack {
        void speedChanged(String value);
    }
}
