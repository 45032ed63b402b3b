package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.foxykeep.datadroid.interfaces.Worker;

/**
 * A started service that handles each intent on its own background thread. The request
 * parameters travel in {@link #EXTRA_PARAMS}; the result goes back to the ResultReceiver in
 * {@link #EXTRA_RECEIVER} with {@link #SUCCESS} or {@link #FAILURE}.
 */
public abstract class WorkerService extends Service {
    public static final String EXTRA_PARAMS = "com.foxykeep.datadroid.extras.params";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final boolean isRedeliver = (flags & START_FLAG_REDELIVERY) != 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent, isRedeliver);
                stopSelf(startId);
            }
        }).start();
        return START_REDELIVER_INTENT;
    }

    protected abstract void handleIntent(Intent intent, boolean isRedeliver);

    /**
     * Runs the worker without the HTTP cache and sends its result.
     */
    protected void sendSuccess(Intent intent, Worker worker) {
        Bundle params = getParams(intent);
        params.putBoolean(BaseWorker.FORCE_REFRESH, true);
        send(intent, worker, params);
    }

    /**
     * Runs the worker, letting the HTTP cache answer, and sends its result.
     */
    protected void sendSuccessWithCache(Intent intent, Worker worker) {
        send(intent, worker, getParams(intent));
    }

    protected void sendFailure(Intent intent, Bundle data) {
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(FAILURE, data);
        }
    }

    private void send(Intent intent, Worker worker, Bundle params) {
        Bundle result = worker.start(params);
        if (result == null) {
            sendFailure(intent, params);
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(SUCCESS, result);
        }
    }

    private static Bundle getParams(Intent intent) {
        Bundle params = intent.getBundleExtra(EXTRA_PARAMS);
        return params != null ? params : new Bundle();
    }
}
