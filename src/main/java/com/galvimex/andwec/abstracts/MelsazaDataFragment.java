/*
 * Base for data-backed fragments that loads requests through ProjectApi's RxJava data manager and
 * reports the outcome through the generic success and error callbacks. Each running request is
 * stored in a map under a key built from its worker type and bundle. Repeating a request therefore
 * disposes the earlier one, and every stored subscription is disposed when the view is destroyed.
 * A connectivity receiver can be registered on the host activity and is unregistered in onPause.
 */
package com.galvimex.andwec.abstracts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.foxykeep.datadroid.activity.generic.GenericDataFragment;
import com.galvimex.andwec.R;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.data.DataResult;
import com.galvimex.andwec.data.DataService;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.HashMap;
import java.util.Map;

public abstract class MelsazaDataFragment extends GenericDataFragment<DataService.WORKER_TYPE> {
    protected BroadcastReceiver mReceiver = null;

    /**
     * Subscriptions by request key, as built by getRequestKey. Only the latest subscription per
     * key is kept.
     */
    private final Map<String, Disposable> disposables = new HashMap<>();

    @Override
    public void onPause() {
        super.onPause();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("BaseFragment", "view created for: " + this.getClass().getName());
    }

    /**
     * Check if we're running on a phone to place elements accordingly
     *
     * @return True if running on a phone, false if running on a tablet
     */
    public boolean isPhone() {
        return getResources().getBoolean(R.bool.is_phone);
    }

    /**
     * Returns null while the fragment has no view. The generic return type lets callers assign
     * without a cast, so a wrong target type fails at the assignment.
     */
    public <T extends View> T findViewById(int id) {
        if (getView() != null)
            return getView().findViewById(id);
        else
            return null;
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(int index) {
        return DataService.WORKER_TYPE.values()[index];
    }

    @Override
    public void loadRequest(final DataService.WORKER_TYPE workerType, final Bundle bundle) {
        // The earlier subscription with the same key is disposed first, so a repeated identical
        // request delivers only its newest result.
        String key = getRequestKey(workerType, bundle);
        ProjectApi.dispose(disposables.get(key));
        Disposable disposable = ProjectApi.getDataApiManager().loadData(workerType, bundle)
                .subscribeWith(new DisposableSingleObserver<DataResult>() {
                    @Override
                    public void onSuccess(DataResult o) {
                        // The worker type reported is the one carried in the result, not the
                        // captured parameter.
                        onRequestFinishedSuccess(o.getWorkerType(), o.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When a request bundle was given, the error is added to a copy of that bundle,
                        // which is then passed on as the result data.
                        Bundle data = (bundle == null) ? new Bundle() : new Bundle(bundle);
                        data.putSerializable("data_error", e);
                        onRequestFinishedError(workerType, data);
                    }
                });
        disposables.put(key, disposable);
    }

    public interface ActionOnConnectivityChangedMethod {
        void doOnConnectivityBecomeAvailable();

        void doOnConnectivityBecomeUnavailable();
    }

    @Override
    public void onDestroyView() {
        // Disposing before the superclass tears down the view stops results from arriving after
        // the view is gone.
        for (String key : disposables.keySet()) {
            ProjectApi.dispose(disposables.get(key));
        }
        super.onDestroyView();
    }

    public void initBroadCastReceiver(final ActionOnConnectivityChangedMethod actions) {
        if (mReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CONNECTION_AVAILABLE");
            intentFilter.addAction("CONNECTION_UNAVAILABLE");

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction() != null) {
                        // The unavailable callback runs before the error toast. The available
                        // action only calls back, and any other action is ignored.
                        if (intent.getAction().equals("CONNECTION_UNAVAILABLE")) {
                            actions.doOnConnectivityBecomeUnavailable();
                            Toast.makeText(getActivity(), R.string.connexion_error,
                                    Toast.LENGTH_SHORT).show();
                        } else if (intent.getAction()
                                .equals("CONNECTION_AVAILABLE")) {
                            actions.doOnConnectivityBecomeAvailable();
                        }
                    }
                }
            };

            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void displayNoResults() {

    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Joins the worker name with each non-null bundle entry as key:value, with no separator
     * between entries. Example: GET_RACES with a null bundle gives GET_RACES, and
     * GET_SESSIONS_RACE with a bundle holding id 12 gives GET_SESSIONS_RACEid:12. Entries with
     * null values add nothing, so two bundles that differ only there share a key.
     */
    public static String getRequestKey(final DataService.WORKER_TYPE workerType, final Bundle bundle) {
        StringBuilder builder = new StringBuilder(workerType.name());
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    builder.append(key);
                    builder.append(":");
                    builder.append(value.toString());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {

    }
}
