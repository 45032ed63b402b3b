package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity issuing requests of type T, some of them repeated periodically while it is
 * resumed.
 */
public abstract class GenericDataActivityCompat<T> extends AppCompatActivity {

    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private final Map<T, AutoRefresh> mAutoRefreshes = new HashMap<T, AutoRefresh>();
    private boolean mResumed;

    public abstract void loadRequest(T workerType, Bundle params);

    public void loadRequest(int ordinal, Bundle params) {
        loadRequest(getWorkerTypeByOrdinal(ordinal), params);
    }

    protected abstract T getWorkerTypeByOrdinal(int ordinal);

    public abstract void onRequestFinishedError(T workerType, Bundle data);

    public abstract void onRequestFinishedSuccess(T workerType, Bundle data);

    /**
     * Loads the request every period (ms) while resumed, first one period from now.
     */
    public void addAutoRefresh(long period, T workerType) {
        addAutoRefresh((Bundle) null, period, workerType);
    }

    public void addAutoRefresh(final Bundle params, long period, final T workerType) {
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                loadRequest(workerType, params);
            }
        }, period, workerType);
    }

    /**
     * Runs the action every period (ms) while resumed, first one period from now. It replaces
     * any periodic action already set for this type.
     */
    public void addAutoRefresh(Runnable action, long period, T workerType) {
        invalidateRequest(workerType);
        AutoRefresh refresh = new AutoRefresh(action, period);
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
    protected void onResume() {
        super.onResume();
        mResumed = true;
        for (AutoRefresh refresh : mAutoRefreshes.values()) {
            mRefreshHandler.postDelayed(refresh, refresh.period);
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        mRefreshHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAutoRefreshes.clear();
        super.onDestroy();
    }

    private final class AutoRefresh implements Runnable {
        final Runnable action;
        final long period;

        AutoRefresh(Runnable action, long period) {
            this.action = action;
            this.period = period;
        }

        @Override
        public void run() {
            action.run();
            mRefreshHandler.postDelayed(this, period);
        }
    }
}
