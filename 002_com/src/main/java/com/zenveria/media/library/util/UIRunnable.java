package com.zenveria.media.library.util;

/**
 * A task that carries the values it works on.
 */
public abstract class UIRunnable implements Runnable {

    private final Object[] mObjs;

    public UIRunnable(Object... objs) {
        mObjs = objs;
    }

    public Object[] getObjs() {
        return mObjs;
    }
}
