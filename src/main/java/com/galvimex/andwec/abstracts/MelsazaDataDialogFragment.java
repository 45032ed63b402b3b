/*
 * Base for data-backed dialog fragments. It turns stored worker ordinals back into DataService
 * worker types, looks up views inside the dialog, and lets a subclass react to connectivity
 * broadcasts. initBroadCastReceiver registers the receiver on the host activity, and onPause
 * unregisters it, so a subclass must register again after each resume to keep receiving
 * broadcasts. Request callbacks do nothing unless overridden.
 */
package com.galvimex.andwec.abstracts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.foxykeep.datadroid.activity.generic.GenericDataDialogFragment;
import com.galvimex.andwec.R;
import com.galvimex.andwec.data.DataService;

public class MelsazaDataDialogFragment extends GenericDataDialogFragment<DataService.WORKER_TYPE>  {
    /**
     * Non-null only while registered. The null checks keep the receiver from being registered
     * twice or unregistered when absent.
     */
    protected BroadcastReceiver mReceiver = null;

    @Override
    public void onPause() {
        super.onPause();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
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
     * Returns null before the dialog exists or after it is gone, so callers must check the result.
     */
    public View findViewById(int id) {
        if (getDialog() != null)
            return getDialog().findViewById(id);
        else
            return null;
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(int index) {
        // The index must be a valid ordinal, or the array access throws.
        return DataService.WORKER_TYPE.values()[index];
    }

    public interface ActionOnConnectivityChangedMethod {
        void doOnConnectivityBecomeAvailable();

        void doOnConnectivityBecomeUnavailable();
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
                        // action only calls back, with no toast, and any other action is ignored.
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
     * Exposes the handler inherited from the generic base so other code can post work to it.
     */
    public Handler getHandler() {
        return mHandler;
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
