/*
 * Lets a user ask for a password reset by email. The reset button checks the typed login, shows a
 * cancelable progress dialog and queues a RESET_PASSWORD request through the inherited
 * loadRequest. The answer comes back through onRequestFinishedSuccess or onRequestFinishedError;
 * both show a toast and close the dialog. onViewCreated sets the field reference and resources,
 * and it must run before checkAllFields reads them.
 */
package com.galvimex.andwec.fragments.user;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;
import com.galvimex.utils.Utils;

public class UserForgotPasswordFragment extends MelsazaDataFragment {
    protected Resources mResources;
    protected ProgressDialog mProgressDialog;

    private EditText mLogin;

    public static Fragment newInstance() {
        return new UserForgotPasswordFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // The default comp id stored by PrefsNsapiHelper is cleared each time the view is
            // built, but only while the fragment is attached to an activity.
            PrefsNsapiHelper.clearDefaultCompId(getActivity());
        }

        mResources = getResources();

        mLogin = (EditText) findViewById(R.id.login);
        mLogin.clearFocus();

        final View reset = findViewById(R.id.reset);
        if (reset != null) {
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onConnectClicked();
                }
            });
        }
    }

    /**
     * Returns the field's current text, or null before the view exists. Callers pass it through
     * TextUtils.isEmpty, which treats null as empty.
     */
    protected String getLogin() {
        if (mLogin != null && mLogin.getText() != null) {
            return mLogin.getText().toString();
        }

        return null;
    }

    /**
     * Does nothing while detached from an activity. A dialog that is already showing is reused and
     * only its cancelable flag changes; otherwise a new one is created and kept in
     * mProgressDialog.
     */
    public void showProgressDialog(final boolean cancelable) {
        if (getActivity() == null) {
            return ;
        }
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = Utils.showProgressDialog(getActivity());
        }

        mProgressDialog.setCancelable(cancelable);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. Any exception thrown while
     * dismissing is ignored.
     */
    public void dismiss() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The login fails when it is empty or when NSAPIHelper.checkEmail returns anything other than
     * -1. On failure the format error is shown on the field and false is returned, so no request
     * is sent.
     */
    protected boolean checkAllFields() {
        boolean ret = true;
        if (TextUtils.isEmpty(getLogin()) || (NSAPIHelper.checkEmail(getLogin()) != -1)) {
            ret = false;
            if (mLogin != null) {
                mLogin.setError(mResources.getString(R.string.gc_email_bad_format));
            }
        }

        return ret;
    }

    /**
     * Nothing is sent when validation fails. RequestManagerHelper.getLoginBundle packs the login
     * into the request bundle.
     */
    protected void onConnectClicked() {
        if (checkAllFields()) {
            showProgressDialog(true);
            loadRequest(DataService.WORKER_TYPE.RESET_PASSWORD, RequestManagerHelper.getLoginBundle(getLogin()));
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE worker,
            final Bundle result) {

        switch (worker) {
            case RESET_PASSWORD: {
                // Bundle.getBoolean yields false when the "result" key is absent, so a missing
                // flag shows the same error toast as an explicit false.
                final Boolean res = result.getBoolean("result");
                if (res) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.__account_forgot_password_send_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.__account_forgot_password_an_error_occured_send_mail), Toast.LENGTH_SHORT).show();
                }
                Utils.dismiss(mProgressDialog);
            }
            break;

        }

    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE worker, final Bundle resultData) {
        switch (worker) {
            case RESET_PASSWORD: {
                // A failed request shows the same message as a false result from a successful one.
                Toast.makeText(getActivity(), getResources().getString(R.string.__account_forgot_password_an_error_occured_send_mail), Toast.LENGTH_SHORT).show();
                dismiss();
            }
            break;
        }
    }
}
