/*
 * Keeps a list of beans for one recycler entry and tracks which one is current, using a Refresh
 * strategy chosen from the first bean's layout settings. parse fills the list and sets up the
 * strategy. startCheck posts a check onto one background thread shared by all instances, which
 * asks the strategy for the next index and, if it changed or a force flag was set, hands the index
 * to the UI thread. There the current index is updated and every listener in a static list shared
 * by all instances is told.
 */
package com.zenveria.media.library.decoration.info;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.bean.Bean;
import com.zenveria.media.library.decoration.bean.BeanFatory;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.bean.LayoutBean;
import com.zenveria.media.library.decoration.refresh.Refresh;
import com.zenveria.media.library.decoration.refresh.RefreshFatory;
import com.zenveria.media.library.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class MultyInfo<B extends Bean> extends BaseInfo<B> implements Multy {
    public static final String TAG = "MultyInfo";
    private List<B> mLists;
    private boolean mForce;
    private boolean mStop;
    private Refresh mRefresh;
    private volatile int mCurrentPosition = 0;
    // Index chosen by a check whose UI-thread update has not run yet, or -1 when none is pending.
    private final AtomicInteger mPendingPosition = new AtomicInteger(-1);
    private static ArrayList<OnDataChangeListener> mOnDataChangeListeners = new ArrayList<>();
    public static Handler mTaskHandler;

    static {
        // One handler thread serves all instances, and clear removes every pending check from it,
        // including those of other instances.
        HandlerThread thread = new HandlerThread(TAG);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        mTaskHandler = new Handler(thread.getLooper());
    }


    public MultyInfo parse(JSONObject values, Class<B> clz) {
        // The list must be set before getRefreshType, which reads its first bean and also sets
        // weight, height and layout as a side effect.
        mLists = BeanFatory.makeData(values, clz);
        mRefresh = RefreshFatory.create(this, getRefreshType());
        mRefresh.initData(mLists);
        return this;
    }

    @Override
    public void startCheck(long time) {
        // Posts a single check; the runnable does not repost itself, so each further check needs
        // another startCheck call.
        mTaskHandler.postDelayed(checkRunnable, time);
    }

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            final int pending = mPendingPosition.get();
            // Example: current is 0, a check picks 1 and posts the UI update; if a second check
            // runs before that update, it reads pending 1 and calls checkNext(1), not
            // checkNext(0).
            final int temp = pending >= 0 ? pending : mCurrentPosition;
            final boolean notice = mForce;
            // The force flag is cleared as soon as it is read, so it forces a notice from this
            // check alone, even when the index is unchanged.
            mForce = false;

            final int newPosition = mRefresh.checkNext(temp);
            if (notice || newPosition != temp) {
                mPendingPosition.set(newPosition);
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        setCurrent(newPosition);
                        // Clears the pending mark only if no later check replaced it; if a newer
                        // check set pending to 2, this update for 1 leaves it at 2.
                        mPendingPosition.compareAndSet(newPosition, -1);
                        for (OnDataChangeListener listener : mOnDataChangeListeners) {
                            if (listener != null) {
                                listener.onRecommendDataChange(MultyInfo.this, newPosition);
                            }
                        }
                    }
                });
            }
        }
    };


    @Override
    public int getRefreshType() {
        if (!ListUtils.isEmpty(mLists) && mLists.get(0) instanceof CommonBean) {
            LayoutBean layoutBean = ((CommonBean) mLists.get(0)).getLayoutBean();
            setWeight(layoutBean.getWeight());
            setHeight(layoutBean.getHeight());
            setLayout(ResourceUtils.getLayoutId(ComponentContext.getContext(), layoutBean.getLayoutName()));
            return layoutBean.getAutoRefresh();
        }
        // Zero is returned when the list is empty or its first entry is not a CommonBean, and the
        // layout fields are then left unchanged.
        return 0;
    }

    public void click() {
        mRefresh.onClick();
    }

    @Override
    public B getBean() {
        return mLists.get(mCurrentPosition);
    }

    public void setCurrent(int position) {
        mCurrentPosition = position;
    }

    public List<B> getList() {
        return mLists;
    }

    void skipToPosition(final int newPosition) {
        LogUtil.d("big", "skipToPosition:" + newPosition);
        // Out-of-range indices and the current index are ignored, so no update is posted for them.
        if (newPosition >= mLists.size() || newPosition < 0 || newPosition == mCurrentPosition) {
            return;
        }
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                setCurrent(newPosition);
                for (OnDataChangeListener listener : mOnDataChangeListeners) {
                    if (listener != null) {
                        listener.onRecommendDataChange(MultyInfo.this, newPosition);
                    }
                }
            }
        });
    }

    public static void addOnDataChangeListener(OnDataChangeListener listener) {
        if (!mOnDataChangeListeners.contains(listener)) {
            mOnDataChangeListeners.add(listener);
        }
    }

    public B get(int position) {
        return mLists.get(position);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getSize() {
        return mLists.size();
    }

    public void addInfo(B bean) {
        if (mLists == null) {
            mLists = new ArrayList<>();
        }
        mLists.add(bean);
    }

    public interface OnDataChangeListener {
        void onRecommendDataChange(MultyInfo multyInfo, int newPosition);
    }

    public static void removeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListeners.remove(onDataChangeListener);
    }

    public static void clear() {
        mOnDataChangeListeners.clear();
        mTaskHandler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        mStop = true;
    }
}
