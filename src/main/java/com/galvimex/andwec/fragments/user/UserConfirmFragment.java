/*
 * Logs the user in again with the email and password held in PrefsNsapiHelper when the ok button
 * is tapped. The login Single is observed on the main thread. On success it starts a
 * GET_USER_PRODUCTS request through the inherited loadRequest and finishes the host activity; a
 * failure is only logged. The single disposable field links the click handler to onDestroy, which
 * disposes any login still pending.
 */
package com.galvimex.andwec.fragments.user;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.api.pipeline.response.UserResponse;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class UserConfirmFragment extends MelsazaDataFragment {

    public static Fragment newInstance() {
        return new UserConfirmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_lg_confirm, container, false);
    }

    /**
     * Holds the latest login subscription; it is replaced on each tap and cleared in onDestroy.
     */
    private Disposable disposable;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disposing the previous call first means repeated taps leave only the newest
                // login running, so only its callbacks can finish the activity.
                if (disposable != null) {
                    disposable.dispose();
                }
                disposable = ProjectApi.INSTANCE.getNsapiApiManager()
                        .loginIn(PrefsNsapiHelper.getEmail(getContext()), PrefsNsapiHelper.getPassword(getContext()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<UserResponse>() {
                            @Override
                            public void onSuccess(UserResponse userResponse) {
                                Log.d("ttt", "onSuccess " + userResponse);
                                loadRequest(DataService.WORKER_TYPE.GET_USER_PRODUCTS, null);
                                getActivity().finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The user sees no message on failure; the screen stays open and
                                // the button can be tapped again.
                                Log.d("ttt", "ads errro ", e);

                            }
                        });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
