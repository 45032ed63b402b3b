/*
 * Base for data-driven activities: applies the stored user language, locks orientation by device
 * type, and runs worker requests through ProjectApi as RxJava singles whose outcome goes to
 * overridable success and error callbacks. Requests are tracked in a map by key, so a repeated
 * request cancels the earlier one and onDestroy disposes all of them. It also tracks each resume
 * for analytics, reloads init data when the application asks, and binds an optional toolbar radio
 * view to RadioManager on every start.
 */
package com.galvimex.andwec.abstracts;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.activity.generic.GenericDataActivityCompat;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.data.DataResult;
import com.galvimex.andwec.data.DataService.WORKER_TYPE;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.services.radio.RadioManager;
import com.galvimex.andwec.services.radio.view.RadioView;
import com.galvimex.andwec.util.AnalyticsUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity handling data requests, locale, screen orientation and the toolbar radio
 */
public abstract class MelsazaDataActivity extends GenericDataActivityCompat<WORKER_TYPE> {

    protected boolean mIsTablet = false;

    /**
     * One subscription per request key; a new request with the same key replaces the entry after
     * the old one is disposed.
     */
    private final Map<String, Disposable> disposables = new HashMap<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LocaleHelper.setLocale(PrefsHelper.getUserLang(newBase), newBase);
    }

    protected void setScreenOrientation(boolean isTablet) {
        // Tablets follow the sensor within landscape, and phones are held in portrait.
        int orientation = isTablet ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
            // Any exception from the request is swallowed, leaving the orientation unchanged.
            setRequestedOrientation(orientation);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tablet flag and orientation are set before super.onCreate, so they hold before the
        // superclass's own creation work.
        mIsTablet = ActivityHelper.isTablet(this);
        setScreenOrientation(mIsTablet);
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", "acitivity created: " + this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.trackScreen(this);
        // Checked on every resume, so returning to any activity can trigger the init reload.
        if (MelsazaApplication.needToReloadInit()) {
            loadRequest(WORKER_TYPE.GET_INIT, null);
        }
    }

    /**
     * Loads the data of the given worker and reports the result to
     * {@link #onRequestFinishedSuccess} or {@link #onRequestFinishedError}.
     * A previous pending request with the same key is disposed first.
     *
     * @param worker   The identifier of the worker to execute (see {@link WORKER_TYPE}).
     * @param bundle The request parameters, may be null.
     */
    @Override
    public void loadRequest(WORKER_TYPE worker, Bundle bundle) {
        // The key comes from MelsazaDataFragment.getRequestKey over worker and bundle;
        // disposables.get returns null for a key not seen before.
        String key = MelsazaDataFragment.getRequestKey(worker, bundle);
        ProjectApi.dispose(disposables.get(key));
        Disposable disposable = ProjectApi.getDataApiManager()
                .loadData(worker, bundle)
                .subscribeWith(new DisposableSingleObserver<DataResult>() {
                    @Override
                    public void onSuccess(DataResult dataResult) {
                        // Success takes the worker type from the DataResult, while errors report
                        // the worker that was requested.
                        onRequestFinishedSuccess(dataResult.getWorkerType(), dataResult.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A copy of the caller's bundle gets the throwable under "data_error";
                        // a null bundle is replaced by a new one.
                        Bundle errorBundle = (bundle == null) ? null : new Bundle(bundle);
                        if (errorBundle == null) {
                            errorBundle = new Bundle();
                        }
                        errorBundle.putSerializable("data_error", e);
                        onRequestFinishedError(worker, errorBundle);
                    }
                });
        disposables.put(key, disposable);
    }

    @Override
    public void loadRequest(int worker, Bundle bundle) {
        // The int is a WORKER_TYPE ordinal: 0 is the first constant, and an index outside the enum
        // throws ArrayIndexOutOfBoundsException.
        loadRequest(WORKER_TYPE.values()[worker], bundle);
    }

    @Override
    protected WORKER_TYPE getWorkerTypeByOrdinal(int ordinal) {
        return WORKER_TYPE.values()[ordinal];
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up on each start; layouts without toolbar_radio yield null, and setupRadio
        // returns early.
        RadioView radioView = findViewById(R.id.toolbar_radio);
        setupRadio(radioView);
    }

    protected void setupRadio(RadioView radioView) {
        if (radioView == null) {
            return;
        }
        radioView.setClickable(true);
        radioView.setRadioClickListener(status -> {
            // PLAYING starts the radio, ACTIVATED and UNACTIVATED stop it, and other statuses do
            // nothing; the listener always returns null.
            switch (status) {
                case PLAYING:
                    RadioManager.INSTANCE.start();
                    break;
                case ACTIVATED:
                case UNACTIVATED:
                    RadioManager.INSTANCE.stop();
                    break;
                default:
                    break;
            }
            return null;
        });
        // No radio data gives UNACTIVATED; with data, a playing radio shows PLAYING and an idle
        // one ACTIVATED.
        RadioView.Status status = RadioManager.INSTANCE.getRadioData() != null
                ? (RadioManager.INSTANCE.isPlaying() ? RadioView.Status.PLAYING : RadioView.Status.ACTIVATED)
                : RadioView.Status.UNACTIVATED;
        radioView.setStatus(status);
    }

    protected MelsazaApplication getApp() {
        return (MelsazaApplication) getApplication();
    }

    public abstract void setContentView();

    /**
     * No-op by default; subclasses override to react to failed requests.
     */
    @Override
    public void onRequestFinishedError(WORKER_TYPE workerType, Bundle bundle) {
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle bundle) {
    }

    @Override
    public void onDestroy() {
        // Every stored subscription is disposed before super.onDestroy.
        for (String key : disposables.keySet()) {
            ProjectApi.dispose(disposables.get(key));
        }
        super.onDestroy();
    }

    public String getScreenName() {
        return getClass().getSimpleName();
    }
}
