/*
 * Runs the in-app subscription screen: it lists purchasable products in a swipeable pager,
 * launches Google Play purchases, restores earlier purchases and reports each bought product to
 * the server. On view creation the pager is filled at once from bundle ids in the app's Init
 * config, with no server Product attached, and a request for available products is sent; its
 * result rebuilds the pager and is saved to preferences. Purchase results from the shared
 * BillingManager arrive in onPurchasedUpdated, which passes each valid SKU to addProductToUser.
 * addProductToUser maps it to a server product id through those saved items and saves it; on
 * failure it enqueues a single WorkManager retry job and closes the activity. Restore uses the
 * server account for connected users and the device's Play purchases otherwise.
 */
package com.galvimex.andwec.fragments.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.google.android.material.tabs.TabLayout;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.inapp.BillingManager;
import com.galvimex.andwec.pageradapters.SubscribePagerAdapter;
import com.galvimex.andwec.services.AddProductWorker;
import com.galvimex.andwec.workers.SaveProduct;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as click listener for its own buttons and as the billing listener; it is registered with
 * the billing manager only between onViewCreated and onDestroyView.
 */
public class UserSubscribeFragment extends MelsazaDataFragment implements View.OnClickListener,
        BillingManager.BillingUpdateListener {

    public static final int REQUEST_CODE = 42;

    private static final String TAG = "UserSubscribeFragment";

    /**
     * Holds a SubscribePagerAdapter; the page showing when subscribe is tapped picks the product
     * to buy.
     */
    private ViewPager mViewPager;

    /**
     * App-wide Init config giving bundle ids, the geoblocking flag and TV rights texts; it must be
     * loaded before buildSubscribeItems runs.
     */
    private Init mInit;

    private FirebaseJobDispatcher firebaseJobDispatcher;

    public static UserSubscribeFragment newInstance() {
        return new UserSubscribeFragment();
    }

    public void initHelper() {
        mInit = MelsazaApplication.getInit(getContext());
    }

    /**
     * Shared instance owned by the application object; this fragment only sets and clears its
     * listener.
     */
    private BillingManager billingManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager = ((MelsazaApplication) requireContext().getApplicationContext()).billingManager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_user_subscribe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is what routes purchase results to onPurchasedUpdated; it is undone in
        // onDestroyView.
        billingManager.setBillingUpdateListener(this);

        // Must come before buildSubscribeItems below, which reads mInit.
        initHelper();

        // Phones get their own in-app purchase artwork; tablets keep the layout's default image.
        if (!ActivityHelper.isTablet(view.getContext())) {
            ImageView iapImageView = (ImageView) findViewById(R.id.ImageViewSuscribeInapppurchase);
            if (iapImageView != null) {
                iapImageView.setImageResource(R.drawable.img_in_app_purchase_phone);
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Built with null products so the pager has pages before the server answers; each item
        // then carries no Product until GET_AVAILABLE_PRODUCTS rebuilds the list.
        List<SubscribePagerAdapter.SubscribeItem> subscribeItems = buildSubscribeItems(null);
        mViewPager.setAdapter(new SubscribePagerAdapter(subscribeItems));
        // Selects the last page. Items are added as replay, next race, full season, seven races;
        // with replay_available at 0 and the other three ids set and not owned, the list has three
        // items and page 2, seven races, is shown.
        mViewPager.setCurrentItem(subscribeItems.size() - 1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);

        findViewById(R.id.subscribeButton).setOnClickListener(this);
        findViewById(R.id.restoreButton).setOnClickListener(this);
        // The register and video buttons are optional in the layout, so each lookup is
        // null-checked before use.
        if (findViewById(R.id.registerButton) != null) {
            findViewById(R.id.registerButton).setOnClickListener(this);
        }
        if (findViewById(R.id.ImageButtonSuscribeInapppurchasePlay) != null) {
            // The video button is wired only when the Init video URL is non-null and non-empty;
            // otherwise it is hidden.
            if (MelsazaApplication.getInit(getContext()).inapppurchase_video_url != null && !MelsazaApplication
                    .getInit(getContext()).inapppurchase_video_url.isEmpty()) {
                findViewById(R.id.ImageButtonSuscribeInapppurchasePlay).setOnClickListener(this);
            } else {
                findViewById(R.id.ImageButtonSuscribeInapppurchasePlay).setVisibility(View.GONE);
            }
        }

        setLayoutConnected();

        // Runs asynchronously; the answer is handled in onRequestFinishedSuccess under
        // GET_AVAILABLE_PRODUCTS.
        loadRequest(DataService.WORKER_TYPE.GET_AVAILABLE_PRODUCTS, null);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so purchase updates after this point no longer reach
        // this fragment.
        billingManager.setBillingUpdateListener(null);
        super.onDestroyView();
    }

    public void setLayoutConnected() {
        if (PrefsNsapiHelper.isConnected(requireContext())) {
            findViewById(R.id.registerButton).setVisibility(View.GONE);
        }

    }

    /**
     * Switches the screen to payment mode: the video button and purchase image are hidden and a
     * skip button, when the layout has one, is shown.
     */
    public void setPaymentLayout() {
        setLayoutConnected();
        findViewById(R.id.ImageButtonSuscribeInapppurchasePlay).setVisibility(View.GONE);
        findViewById(R.id.ImageViewSuscribeInapppurchase).setVisibility(View.GONE);

        View skipButton = findViewById(R.id.skipButton);
        if (skipButton != null) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skip click only acts inside a UserFragment parent; with any other parent
                    // it does nothing.
                    Fragment parent = getParentFragment();
                    if (parent instanceof UserFragment) {
                        ((UserFragment) parent).confirmedAccount();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ImageButtonSuscribeInapppurchasePlay) {
            Intent videoIAPIntent = IntentActionHelper.getVideoIAPIntent(getContext());
            startActivity(videoIAPIntent);
        } else if (v.getId() == R.id.subscribeButton) {
            onSubscribeButtonClick();
        } else if (v.getId() == R.id.registerButton) {
            Fragment parent = getParentFragment();
            if (parent instanceof UserFragment) {
                ((UserFragment) parent).homeUserPage();
            }
        } else if (v.getId() == R.id.restoreButton) {
            // Connected users restore from their server account (GET_USER_PRODUCTS); others
            // restore from the Play purchases on the device.
            if (PrefsNsapiHelper.isConnected(requireContext())) {
                loadRequest(DataService.WORKER_TYPE.GET_USER_PRODUCTS, null);
            } else {
                // The response is posted through the view so checkPurchasesResponse, which shows
                // toasts and may finish the activity, runs on the main thread; if the view is
                // already gone the response is dropped.
                billingManager.getPurchases(new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> list) {
                        if (getView() != null) {
                            getView().post(new Runnable() {
                                @Override
                                public void run() {
                                    checkPurchasesResponse(billingResult, list);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Decides the restore outcome from a Play purchases query: a bad response shows a purchase
     * error, no matching SKU or a failed authorization shows "not found", and a match either
     * closes the activity or resends the saved tokens to the server.
     */
    private void checkPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // Nothing is shown once the fragment is detached from its context.
        if (getContext() == null) {
            return;
        }

        // A response code of 0 is the Play Billing OK code.
        if (billingResult.getResponseCode() == 0) {
            // Five SKUs are checked against the returned list, including the literal
            // "test_product".
            boolean checkFSWLP = ActivityHelper.checkSku(getContext(),
                    mInit.inapppurchase_fullseason_without_lemans_bundle_id_android, list);
            boolean checkFS = ActivityHelper
                    .checkSku(getContext(), mInit.inapppurchase_fullseason_bundle_id_android, list);
            boolean checkLM = ActivityHelper
                    .checkSku(getContext(), mInit.inapppurchase_lemans_bundle_id_android, list);
            boolean checkNR = ActivityHelper.checkSku(getContext(), mInit.race.inapppurchase_bundle_id_android, list);
            boolean checkTestProduct = ActivityHelper.checkSku(getContext(), "test_product", list);

            if (checkFS || checkFSWLP || checkLM || checkNR || checkTestProduct) {
                // Even with a matching SKU, the restore only counts when
                // ActivityHelper.isAuthorized accepts the current Init.
                if (ActivityHelper.isAuthorized(getContext(), mInit)) {
                    // Tokens come from preferences, not from the returned list, and each of the
                    // four products is sent on its own; "test_product" is never sent to the
                    // server.
                    if (PrefsNsapiHelper.isConnected(getContext())) {
                        // A null token means none was saved for that id, and that product is
                        // skipped.
                        String fullseasonToken = getStringToken(mInit.inapppurchase_fullseason_without_lemans_bundle_id_android);
                        if (fullseasonToken != null) {
                            addProductToUser(mInit.inapppurchase_fullseason_without_lemans_bundle_id_android,
                                    fullseasonToken);
                        }
                        String racePassToken = getStringToken(mInit.inapppurchase_fullseason_bundle_id_android);
                        if (racePassToken != null) {
                            addProductToUser(
                                    mInit.inapppurchase_fullseason_bundle_id_android,
                                    racePassToken);
                        }
                        String nextRaceToken = getStringToken(mInit.race.inapppurchase_bundle_id_android);
                        if (nextRaceToken != null) {
                            addProductToUser(
                                    mInit.race.inapppurchase_bundle_id_android,
                                    nextRaceToken);
                        }
                        String lemansToken = getStringToken(mInit.inapppurchase_lemans_bundle_id_android);
                        if (lemansToken != null) {
                            addProductToUser(
                                    mInit.inapppurchase_lemans_bundle_id_android,
                                    lemansToken);
                        }
                    } else {
                        // Without a server account the device purchase is enough: the restore is
                        // reported successful and the screen closes.
                        Toast.makeText(getContext(), R.string.__restore_successful_message, Toast.LENGTH_LONG).show();
                        requireActivity().finish();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.__restore_not_found_message, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.__restore_not_found_message, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.__purchase_error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any exception while reading the selected item or starting the purchase is logged and shown
     * as a purchase error toast.
     */
    private void onSubscribeButtonClick() {
        try {
            SubscribePagerAdapter adapter = (SubscribePagerAdapter) mViewPager.getAdapter();
            final SubscribePagerAdapter.SubscribeItem subscribeItem = adapter.getSubscribeItem(
                    mViewPager.getCurrentItem());
            // With geoblocking on, the user must confirm a dialog before the purchase starts.
            if (mInit.geoblockingEnabled) {
                showPrePurchaseDialog(subscribeItem);
            } else {
                launchPurchaseFlow(subscribeItem);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(getContext(), R.string.__purchase_error_message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The message defaults to the generic buy alert and is replaced by the TV rights text for the
     * locale when that text is non-empty; for example, a French default language with an empty
     * French text keeps the generic alert. Cancel only dismisses the dialog.
     */
    private void showPrePurchaseDialog(final SubscribePagerAdapter.SubscribeItem subscribeItem) {
        String message = getString(R.string._buy_product_alert);
        String tvRightsDesc = LocaleHelper.isFrenchDefaultLanguage(getContext()) ? mInit.tvRightsTextFr : mInit.tvRightsTextEn;
        if (!TextUtils.isEmpty(tvRightsDesc)) {
            message = tvRightsDesc;
        }
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.ccl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchPurchaseFlow(subscribeItem);
                    }
                })
                .setNegativeButton(R.string.__cancel, null)
                .create()
                .show();
    }

    /**
     * A null item does nothing. The purchase result does not come back here but through
     * onPurchasedUpdated.
     */
    private void launchPurchaseFlow(final SubscribePagerAdapter.SubscribeItem subscribeItem) {
        if (subscribeItem != null) {
            try {
                billingManager.launchPurchaseFlow(requireActivity(), subscribeItem.inapppurchaseBundleId);
            } catch (final Exception e) {
                Log.e(TAG, e.getMessage(), e);
                Toast.makeText(getContext(), R.string.__purchase_error_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the purchase token saved in preferences for that product id, or null when none is
     * stored.
     */
    private String getStringToken(String productID) {
        return PrefsHelper.getPurchaseToken(requireContext(), productID);
    }

    /**
     * Maps a Play bundle id to the server product id through the items saved after
     * GET_AVAILABLE_PRODUCTS; when several match, the last one wins, and items without a Product
     * are ignored. With no match the method returns silently, so no save and no retry job take
     * place.
     */
    private void addProductToUser(String productAndroid, final String token) {
        String productId = null;
        for (SubscribePagerAdapter.SubscribeItem productToBuy : PrefsHelper.getProductsToBuy(requireContext())) {
            if (TextUtils.equals(productToBuy.inapppurchaseBundleId, productAndroid) && productToBuy.product != null) {
                productId = productToBuy.product.id;
            }
        }
        if (productId == null) {
            return;
        }
        // What the retry job needs, under the keys startAddProductRetryJob reads.
        final Bundle retryData = new Bundle();
        retryData.putString("token", token);
        retryData.putString("product_android", productAndroid);
        // Observed on the main thread because both callbacks show toasts and touch the activity.
        ProjectApi.INSTANCE.getNsapiApiManager().saveProduct(productId, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // A false result is handled like an error: retry job, then the activity
                        // closes.
                        if (success) {
                            Toast.makeText(getContext(), R.string.__purchase_successful_message,
                                    Toast.LENGTH_LONG).show();
                            Fragment parent = getParentFragment();
                            if (parent instanceof UserFragment) {
                                ((UserFragment) parent).confirmedAccount();
                            }
                        } else {
                            startAddProductRetryJob(retryData);
                            requireActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        startAddProductRetryJob(retryData);
                        requireActivity().finish();
                    }
                });
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE action, Bundle data) {
        switch (action) {
            case SET_PRODUCT:
                // Missing data counts as failure, and so does a bundle without the error flag,
                // because getBoolean defaults to true; such a result enqueues the retry job.
                if (data == null || data.getBoolean(SaveProduct.KEY_HAS_ERROR, true)) {
                    startAddProductRetryJob(data);
                    requireActivity().finish();
                } else {
                    Toast.makeText(getContext(), R.string.__purchase_successful_message, Toast.LENGTH_LONG).show();
                    Fragment parent = getParentFragment();
                    if (parent instanceof UserFragment) {
                        ((UserFragment) parent).confirmedAccount();
                    }
                }
                break;
            case GET_AVAILABLE_PRODUCTS:
                // Rebuilt with server Products matched by android_product_id and stored, so
                // addProductToUser can later find the server id for a bundle id.
                List<SubscribePagerAdapter.SubscribeItem> subscribeItems = buildSubscribeItems
                        (data.<Product>getParcelableArrayList("result"));
                PrefsHelper.saveProductsToBuy(requireContext(), subscribeItems);
                mViewPager.setAdapter(new SubscribePagerAdapter(subscribeItems));
                // Keeps the same last-page selection as the initial pager.
                mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
                break;
            case GET_USER_PRODUCTS:
                ArrayList<Product> products = data.getParcelableArrayList("result");
                // Account purchases are stored first, because isAuthorized below is checked after
                // they are written.
                ActivityHelper.setAccountPurchases(getContext(), MelsazaApplication.getInit(getContext()), products);
                if (ActivityHelper.isAuthorized(getContext(), mInit)) {
                    Toast.makeText(getContext(), R.string.__restore_successful_message, Toast.LENGTH_LONG).show();
                    requireActivity().finish();
                } else {
                    Toast.makeText(getContext(), R.string.__restore_not_found_message, Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE action, Bundle data) {
        // SET_PRODUCT errors enqueue a retry and close the screen, and GET_USER_PRODUCTS errors
        // report nothing found. Other actions, such as GET_AVAILABLE_PRODUCTS, are ignored, so the
        // pager keeps items without Product.
        switch (action) {
            case SET_PRODUCT: {
                startAddProductRetryJob(data);
                requireActivity().finish();
                break;
            }
            case GET_USER_PRODUCTS: {
                Toast.makeText(getContext(), R.string.__restore_not_found_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Adds up to four items in a fixed order, each shown only when shouldShowProduct passes, and
     * replay also needs replay_available above 0. Each item gets the matching Product from the
     * list, or null. The Le Mans product is restored elsewhere but never offered here.
     */
    private List<SubscribePagerAdapter.SubscribeItem> buildSubscribeItems(ArrayList<Product> products) {
        List<SubscribePagerAdapter.SubscribeItem> subscribeItems = new ArrayList<>();
        if (mInit.replay_available > 0 && shouldShowProduct(mInit.race.inapppurchase_replay_bundle_id_android)) {
            subscribeItems.add(
                    new SubscribePagerAdapter.SubscribeItem(
                            getString(R.string.__subscribe_replay_title),
                            getString(R.string.__subscribe_replay_descr),
                            mInit.race.inapppurchase_replay_bundle_id_android,
                            getTheProduct(products, mInit.race.inapppurchase_replay_bundle_id_android)));
        }
        if (shouldShowProduct(mInit.race.inapppurchase_bundle_id_android)) {
            subscribeItems.add(
                    new SubscribePagerAdapter.SubscribeItem(
                            getString(R.string.__subscribe_next_race_title),
                            getString(R.string.__subscribe_next_race_descr),
                            mInit.race.inapppurchase_bundle_id_android,
                            getTheProduct(products, mInit.race.inapppurchase_bundle_id_android)));
        }
        if (shouldShowProduct(mInit.inapppurchase_fullseason_bundle_id_android)) {
            subscribeItems.add(
                    new SubscribePagerAdapter.SubscribeItem(
                            getString(R.string.__subscribe_full_saeson_title),
                            getString(R.string.__subscribe_full_saeson_descr),
                            mInit.inapppurchase_fullseason_bundle_id_android,
                            getTheProduct(products, mInit.inapppurchase_fullseason_bundle_id_android)));
        }
        if (shouldShowProduct(mInit.inapppurchase_fullseason_without_lemans_bundle_id_android)) {
            subscribeItems.add(
                    new SubscribePagerAdapter.SubscribeItem(
                            getString(R.string.__subscribe_seven_races_title),
                            getString(R.string.__subscribe_seven_races_descr),
                            mInit.inapppurchase_fullseason_without_lemans_bundle_id_android,
                            getTheProduct(products, mInit.inapppurchase_fullseason_without_lemans_bundle_id_android)));
        }
        return subscribeItems;
    }

    /**
     * Hides a product whose id is empty or for which ActivityHelper.hasBundle reports true.
     */
    private boolean shouldShowProduct(String productId) {
        return !TextUtils.isEmpty(productId) && !ActivityHelper.hasBundle(getContext(), productId);
    }

    /**
     * Linear search returning the first Product whose android_product_id equals the bundle id;
     * null when either argument is null or nothing matches.
     */
    private Product getTheProduct(ArrayList<Product> products, String bundleID) {
        if (products != null && bundleID != null) {
            for (Product p : products) {
                if (bundleID.equals(p.android_product_id)) {
                    return p;
                }
            }
        }
        return null;
    }

    // Retries saving the purchase on the server once a network connection is available.
    private void startAddProductRetryJob(Bundle data) {
        // Reads the keys written in addProductToUser and passes the bundle id to the worker under
        // "product".
        Data inputData = new Data.Builder()
                .putString("token", data.getString("token"))
                .putString("product", data.getString("product_android")).build();

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // With exponential backoff from 30 seconds, each retry the worker asks for waits about
        // twice as long as the one before: 30 s, 60 s, 120 s, and so on.
        OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(AddProductWorker.class)
                .setInputData(inputData)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .setConstraints(constraints).build();

        // The unique name with KEEP means that while a save-product job is still pending or
        // running, a new request is dropped; two failed saves in a row therefore leave only the
        // first token queued.
        WorkManager.getInstance(requireContext()).enqueueUniqueWork(
                "save-product",
                ExistingWorkPolicy.KEEP,
                mWorkRequest);
    }

    @Override
    public void onPurchasedUpdated(List<? extends Purchase> list) {
        // An empty list shows nothing. Each SKU of each purchase is checked on its own: a valid
        // one is saved for a connected user or closes the screen otherwise, and an invalid one
        // shows an error toast.
        for (Purchase purchase : list) {
            for (String sku : purchase.getSkus()) {
                if (ActivityHelper.checkSku(getContext(), sku, purchase)) {
                    if (PrefsNsapiHelper.isConnected(getContext())) {
                        addProductToUser(sku, purchase.getPurchaseToken());
                    } else {
                        Toast.makeText(getContext(), R.string.__purchase_successful_message, Toast.LENGTH_LONG).show();
                        requireActivity().finish();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.__purchase_error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
