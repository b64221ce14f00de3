package com.zenveria.media.common.base;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The running application's context, for code that holds none of its own. It is taken from the
 * process's application, so it is there from MainApplication.onCreate on.
 */
public class ComponentContext {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }
}
