/*
 * Collects registration details, validates them, and creates an account through the NSAPI manager,
 * then links in-app purchases already stored on the device. onViewCreated binds the form, the
 * terms link and the country picker, and the save button runs onSaveClick. onSaveClick validates
 * through checkFields, checks terms acceptance, and zips the email check, username check and
 * account creation into one result. A successful creation leads to addAlreadyPayedSubscriptions:
 * its SET_PRODUCT requests come back through onRequestFinishedSuccess to confirm the account on
 * the parent UserFragment, and with no stored token the parent is asked to take payment instead. A
 * logged-in broadcast receiver lives from onCreate to onDestroy and finishes the host activity.
 */
package com.galvimex.andwec.fragments.user;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.api.pipeline.response.UserResponse;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.workers.user.helper.BroadcastHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;
import com.galvimex.utils.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.observers.DisposableSingleObserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserCreateAccountFragment extends MelsazaDataFragment {

    public EditText mFistName;
    public EditText birthday;
    public EditText mLastName;
    public EditText mLogin;
    public EditText mEmail;
    public RadioButton mRadioCGU;
    public View mCGULayout;
    public TextView mCGUText;
    public RadioGroup radioSexGroup;
    public EditText mPassword;
    public EditText mPasswordConfirm;

    public View mSaveButton;
    public String sex = "male";
    public Resources mResources;
    public ProgressDialog mProgressDialog;
    /**
     * Configuration loaded in onViewCreated. It supplies the terms URL and the in-app product ids,
     * so it must be set before a save or a terms-link tap.
     */
    private Init init;
    public ImageView mCGUImage;
    private TextView mCountry;
    /**
     * Subscription for the zipped create-account call; it is disposed in onDestroy so that late
     * results do not reach a destroyed fragment.
     */
    private Disposable mDisposable;

    public static Fragment newInstance() {
        return new UserCreateAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_lg_subscribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init is read first because the terms visibility check just below depends on it.
        init = MelsazaApplication.getInit(getActivity());
        mResources = getResources();
        mLastName = (EditText) view.findViewById(R.id.name);
        mFistName = (EditText) view.findViewById(R.id.firstName);
        mCountry = (TextView) view.findViewById(R.id.country);

        mEmail = (EditText) view.findViewById(R.id.email);
        mPassword = (EditText) view.findViewById(R.id.pwd);
        mPasswordConfirm = (EditText) view.findViewById(R.id.pwdConfirm);
        mCGULayout = view.findViewById(R.id.cgu_container);
        // With no terms URL the acceptance block is hidden, and onSaveClick then skips the
        // acceptance check.
        if (TextUtils.isEmpty(init.wecCGU)) {
            mCGULayout.setVisibility(View.GONE);
        } else {
            mCGULayout.setVisibility(View.VISIBLE);
        }
        mRadioCGU = (RadioButton) view.findViewById(R.id.lg_radiobutton);
        mCGUText = (TextView) view.findViewById(R.id.lg_text_cgu);
        mCGUText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(init.wecCGU));
                // Without this catch, a URL that no app can open would make startActivity throw
                // and crash the screen.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL.
                }
            }
        });

        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CountryPicker picker = CountryPicker.newInstance("Select Country");  // dialog title
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String code, String name) {
                        // Only the display name is kept and the country code is dropped;
                        // getCountry later returns this name and onSaveClick lowercases it for the
                        // API.
                        mCountry.setText(name);
                        picker.dismiss();
                    }
                });
                picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
            }
        });


        mSaveButton = findViewById(R.id.save);
        // A layout without a save button still loads; the form just cannot be submitted.
        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSaveClick();
                }
            });
        }
    }

    /**
     * This delegation and confirmAccount below both cast the parent to UserFragment. With no
     * parent they do nothing, and any other parent type throws ClassCastException.
     */
    public void paySubscribtion() {
        UserFragment fragment = (UserFragment) getParentFragment();
        if (fragment != null) {
            fragment.paySubscribtion();
        }
    }

    public void confirmAccount() {
        UserFragment fragment = (UserFragment) getParentFragment();
        if (fragment != null) {
            fragment.confirmedAccount();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver is live for the whole
        // fragment lifetime, not only while the view exists.
        BroadcastHelper.registerLoggedAction(getActivity(), mActionLogged);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterAction(getActivity(), mActionLogged);
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }


    /**
     * Any logged-in broadcast closes the host activity, which ends registration as soon as that
     * action is broadcast.
     */
    private BroadcastReceiver mActionLogged = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            getActivity().finish();
        }
    };

    public void onSaveClick() {
        // checkFields stops at the first failing check (first name, last name, password, then
        // email), so only one error toast shows per tap.
        if (checkFields()) {
            // Acceptance is required only when a terms URL exists; for example, an empty wecCGU
            // lets an unchecked box pass.
            if ((mRadioCGU.isChecked() || TextUtils.isEmpty(init.wecCGU))) {
                // The dialog is non-cancelable so back cannot dismiss it while the three calls
                // run; each outcome below dismisses it.
                showProgressDialog(false);
                Bundle bundle = RequestManagerHelper.getSubscribeBundle(getUserName(), getEmail(), getPassword(), getFistName()
                        , getLastName(), null, getBirthDay());
                bundle.putString("country", getCountry().toLowerCase());
                // zip emits only once all three Singles succeed. If any one fails, the combined
                // Single fails and onError shows the connection dialog.
                mDisposable = Single.zip(
                        ProjectApi.INSTANCE.getNsapiApiManager().checkEmailUser(getEmail()),
                        ProjectApi.INSTANCE.getNsapiApiManager().checkUserName(getEmail().toString()),
                        ProjectApi.INSTANCE.getNsapiApiManager().subscribeUser(getEmail(), getPassword(), getCountry().toLowerCase(), getFistName(), getLastName()),
                        new Function3<Boolean, Boolean, UserResponse, ResponseCreateUser>() {
                            @Override
                            public ResponseCreateUser apply(Boolean isExistEmail, Boolean isExistUserName, UserResponse userResponse) throws Exception {
                                return new ResponseCreateUser(isExistEmail, isExistUserName, userResponse);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ResponseCreateUser>() {
                            @Override
                            public void onSuccess(ResponseCreateUser responseCreateUser) {
                                Log.d("ttt", "onSuccess " + responseCreateUser);
                                // A null user general block means creation failed. The email flag
                                // is checked before the username flag, so when both are set only
                                // the email message appears.
                                if (responseCreateUser.userResponse.getUserGeneral() == null) {
                                    if (responseCreateUser.isExistEmail) {
                                        Utils.dismiss(mProgressDialog);
                                        showWrongCredsDialog(getActivity(), R.string.gc_email_used);
                                    } else if (responseCreateUser.isExistUserName) {
                                        Utils.dismiss(mProgressDialog);
                                        showWrongCredsDialog(getActivity(), R.string.gc_login_already_used_subscribe);
                                    } else {
                                        Utils.dismiss(mProgressDialog);
                                        NSAPIHelper.showConnectionErrorDialog(getActivity());
                                    }
                                } else {
                                    // Purchase linking starts before the dialog closes; its
                                    // requests complete later through onRequestFinishedSuccess.
                                    addAlreadyPayedSubscriptions();
                                    Utils.dismiss(mProgressDialog);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d("ttt", "ads errro ", e);
                                Utils.dismiss(mProgressDialog);
                                NSAPIHelper.showConnectionErrorDialog(getActivity());
                            }
                        });
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.gc_must_accept_cgu_warning, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holder for the three zipped results. The Boolean flags are unboxed in the conditions above,
     * so a null flag would throw there.
     */
    class ResponseCreateUser {
        Boolean isExistEmail;
        Boolean isExistUserName;
        UserResponse userResponse;

        public ResponseCreateUser(Boolean isExistEmail, Boolean isExistUserName, UserResponse userResponse) {
            this.isExistEmail = isExistEmail;
            this.isExistUserName = isExistUserName;
            this.userResponse = userResponse;
        }
    }


    /**
     * Modal message with a single OK button that only closes it; it reports a duplicate email or
     * username.
     */
    private void showWrongCredsDialog(Context context, int textId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(textId).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }


    /**
     * Each text getter returns null when its field is unbound or has no text, and otherwise the
     * current text as a String.
     */
    protected String getEmail() {
        return mEmail != null && mEmail.getText() != null ? mEmail.getText().toString() : null;
    }

    protected String getFistName() {
        return mFistName != null && mFistName.getText() != null ? mFistName.getText().toString() : null;
    }

    protected String getLastName() {
        return mLastName != null && mLastName.getText() != null ? mLastName.getText().toString() : null;
    }

    protected String getUserName() {
        return mLogin != null && mLogin.getText() != null ? mLogin.getText().toString() : null;
    }

    /**
     * Returns epoch milliseconds in the default time zone. It returns 0 when the field is unbound,
     * when the text is not exactly two digits, two digits and four digits separated by slashes, or
     * when parsing fails.
     */
    protected long getBirthDay() {
        if (birthday != null && birthday.getText() != null) {
            String date = this.birthday.getText().toString();
            if (date.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
                SimpleDateFormat sdf;
                String format = getString(R.string.gc_hint_birthday).toLowerCase();
                // Field order follows the localized birthday hint: "03/04/1990" is March 4 when
                // the lowercased hint contains mm/dd, and April 3 otherwise. SimpleDateFormat is
                // lenient by default, so "13/01/2000" read month-first rolls over to January 2001.
                if (format.contains("mm/dd")) {
                    sdf = new SimpleDateFormat("MM/dd/yyyy");
                } else {
                    sdf = new SimpleDateFormat("dd/MM/yyyy");
                }
                try {
                    return sdf.parse(date).getTime();
                } catch (ParseException e) {
                    return 0;
                }
            }
        }
        return 0;

    }

    protected String getPassword() {
        return mPassword != null && mPassword.getText() != null ? mPassword.getText().toString() : null;
    }

    protected String getPasswordConfirm() {
        return mPasswordConfirm != null && mPasswordConfirm.getText() != null ? mPasswordConfirm.getText().toString() : null;
    }

    /**
     * An empty first name fails only when the is_first_name_required resource is true and the
     * field is bound; in every other case the check passes.
     */
    protected boolean checkFirstName() {
        if (mResources != null && mResources.getBoolean(R.bool.is_first_name_required) && mFistName != null
                && mFistName.getText().length() == 0) {
            mFistName.setError(mResources.getString(R.string.gc_firstname_has_to_be_specified));
            Toast.makeText(getActivity(), mResources.getString(R.string.gc_firstname_has_to_be_specified),
                    Toast.LENGTH_SHORT).
                    show();
            return false;
        }

        return true;
    }

    /**
     * Same rule as checkFirstName, driven by the is_last_name_required resource.
     */
    protected boolean checkLastName() {
        if (mResources != null && mResources.getBoolean(R.bool.is_last_name_required) && mLastName != null
                && mLastName.getText().length() == 0) {
            mLastName.setError(mResources.getString(R.string.gc_lastname_has_to_be_specified));
            Toast.makeText(getActivity(), mResources.getString(R.string.gc_lastname_has_to_be_specified),
                    Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }

    public void showProgressDialog(final boolean cancelable) {
        // A dialog that is already showing is reused so repeated calls do not stack dialogs; the
        // cancelable flag is applied either way.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = Utils.showProgressDialog(getActivity());
        }
        mProgressDialog.setCancelable(cancelable);
    }

    public void dismiss() {
        // Any exception thrown while dismissing is swallowed, so a failing dismiss never reaches
        // the caller.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (final Exception e) {
            // ignore
        }
    }

    protected boolean checkPassword() {
        int result = NSAPIHelper.checkPassword(getPassword(), getPasswordConfirm());
        // -1 is the only passing code from NSAPIHelper; every other code makes this method return
        // false.
        if (result != -1) {
            // 0: invalid password, 1: passwords differ
            if (result == 0) {
                if (mPassword != null) {
                    mPassword.setError(mResources.getString(R.string.gc_mdp_invalid));
                    Toast.makeText(getActivity(), mResources.getString(R.string.gc_mdp_invalid),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (result == 1) {
                if (mPassword != null) {
                    mPassword.setError(mResources.getString(R.string.gc_not_same_passwords));
                    Toast.makeText(getActivity(), mResources.getString(R.string.gc_not_same_passwords),
                            Toast.LENGTH_SHORT).
                            show();
                }
            } else {
                // For codes other than 0 and 1, the message is picked by the local rules below.
                // The result stays false even if neither rule matches and no error is shown.
                if (mPassword != null && mPassword.getText().toString().length() < 6) {
                    mPassword.setError(mResources.getString(R.string.__password_too_short));
                    Toast.makeText(getActivity(), mResources.getString(R.string.__password_too_short),
                            Toast.LENGTH_SHORT).
                            show();
                } else if (mPassword != null && mPassword.getText().toString().equals(mPassword.getText().toString().toLowerCase())) {
                    mPassword.setError(mResources.getString(R.string.__account_error_password_cap));
                    Toast.makeText(getActivity(), mResources.getString(R.string.__account_error_password_cap),
                            Toast.LENGTH_SHORT).
                            show();
                }
            }
            return false;
        } else {
            // Even a password that NSAPIHelper accepts must have at least 6 characters and must
            // change under toLowerCase: "abc123" and "123456" fail the second rule, while "Abc123"
            // passes.
            if (mPassword != null && mPassword.getText().toString().length() < 6) {
                mPassword.setError(mResources.getString(R.string.__password_too_short));
                Toast.makeText(getActivity(), mResources.getString(R.string.__password_too_short),
                        Toast.LENGTH_SHORT).
                        show();
                return false;
            } else if (mPassword != null && mPassword.getText().toString().equals(mPassword.getText().toString().toLowerCase())) {
                mPassword.setError(mResources.getString(R.string.__account_error_password_cap));
                Toast.makeText(getActivity(), mResources.getString(R.string.__account_error_password_cap),
                        Toast.LENGTH_SHORT).
                        show();
                return false;
            }
        }
        return true;
    }

    protected boolean checkEmail() {
        // Any code other than -1 is reported as a bad format; the toast shows even when the email
        // field is unbound.
        if (NSAPIHelper.checkEmail(getEmail()) != -1) {
            if (mEmail != null) {
                mEmail.setError(mResources.getString(R.string.gc_email_bad_format));
            }
            Toast.makeText(getActivity(), mResources.getString(R.string.gc_email_bad_format),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean checkFields() {
        return checkFirstName() && checkLastName() && checkPassword() && checkEmail();
    }

    /**
     * Returns the picked country name, or the text the view already holds if nothing was picked.
     * onSaveClick lowercases it, so a null here would throw there.
     */
    protected String getCountry() {
        return mCountry != null && mCountry.getText() != null ? mCountry.getText().toString() : null;
    }


    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, final Bundle resultData) {

        switch (type) {
            // Each SET_PRODUCT success reported here confirms the account, so with several stored
            // purchase tokens confirmAccount can run once per linked product.
            case SET_PRODUCT:
                confirmAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Checks four product ids, in a fixed order, for a purchase token saved on this device and
     * links each one it finds. For example, a token only for
     * inapppurchase_lemans_bundle_id_android gives one SET_PRODUCT request and no payment prompt;
     * no tokens at all ask the parent to start payment.
     */
    private void addAlreadyPayedSubscriptions() {
        boolean isPayed = false;
        String token = getStringToken(init.inapppurchase_fullseason_without_lemans_bundle_id_android);
        if (token != null) {
            addProductToUser(init.inapppurchase_fullseason_without_lemans_bundle_id_android, token);
            isPayed = true;
        }
        token = getStringToken(init.race.inapppurchase_bundle_id_android);
        if (token != null) {
            addProductToUser(init.race.inapppurchase_bundle_id_android, token);
            isPayed = true;
        }
        token = getStringToken(init.inapppurchase_lemans_bundle_id_android);
        if (token != null) {
            addProductToUser(init.inapppurchase_lemans_bundle_id_android, token);
            isPayed = true;
        }
        token = getStringToken(init.inapppurchase_fullseason_bundle_id_android);
        if (token != null) {
            addProductToUser(init.inapppurchase_fullseason_bundle_id_android, token);
            isPayed = true;
        }
        if (!isPayed) {
            paySubscribtion();
        }
    }

    /**
     * A null token means no purchase is recorded for that product id, and the caller then skips
     * the product.
     */
    private String getStringToken(String product) {
        return PrefsHelper.getPurchaseToken(getActivity(), product);
    }

    /**
     * The token and product id reach the SET_PRODUCT worker in the request bundle under the keys
     * "token" and "product".
     */
    private void addProductToUser(String bundleId, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("product", bundleId);
        loadRequest(DataService.WORKER_TYPE.SET_PRODUCT, bundle);
    }

}
