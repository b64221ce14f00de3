/*
 * Steps through pages one at a time for a subclass that performs the request and reports the page
 * count. run moves currPage forward, or backward when reverse is set, and calls request. On
 * success it refreshes totalPages; on failure it undoes the step so the same page is tried again
 * on the next call. run, run(listener) and reset share the object lock, so request runs while that
 * lock is held.
 */
package com.zenveria.media.library.util;

import com.zenveria.media.library.decoration.listener.OnLoadListener;

public abstract class PageRunnable implements Runnable {
    private int currPage = 0;
    private int totalPages = 1;
    private boolean reverse = false;

    public synchronized void run() {


        // From the reset state, the first forward run requests page 1. If getTotalPages then
        // reports 3, later runs request pages 2 and 3, and after that the guard stops further
        // requests. Going in reverse also needs currPage above 0 and still below totalPages.
        if (currPage < totalPages && (!reverse || currPage != 0)) {

            if (reverse) {
                currPage--;
            } else {
                currPage++;
            }

            if (request(currPage, null)) {
                totalPages = getTotalPages();
            } else {
                // request failed, step back to the previous page
                if (reverse) {
                    currPage++;
                } else {
                    currPage--;
                }
            }
        }
    }

    public synchronized void run(OnLoadListener onLoadListener) {
        if (currPage < totalPages && (!reverse || currPage != 0)) {

            if (reverse) {
                currPage--;
            } else {
                currPage++;
            }


            if (request(currPage, onLoadListener)) {
                totalPages = getTotalPages();
            } else {
                // request failed, step back to the previous page
                if (reverse) {
                    currPage++;
                } else {
                    currPage--;
                }
            }
        } else {
            // When no page remains, the listener is told the load is complete with null, so the
            // listener must not be null here.
            onLoadListener.onComplete(null);
        }
    }

    public abstract boolean request(int page, OnLoadListener onLoadListener);

    public abstract int getTotalPages();

    public synchronized void reset() {
        currPage = 0;
        totalPages = 1;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }
}
