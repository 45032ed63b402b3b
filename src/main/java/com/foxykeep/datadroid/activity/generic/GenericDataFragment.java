package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment issuing requests of type T, some of them repeated periodically while it is resumed.
 */
public abstract class GenericDataFragment<T> extends Fragment {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True from onPause until the next onResume.
     */
    protected boolean mIsPaused;

    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private final Map<T, AutoRefresh> mAutoRefreshes = new HashMap<T, AutoRefresh>();
    private boolean mResumed;

    public abstract void loadRequest(T workerType, Bundle params);

    protected abstract T getWorkerTypeByOrdinal(int ordinal);

    public abstract void onRequestFinishedSuccess(T workerType, Bundle data);

    public abstract void onRequestFinishedError(T workerType, Bundle data);

    /**
     * Called on each resume to set the periodic refreshes of the screen; none by default.
     */
    protected void addAutoRefresh() {
    }

    /**
     * Loads the request every period (ms) while resumed, first one period from now.
     */
    public void addAutoRefresh(long period, T workerType) {
        addAutoRefresh(null, period, workerType);
    }

    /**
     * Loads the request with these parameters every period (ms) while resumed, first one period
     * from now. It replaces any periodic request already set for this type.
     */
    public void addAutoRefresh(Bundle params, long period, T workerType) {
        invalidateRequest(workerType);
        AutoRefresh refresh = new AutoRefresh(workerType, params, period);
        mAutoRefreshes.put(workerType, refresh);
        if (mResumed) {
            mRefreshHandler.postDelayed(refresh, period);
        }
    }

    /**
     * Stops the periodic refresh of this type.
     */
    public void invalidateRequest(T workerType) {
        AutoRefresh refresh = mAutoRefreshes.remove(workerType);
        if (refresh != null) {
            mRefreshHandler.removeCallbacks(refresh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
        mResumed = true;
        for (AutoRefresh refresh : mAutoRefreshes.values()) {
            mRefreshHandler.postDelayed(refresh, refresh.period);
        }
        addAutoRefresh();
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        mResumed = false;
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAutoRefreshes.clear();
        super.onDestroy();
    }

    private final class AutoRefresh implements Runnable {
        final T workerType;
        final Bundle params;
        final long period;

        AutoRefresh(T workerType, Bundle params, long period) {
            this.workerType = workerType;
            this.params = params;
            this.period = period;
        }

        @Override
        public void run() {
            loadRequest(workerType, params);
            mRefreshHandler.postDelayed(this, period);
        }
    }
}
