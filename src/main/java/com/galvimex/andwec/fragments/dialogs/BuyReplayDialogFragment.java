/*
 * A dialog that offers the replay pack for purchase. It shows the price and name of the product
 * whose Android id equals the replay bundle id from the app's Init data, with a placeholder until
 * that product is found. On a fresh start it sends two requests through the base data dialog: one
 * for available products, to find the pack, and one for the user's purchases. The purchases are
 * stored via ActivityHelper and, if they now authorize replay, the replay screen opens at once.
 * The matched product survives recreation through the saved state, and when it is restored the
 * requests are not sent again.
 */
package com.galvimex.andwec.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataDialogFragment;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

import java.util.ArrayList;

public class BuyReplayDialogFragment extends MelsazaDataDialogFragment {

    /**
     * The tag other dialogs pass when they show this one on the activity's fragment manager.
     */
    public static final String FM_TAG = "BuyReplayDialogFragment";

    /**
     * Stays null until a matching product arrives or one is restored from the saved state.
     */
    private Product mProduct;

    public static BuyReplayDialogFragment newInstance() {
        BuyReplayDialogFragment fragment = new BuyReplayDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Base_Theme_AppCompat_Dialog);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fgt_buy_replay);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.close_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyReplayDialogFragment.this.dismiss();
            }
        });
        findViewById(R.id.replay_buy_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the user screen starts, so it does not remain
                // over that screen.
                BuyReplayDialogFragment.this.dismiss();
                startActivity(IntentActionHelper.getUserIntent(getContext(), 0));
            }
        });
        // A restored product lets the step below skip both network requests.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("product")) {
                mProduct = savedInstanceState.getParcelable("product");
            }
        }
        // load available and user products
        if (mProduct == null) {
            // Request ids are enum ordinals; onRequestFinishedSuccess and onRequestFinishedError
            // route responses by comparing against the same ordinals.
            loadRequest(DataService.WORKER_TYPE.GET_AVAILABLE_PRODUCTS.ordinal(), null);
            loadRequest(DataService.WORKER_TYPE.GET_USER_PRODUCTS.ordinal(), null);
        }
        // Runs at once so the placeholder or the restored product shows before any response
        // arrives.
        updateProductInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null, in which case the next creation sends the requests again.
        outState.putParcelable("product", mProduct);
    }

    @Override
    public void onRequestFinishedSuccess(int requestType, Bundle data) {
        Init mInit = MelsazaApplication.getInit(getContext());
        if (requestType == DataService.WORKER_TYPE.GET_AVAILABLE_PRODUCTS.ordinal()) {
            ArrayList<Product> productList = data.getParcelableArrayList("result");
            // A match is tried only when both the list and the bundle id are present. The first
            // product with an equal id wins, and no match leaves mProduct unchanged. The views are
            // refreshed in every case.
            if (productList != null && !TextUtils.isEmpty(mInit.race.inapppurchase_replay_bundle_id_android)) {
                for (Product product : productList) {
                    if (mInit.race.inapppurchase_replay_bundle_id_android.equals(product.android_product_id)) {
                        mProduct = product;
                        break;
                    }
                }
            }
            updateProductInfo();
        }
        // Handled separately from the product lookup; the same response type can open the replay
        // screen while this dialog is still showing.
        if (requestType == DataService.WORKER_TYPE.GET_USER_PRODUCTS.ordinal()) {
            ArrayList<Product> userProductList = data.getParcelableArrayList("result");
            ActivityHelper.setAccountPurchases(getContext(), mInit, userProductList);
            if (ActivityHelper.isAuthorizedReplay(getContext())) {
                // start action
                startActivity(IntentActionHelper.getReplayActionIntent(getContext()));
            }
        }
    }

    @Override
    public void onRequestFinishedError(int requestType, Bundle data) {
        // Only a failed product lookup refreshes the views, which then keep or show the
        // placeholder; a failed purchases request is ignored.
        if (requestType == DataService.WORKER_TYPE.GET_AVAILABLE_PRODUCTS.ordinal()) {
            updateProductInfo();
        }
    }

    private void updateProductInfo() {
        TextView replayPrice = (TextView) findViewById(R.id.replay_price);
        TextView replayName = (TextView) findViewById(R.id.replay_name);
        // Both views must be present before either is filled.
        if (replayName != null && replayPrice != null) {
            if (mProduct != null) {
                // For example, a price_in_euros of 4.99 shows as "4.99 €".
                replayPrice.setText(mProduct.price_in_euros + " €");
                replayName.setText(mProduct.name);
            } else {
                replayPrice.setText("--");
                replayName.setText(R.string.__race_replay_pack);
            }
        }
    }

}
