/*
 * Hands tasks to one shared cached thread pool, which reuses idle threads and starts new ones as
 * needed, with no upper limit.
 */
package com.zenveria.media.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the UI thread.
 */
public class ThreadManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }
}
