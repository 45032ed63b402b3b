/*
 * Shows the signed-in user's profile as a dialog fragment: the stored name, email and country, the
 * account's products, and buttons to close, log out or delete the account. Opening it queues a
 * GET_USER_PRODUCTS request whose answer saves the account purchases and fills the subscriptions
 * list. Logging out, either directly or after a successful delete, sends a LOGOUT request. Both
 * its success and its failure lead to clearSession, which clears the local login and purchases and
 * opens the home screen.
 */
package com.galvimex.andwec.fragments.user;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataDialogFragment;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class UserProfileFragment extends MelsazaDataDialogFragment {

    public static final String FM_TAG = "UserProfileFragment";
    private Disposable disposable;

    /**
     * Does nothing when a fragment tagged FM_TAG is already in the manager, so repeated calls open
     * only one dialog.
     */
    public static void showUserProfileFragment(final FragmentManager fm) {
        if (fm.findFragmentByTag(FM_TAG) != null) {
            return;
        }

        new UserProfileFragment().show(fm, FM_TAG);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The dialog uses the AppCompat dialog theme, has no title bar and sets the profile layout
        // as its content.
        final Dialog dialog = new Dialog(getContext(), R.style.Base_Theme_AppCompat_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fgt_lg_profile);
        return dialog;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fields come straight from values stored by PrefsNsapiHelper. The country is shown in
        // upper case.
        TextView lastNameView = (TextView) findViewById(R.id.last_name);
        lastNameView.setText(PrefsNsapiHelper.getLastName(getContext()));

        TextView firstNameView = (TextView) findViewById(R.id.first_name);
        firstNameView.setText(PrefsNsapiHelper.getFirstName(getContext()));

        TextView emailView = (TextView) findViewById(R.id.email);
        emailView.setText(PrefsNsapiHelper.getEmail(getContext()));

        TextView countryView = (TextView) findViewById(R.id.country);
        countryView.setText(PrefsNsapiHelper.getCountry(getContext()).toUpperCase());

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.logout).setOnClickListener(v -> logout());

        // Deleting asks for confirmation first, and only the positive button starts the request.
        findViewById(R.id.delete).setOnClickListener(v -> Util.showAlertDialogWithDualChoice(
                getContext(),
                R.string.account_delete_title,
                R.string.account_delete_yes,
                R.string.account_delete_no,
                (dialog, which) -> {
                    if (Dialog.BUTTON_POSITIVE == which) {
                        // The stored email is passed as both arguments. logout() runs only
                        // once the delete succeeds; a failure is only logged.
                        disposable = ProjectApi.INSTANCE.getZendeskApiManager().delete(PrefsNsapiHelper.getEmail(getContext()), PrefsNsapiHelper.getEmail(getContext()))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<ResponseBody>() {

                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {
                                        Log.d("ttt", "onSuccess " + responseBody);
                                        logout();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d("ttt", "ads errro ", e);
                                    }
                                });
                    }
                }
        ));

        // The products list is filled only when this request succeeds; a failure leaves the
        // container as laid out.
        loadRequest(DataService.WORKER_TYPE.GET_USER_PRODUCTS, null);
    }

    @Override
    public void onDestroy() {
        // Disposing the delete call stops its callback from calling logout after the fragment is
        // destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void logout() {
        // The LOGOUT request is built while the user's headers are still stored; the local
        // session is cleared when it answers, whatever the answer.
        loadRequest(DataService.WORKER_TYPE.LOGOUT, null);
    }

    private void clearSession() {
        // A failure while clearing purchases is logged and does not stop closing the dialog or
        // opening home.
        NSAPIHelper.logOut(getContext());
        try {
            ActivityHelper.clearAccountPurchases(getContext());
        } catch (Exception e) {
            Log.e(FM_TAG, e.getMessage(), e);
        }
        dismiss();
        startActivity(IntentActionHelper.getHomeActionIntent(getContext()));
    }

    /**
     * Rebuilds the list from scratch, removing old rows first so a second answer does not add
     * duplicates. Each product becomes one row, "- " followed by its name. A null or empty list
     * gives a single row with the no-product text.
     */
    private void setDatas(ArrayList<Product> products) {
        final LinearLayout subContainer = (LinearLayout) findViewById(R.id.subscribtionsContainer);
        subContainer.removeAllViews();

        if (products != null && products.size() > 0) {
            for (final Product product : products) {
                final TextView view = (TextView) View.inflate(getContext(), R.layout.item_user_subscribtion, null);
                view.setText("- " + product.name);
                subContainer.addView(view);
            }
        } else {
            final TextView tv = (TextView) View.inflate(getContext(), R.layout.item_user_subscribtion, null);
            tv.setText(getResources().getString(R.string.__account_no_product));
            subContainer.addView(tv);
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE worker, final Bundle resultData) {
        switch (worker) {
            case GET_USER_PRODUCTS: {
                final ArrayList<Product> list = resultData.getParcelableArrayList("result");
                // Purchases are stored for the account before the rows are drawn.
                ActivityHelper.setAccountPurchases(getContext(), MelsazaApplication.getInit(getContext()), list);
                setDatas(list);
            }
            break;
            case LOGOUT: {
                clearSession();
            }
            break;
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE worker, final Bundle resultData) {
        // Only a LOGOUT failure is handled, and it clears the session just as success does. Other
        // failures, including the products request, are ignored.
        if (worker == DataService.WORKER_TYPE.LOGOUT) {
            clearSession();
        }
    }
}
