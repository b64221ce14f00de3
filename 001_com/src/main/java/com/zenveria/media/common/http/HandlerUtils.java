/*
 * Posts Runnables to one Handler bound to the main looper, so tasks run on the UI thread whichever
 * thread calls. removeUITask cancels pending posts of that same Runnable instance, and the two
 * delayed forms behave alike.
 */
package com.zenveria.media.common.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main (UI) thread.
 */
public class HandlerUtils {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void runUITask(Runnable task) {
		sHandler.post(task);
	}

	public static void runUITask(Runnable task, int delayMillis) {
		sHandler.postDelayed(task, delayMillis);
	}

	public static void postDelayed(Runnable task, int delayMillis) {
		sHandler.postDelayed(task, delayMillis);
	}

	public static void removeUITask(Runnable task) {
		sHandler.removeCallbacks(task);
	}
}
