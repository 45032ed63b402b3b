package com.foxykeep.datadroid.activity.generic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.foxykeep.datadroid.interfaces.Worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A dialog running requests of type T itself. T is the enum of request types, whose public field
 * "worker" holds the Worker class of each (a class with a public (Context) constructor). The
 * worker runs on a background thread; its result comes back on the main thread, through the
 * callbacks by ordinal, whose default hands it to the typed ones. Results that come back once
 * the dialog is no longer added are dropped.
 */
public abstract class GenericDataDialogFragment<T extends Enum<T>> extends DialogFragment {
    private static final String LOG_TAG = "GenericDataDialog";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract T getWorkerTypeByOrdinal(int ordinal);

    public void loadRequest(int ordinal, Bundle params) {
        loadRequest(getWorkerTypeByOrdinal(ordinal), params);
    }

    public void loadRequest(final T workerType, Bundle params) {
        final Bundle request = params != null ? params : new Bundle();
        final Context context = requireContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bundle result = null;
                try {
                    Class<?> workerClass = (Class<?>) workerType.getDeclaringClass().getField("worker").get(workerType);
                    Worker worker = (Worker) workerClass.getConstructor(Context.class).newInstance(context);
                    result = worker.start(request);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Request " + workerType + " failed", e);
                }
                final Bundle data = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null) {
                            onRequestFinishedSuccess(workerType.ordinal(), data);
                        } else {
                            onRequestFinishedError(workerType.ordinal(), request);
                        }
                    }
                });
            }
        });
    }

    public void onRequestFinishedSuccess(int requestType, Bundle data) {
        onRequestFinishedSuccess(getWorkerTypeByOrdinal(requestType), data);
    }

    public void onRequestFinishedError(int requestType, Bundle data) {
        onRequestFinishedError(getWorkerTypeByOrdinal(requestType), data);
    }

    public abstract void onRequestFinishedSuccess(T workerType, Bundle data);

    public abstract void onRequestFinishedError(T workerType, Bundle data);
}
