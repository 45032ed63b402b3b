/*
 * Shows the splash screen while startup data loads, then decides whether the user must update, may
 * update, or goes on to billing and the home screen. onCreate sets up the window and ads, fires a
 * background request whose result is ignored, and calls loadAllData, which runs four worker
 * requests on IO threads and zips their results into one ResponseSplash. On success the init and
 * version are kept in fields, race pack permissions and account purchases are written to
 * preferences, and checkVersion either shows an update dialog or starts billing setup. Billing
 * setup calls back into onBillingSetupFinished, which checks owned purchases against the init's
 * product ids and finally launches the home activity.
 */
package com.galvimex.andwec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.foxykeep.datadroid.activity.DataActivity;
import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.bo.Version;
import com.galvimex.andwec.comparator.RaceComparator;
import com.galvimex.andwec.data.DataResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.inapp.BillingManager;
import com.galvimex.andwec.util.CheckVersionUtils;
import com.galvimex.andwec.workers.GetAllRaces;
import com.galvimex.andwec.workers.GetInit;
import com.galvimex.andwec.workers.GetProductsFromUser;
import com.galvimex.andwec.workers.GetVersionCheck;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Splash
 */
public class SplashActivity extends DataActivity implements BillingManager.BillingSetupFinished {

    /**
     * Tag used for every debug log line in this activity.
     */
    private final String LOG_TAG = "SplashPage";

    /**
     * Shared billing manager taken from the application object; setup(this) registers this
     * activity as the callback that receives onBillingSetupFinished.
     */
    private BillingManager billingManager;

    /**
     * Version info from the last successful load; read by checkVersion right after it is set.
     */
    private Version versionOfApp;
    /**
     * Init from the last successful load; checkPurchased reads its product ids, so it must be set
     * before billing setup runs, which onSuccess does before calling checkVersion.
     */
    private Init mInit;

    /**
     * Subscription of the zipped startup load; replaced by loadAllData and released in onDestroy.
     */
    private Disposable disposable;

    /**
     * Subscription of the fire-and-forget time request; released in onDestroy.
     */
    private Disposable akamaiDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Orientation is chosen before super.onCreate: tablets get sensor landscape, phones
        // portrait.
        billingManager = ((MelsazaApplication) getApplication()).billingManager;
        if (ActivityHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);

        // Test device ids handed to the ads request configuration below.
        List testDevices = Arrays.asList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);


        // Hides the status bar and navigation bar and lays content out behind the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // get akamai time
        ProjectApi.dispose(akamaiDisposable);
        // Both callbacks are empty, so the result and any error of this request are dropped; only
        // the side effects of the worker matter.
        akamaiDisposable = ProjectApi.getDataApiManager().loadData(DataService.WORKER_TYPE.GET_AKAMAI_TIME, null)
                .subscribeWith(new DisposableSingleObserver<DataResult>() {
                    @Override public void onSuccess(DataResult result) { }
                    @Override public void onError(Throwable e) { }
                });

        // Starts the zipped load that drives the rest of the startup flow.
        loadAllData();

    }

    /**
     * Shows a message whose OK button closes the activity; any exception thrown by finish is
     * swallowed.
     */
    public void showAlertDialogWithOkButton(final int msgToDisplay) {
        new AlertDialog.Builder(this)
                .setMessage(msgToDisplay)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }).show();
    }


    /**
     * Finishing after starting the home intent removes the splash from the back stack, so back
     * from home does not return here.
     */
    protected void launchActivity() {
        Log.d(LOG_TAG, "launch activity");
        startActivity(IntentActionHelper.getHomeActionIntent(SplashActivity.this));
        finish();
    }


    /**
     * Disposes any previous load so only one set of callbacks can reach this activity.
     */
    public void loadAllData() {
        if (disposable != null) {
            disposable.dispose();
        }


        // Zip subscribes to all four requests, each on its own IO thread so they run in parallel,
        // and emits once all four succeed. Products and races fall back to empty lists on error,
        // but init and version have no fallback, so a failure there fails the whole zip and lands
        // in onError.
        disposable = Single.zip(getInitRequest(), getUserProductsRequest(), getAllRacesRequest(), getSplashRequest(), new Function4<Init, List<Product>, List<RaceInfo>, Version, ResponseSplash>() {
            @Override
            public ResponseSplash apply(Init init, List<Product> products, List<RaceInfo> raceInfoList, Version version) throws Exception {
                return new ResponseSplash(init, products, raceInfoList, version);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ResponseSplash>() {
                    @Override
                    public void onSuccess(ResponseSplash result) {
                        // Runs on the main thread because of observeOn, so dialogs and preference
                        // writes here are on the UI thread.
                        Log.d(LOG_TAG, "loadAllData onSuccess");


                        //init
                        if (result.init == null) {
                            // The dialog is shown but processing continues below with a null init.
                            showAlertDialogWithOkButton(R.string.__failed_to_get_init);
                        }
                        mInit = result.init;
                        versionOfApp = result.mVersion;

                        // Race packs must be saved before the version check, because the check can
                        // end in billing and the home launch.
                        saveAllowedRacePacks(result);
                        ActivityHelper.setAccountPurchases(SplashActivity.this, result.init, new ArrayList<>(result.products));

                        // If the version is null nothing more runs here, so neither billing setup
                        // nor the home launch starts from this path.
                        checkVersion(versionOfApp);
                    }

                    // Any init or version failure ends here; the dialog's OK button closes the
                    // splash.
                    @Override public void onError(Throwable e) {
                        showAlertDialogWithOkButton(R.string.__failed_to_get_init);
                        Log.d(LOG_TAG, "loadAllData onError", e);
                    }
                });
    }

    /**
     * Falls back to the store URL from CheckVersionUtils when the server gives no update URL, and
     * stores the check time only when checkIsOkAppVersions returns true.
     */
    private void checkVersion(Version version) {
        if (version != null) {
            String defaultUrl = CheckVersionUtils.getUrlPlayStore(this);
            String updateUrl = !TextUtils.isEmpty(version.update_url) ? version.update_url : defaultUrl;
            boolean isOk = checkIsOkAppVersions(this, version.min_version, version.current_version, updateUrl);
            if (isOk) {
                PrefsHelper.setLastVersionCheck(this, TimeAgoHelper.getCurrentTimestamp());
            }
        }
    }

    /**
     * versionApp receives the server's current_version. Example: current 1000 and min 990 gives a
     * forced dialog and false; current 1000 and min 950 gives an optional dialog and true; current
     * 980 or lower skips dialogs and starts billing setup, returning false.
     */
    private boolean checkIsOkAppVersions(Activity activity, int minVersion, int versionApp, String url) {
        if (980 < versionApp) {
            boolean forceUpdate = 980 < minVersion;
            if (forceUpdate) {
                showUpdateDialog(activity, true, url);
                return false;
            } else {
                showUpdateDialog(activity, false, url);
                return true;
            }
        } else {
            billingManager.setup(this);
        }
        return false;
    }


    /**
     * The positive button opens the URL and finishes; the forced variant also finishes on cancel,
     * while the optional one only continues to billing through its negative button.
     */
    private void showUpdateDialog(final Activity activity, boolean updateForced, final String urlPlayStore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.version_update_dialog_title)
                .setPositiveButton(R.string.version_update_dialog_telecharger, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlayStore));
                                    activity.startActivity(i);
                                    activity.finish();
                                } catch (ActivityNotFoundException error) {
                                    // No app can handle the URL; the dialog closes but the
                                    // activity stays open.
                                    Toast.makeText(activity, R.string.version_market_not_found, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setCancelable(true);
        if (updateForced) {
            builder
                    .setMessage(R.string.version_must_update_dialog_message)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back or outside tap on the forced dialog closes the activity, since
                            // the dialog is cancelable.
                            activity.finish();
                        }
                    });
        } else {
            builder
                    .setMessage(R.string.version_can_update_dialog_message)
                    .setNegativeButton(R.string.version_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining the optional update continues the normal flow through
                            // billing setup.
                            billingManager.setup(SplashActivity.this);
                        }
                    });
        }
        builder.create().show();
    }


    /**
     * call to some api
     */

    private Single<Init> getInitRequest() {
        // The worker type only seeds the chain; subscribeOn makes the blocking worker call inside
        // flatMap run on an IO thread.
        return Single.just(DataService.WORKER_TYPE.GET_INIT)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<DataService.WORKER_TYPE, SingleSource<? extends Init>>() {
                    @Override
                    public SingleSource<? extends Init> apply(DataService.WORKER_TYPE workerType) throws Exception {
                        GetInit initWorker = new GetInit(SplashActivity.this);
                        // start blocks until the worker returns its Bundle; the parsed object is
                        // read from the "result" key.
                        Bundle b = initWorker.start(new Bundle());
                        if (b == null) {
                            return Single.just(null);
                        }
                        Init response = b.getParcelable("result");
                        Log.d(LOG_TAG, "getInitRequest ");
                        return Single.just(response);
                    }
                });
    }

    /**
     * Same pattern as getInitRequest, using the version check worker; a failure here has no
     * fallback and fails the zip.
     */
    private Single<Version> getSplashRequest() {
        return Single.just(DataService.WORKER_TYPE.GET_CHECK_VERSION)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<DataService.WORKER_TYPE, SingleSource<? extends Version>>() {
                    @Override
                    public SingleSource<? extends Version> apply(DataService.WORKER_TYPE workerType) throws Exception {
                        GetVersionCheck versionCheckWorker = new GetVersionCheck(SplashActivity.this);
                        Bundle b = versionCheckWorker.start(new Bundle());
                        if (b == null) {
                            return Single.just(null);
                        }
                        Version response = b.getParcelable("result");
                        Log.d(LOG_TAG, "getVersionRequest ");
                        return Single.just(response);
                    }
                });
    }

    /**
     * An HTTP 401 code from the worker marks the user as disconnected in preferences; any error in
     * the chain is replaced by an empty product list so the zip can still succeed.
     */
    private Single<List<Product>> getUserProductsRequest() {
        return Single.just(DataService.WORKER_TYPE.GET_USER_PRODUCTS)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<DataService.WORKER_TYPE, SingleSource<? extends List<Product>>>() {
                    @Override
                    public SingleSource<? extends List<Product>> apply(DataService.WORKER_TYPE workerType) throws Exception {
                        GetProductsFromUser getProductsFromUserWorker = new GetProductsFromUser(SplashActivity.this);
                        Bundle b = getProductsFromUserWorker.start(new Bundle());

                        int responseCode = b.getInt("WORKER_RESPONSE_CODE");
                        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            PrefsNsapiHelper.setConnected(SplashActivity.this, false);
                        }

                        Log.d(LOG_TAG, "getUserProductsRequest ");
                        return Single.just(b.getParcelableArrayList("result"));
                    }
                })
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends List<Product>>>() {
                    @Override
                    public SingleSource<? extends List<Product>> apply(Throwable throwable) throws Exception {
                        return Single.just(new ArrayList<Product>());
                    }
                });
    }


    /**
     * The worker gets a null Bundle; any exception, such as a missing result, is turned into an
     * empty race list by onErrorResumeNext.
     */
    private Single<List<RaceInfo>> getAllRacesRequest() {
        return Single.just(DataService.WORKER_TYPE.GET_RACES)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<DataService.WORKER_TYPE, SingleSource<? extends List<RaceInfo>>>() {
                    @Override
                    public SingleSource<? extends List<RaceInfo>> apply(DataService.WORKER_TYPE workerType) throws Exception {
                        GetAllRaces getAllRacesWorker = new GetAllRaces(SplashActivity.this);
                        Bundle b = getAllRacesWorker.start(null);
                        RacesResult racesResult = b.getParcelable("result");
                        Log.d(LOG_TAG, "getAllRacesRequest ");
                        return Single.just(racesResult.races);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends List<RaceInfo>>>() {
                    @Override
                    public SingleSource<? extends List<RaceInfo>> apply(Throwable throwable) throws Exception {
                        return Single.just(new ArrayList<RaceInfo>());
                    }
                });
    }


    @Override
    public void onDestroy() {
        // Releases both subscriptions before the activity is torn down.
        ProjectApi.dispose(akamaiDisposable);
        ProjectApi.dispose(disposable);
        super.onDestroy();
    }

    // Stores the packs of the race sorted just before the current one
    private void saveAllowedRacePacks(ResponseSplash result) {
        // Works on a copy so the sort leaves the zipped list untouched. Example: if the current
        // race sits at index 3 after sorting, the race at index 2 is stored; at index 0 or not
        // found, nothing is written.
        if (result.init != null && result.raceInfoList != null) {
            String raceId = result.init.race.id;

            List<RaceInfo> raceInfoList = new ArrayList<>(result.raceInfoList);
            Collections.sort(raceInfoList, new RaceComparator());

            int indexCurrentRace = -1;
            for (RaceInfo raceInfo : raceInfoList) {
                if (TextUtils.equals(raceInfo.id, raceId)) {
                    // indexOf returns the first element equal to this one, which is the matched
                    // race when elements compare by identity.
                    indexCurrentRace = raceInfoList.indexOf(raceInfo);
                    break;
                }
            }
            if (indexCurrentRace >= 0) {
                // Pre-decrement moves from the current race to the one sorted just before it.
                int indexSplashRace = --indexCurrentRace;
                if (indexSplashRace >= 0) {
                    RaceInfo splashRace = raceInfoList.get(indexSplashRace);
                    // pass to UI the Splash race name
                    PrefsHelper.setSplashRaceName(this, splashRace);

                    // Packs are copied into HashSets, so duplicate pack ids are stored once.
                    PrefsHelper.setAllowedLivePackSetKey(this, new HashSet<>(splashRace.getAllowedLivePacks()));
                    PrefsHelper.setAllowedReplayPackSetKey(this, new HashSet<>(splashRace.getAllowedReplayPacks()));

                    PrefsHelper.setAllowedInAppBundleId(this, splashRace.inapppurchase_bundle_id_android);
                    PrefsHelper.setAllowedInAppReplayBundleId(this, splashRace.inapppurchase_replay_bundle_id_android);
                }
            }
        }
    }

    @Override
    public void onBillingSetupFinished(boolean successful) {
        // A failed setup skips the purchase check and goes straight to the home screen.
        if (successful) {
            checkPurchased();
        } else {
            launchActivity();
        }
    }

    /**
     * Checks each season product id from init, the current race bundle id, and every live and
     * replay pack of the current race against the returned purchases. The home activity is
     * launched whatever the response code, so a failed query only skips the checks.
     */
    private void checkPurchased() {
        PurchasesResponseListener handlePurchaseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    ActivityHelper.checkSku(SplashActivity.this, mInit.inapppurchase_fullseason_without_lemans_bundle_id_android, list);
                    ActivityHelper.checkSku(SplashActivity.this, mInit.inapppurchase_lemans_bundle_id_android, list);
                    ActivityHelper.checkSku(SplashActivity.this, mInit.inapppurchase_fullseason_bundle_id_android, list);
                    ActivityHelper.checkSku(SplashActivity.this, mInit.race.inapppurchase_bundle_id_android, list);

                    for (String sku : mInit.race.getAllowedLivePacks()) {
                        ActivityHelper.checkSku(SplashActivity.this, sku, list);
                    }
                    for (String sku : mInit.race.getAllowedReplayPacks()) {
                        ActivityHelper.checkSku(SplashActivity.this, sku, list);
                    }
                }
                launchActivity();
            }
        };
        billingManager.getPurchases(handlePurchaseListener);
    }

    @Override
    public void onRequestFinishedError(int requestType, Bundle data) {
        // not used
    }

    @Override
    public void onRequestFinishedSuccess(int requestType, Bundle data) {
        // not used
    }


    /**
     * Holds the four zipped results so the main-thread observer receives them as one value;
     * products and races may be empty lists from the error fallbacks.
     */
    class ResponseSplash {
        Init init;
        List<Product> products;
        List<RaceInfo> raceInfoList;
        Version mVersion;

        public ResponseSplash(Init init, List<Product> products, List<RaceInfo> raceInfoList, Version mVersion) {
            this.init = init;
            this.products = products;
            this.raceInfoList = raceInfoList;
            this.mVersion = mVersion;
        }
    }
}
