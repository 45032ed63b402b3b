/*
 * Signs a user in with email and password, then syncs their purchases. The connect button checks
 * both fields and calls loginIn on the NSAPI manager as an RxJava Single observed on the main
 * thread. On success a GET_USER_PRODUCTS request is queued. When it answers,
 * onRequestFinishedSuccess stores the account purchases, tells the parent UserFragment the user is
 * logged in and sends a SET_PRODUCT request for each purchase token stored on the device. The
 * login field suggests email-shaped account names found on the device. The fragment expects a
 * UserFragment parent, since both subscribe and login success cast the parent to it.
 */
package com.galvimex.andwec.fragments.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.api.pipeline.response.UserResponse;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;
import com.galvimex.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserLoginFragment extends MelsazaDataFragment {
    protected Resources mResources;
    protected ProgressDialog mProgressDialog;

    private AutoCompleteTextView mLogin;
    private EditText mMdp;
    /**
     * Holds the running login call so that a new click or onDestroy can cancel it.
     */
    private Disposable disposable;

    public static Fragment newInstance() {
        return new UserLoginFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_lg_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            PrefsNsapiHelper.clearDefaultCompId(getActivity());
        }

        mResources = getResources();

        mLogin = (AutoCompleteTextView) findViewById(R.id.login);
        mLogin.clearFocus();
        // Only account names that match the Android email pattern are offered. The HashSet drops
        // duplicates, so the order of suggestions is not fixed.
        final Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        final Set<String> emailSet = new HashSet<>();
        for (Account account : accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        List<String> emailsList = new ArrayList<>(emailSet);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, emailsList);
        mLogin.setAdapter(adapter);

        mMdp = (EditText) findViewById(R.id.pwd);

        final View connexion = findViewById(R.id.connexion);
        if (connexion != null) {
            connexion.setOnClickListener(mLoginBtnClick);
        }

        final View subscribe = findViewById(R.id.subscribe);
        if (subscribe != null) {
            subscribe.setOnClickListener(mSubscribeClick);
        }

        // Unlike connexion and subscribe, this view is used without a null check, so the layout
        // must contain it.
        findViewById(R.id.forgotten_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentActionHelper.getForgotPasswordIntent(getActivity()));
            }
        });
    }

    protected View.OnClickListener mSubscribeClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onSubscribeClicked();
        }
    };

    /**
     * Starts the login first, then hides the soft keyboard from whichever view holds focus. With
     * no focused view the keyboard is left as it is.
     */
    protected View.OnClickListener mLoginBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onConnectClicked();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Moves the parent pager to the create account page. Does nothing when there is no parent
     * fragment.
     */
    protected void onSubscribeClicked() {
        UserFragment userFragment = ((UserFragment) getParentFragment());
        if (userFragment != null) {
            userFragment.createAccount();
        }
    }

    /**
     * Returns the password text, or null before the view exists.
     */
    protected String getMdp() {
        if (mMdp != null && mMdp.getText() != null) {
            return mMdp.getText().toString();
        }

        return null;
    }

    protected String getLogin() {
        if (mLogin != null && mLogin.getText() != null) {
            return mLogin.getText().toString();
        }

        return null;
    }

    /**
     * Does nothing while detached. A dialog that is already showing is reused and only its
     * cancelable flag changes; otherwise a new one is created.
     */
    public void showProgressDialog(final boolean cancelable) {
        if (getActivity() == null) {
            return;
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
     * Both fields are checked even when the first one fails, so both errors can show at once. The
     * login fails when it is empty or when NSAPIHelper.checkEmail returns anything but -1. The
     * password fails only when it is empty.
     */
    protected boolean checkAllFields() {
        boolean ret = true;
        if (TextUtils.isEmpty(getLogin()) || (NSAPIHelper.checkEmail(getLogin()) != -1)) {
            ret = false;
            if (mLogin != null) {
                mLogin.setError(mResources.getString(R.string.gc_email_bad_format));
            }
        }
        if (TextUtils.isEmpty(getMdp())) {
            ret = false;
            mMdp.setError(mResources.getString(R.string.gc_mdp_invalid));
        }

        return ret;
    }

    protected void onConnectClicked() {
        if (checkAllFields()) {
            showProgressDialog(true);

            // A login still in flight is disposed, so only the latest call's result reaches the
            // UI.
            if (disposable != null) {
                disposable.dispose();
            }
            disposable = ProjectApi.INSTANCE.getNsapiApiManager().loginIn(getLogin(), getMdp())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<UserResponse>() {

                        @Override
                        public void onSuccess(UserResponse userResponse) {
                            Log.d("ttt", "onSuccess " + userResponse);
                            // Login success does not end the flow here; the answer to this product
                            // request does, in onRequestFinishedSuccess. The progress dialog is
                            // closed right after the request is queued.
                            loadRequest(DataService.WORKER_TYPE.GET_USER_PRODUCTS, null);
                            Utils.dismiss(mProgressDialog);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("ttt", "ads errro ", e);
                            Utils.dismiss(mProgressDialog);
                            // Any error from the login call, whether network or otherwise, is
                            // reported to the user as wrong credentials.
                            showWrongCredsDialog(getActivity());
                        }
                    });
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE worker,
                                            final Bundle result) {

        switch (worker) {
            case GET_USER_PRODUCTS: {
                // The worker's product list under "result" is saved as the account's purchases
                // before the parent is told the user is logged in.
                final ArrayList<Product> list = result.getParcelableArrayList("result");
                ActivityHelper.setAccountPurchases(getActivity(), MelsazaApplication.getInit(getActivity()), list);
                ((UserFragment) getParentFragment()).userLogged();
                // Runs after userLogged, which may already have asked the activity to finish.
                addAlreadyPaidSubscriptions();
            }
            break;

        }

    }

    /**
     * Returns the purchase token stored locally by PrefsHelper for this product id. Callers skip a
     * null token.
     */
    private String getStringToken(final String productId) {
        return PrefsHelper.getPurchaseToken(getActivity(), productId);
    }

    /**
     * Queues one SET_PRODUCT request carrying the product id under "product" and the token under
     * "token".
     */
    private void addProductToUser(final String productsId, final String token) {
        final Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("product", productsId);
        loadRequest(DataService.WORKER_TYPE.SET_PRODUCT, bundle);
    }

    /**
     * Returns early when detached or when no Init is available. Otherwise it reads four product
     * ids from Init and its race, and sends a separate SET_PRODUCT request for each one that has a
     * stored token. Ids without a token are skipped.
     */
    private void addAlreadyPaidSubscriptions() {
        if (getActivity() == null) {
            return;
        }
        final Init init = MelsazaApplication.getInit(getActivity());
        if (init == null) {
            return;
        }
        String token = getStringToken(init.inapppurchase_fullseason_without_lemans_bundle_id_android);
        if (token != null) {
            addProductToUser(init.inapppurchase_fullseason_without_lemans_bundle_id_android, token);
        }
        token = getStringToken(init.race.inapppurchase_bundle_id_android);
        if (token != null) {
            addProductToUser(init.race.inapppurchase_bundle_id_android, token);
        }
        token = getStringToken(init.inapppurchase_lemans_bundle_id_android);
        if (token != null) {
            addProductToUser(init.inapppurchase_lemans_bundle_id_android, token);
        }
        token = getStringToken(init.inapppurchase_fullseason_bundle_id_android);
        if (token != null) {
            addProductToUser(init.inapppurchase_fullseason_bundle_id_android, token);
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE worker, final Bundle resultData) {
        // Failures of LOGIN and GET_USER_PRODUCTS both close the progress dialog. Other worker
        // types are ignored.
        switch (worker) {
            case LOGIN: {
                dismiss();
            }
            break;
            case GET_USER_PRODUCTS: {
                dismiss();
            }
        }
    }

    /**
     * Shows a message about the credentials with a single OK button that only closes it.
     */
    private void showWrongCredsDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.__account_error_credentials)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create();
        builder.show();

    }

    /**
     * Disposing the pending login stops its callbacks from touching views or the parent after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
