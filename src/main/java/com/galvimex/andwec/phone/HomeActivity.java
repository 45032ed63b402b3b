/*
 * Home screen that picks one home fragment from the current Init state (event phase, session type,
 * live status, start grid) and swaps it into R.id.container. onCreate stores an Init snapshot in
 * oldInit and schedules a GET_INIT refresh. Each successful refresh reaches
 * onRequestFinishedSuccess, which asks needToUpdateInit whether a relevant field changed and only
 * then re-runs fillLayoutDependingOnInit. If that swap is not completed, needToUpdateLayout stays
 * true and onResume applies it. The activity also drives a bottom banner whose lifecycle follows
 * its own, an interstitial loaded after creation, a Cast button and a PiracyChecker.
 */
package com.galvimex.andwec.phone;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.ads.AdsConfigurationResponse;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.dialogs.NoSpoilerDialogFragment;
import com.galvimex.andwec.fragments.home.HomePhoneAfterSessionFragment;
import com.galvimex.andwec.fragments.home.HomePhoneLiveFragment;
import com.galvimex.andwec.fragments.home.HomePhonePostEventFragment;
import com.galvimex.andwec.fragments.home.HomePhonePostSeasonFragment;
import com.galvimex.andwec.fragments.home.HomePhonePreEventFragment;
import com.galvimex.andwec.fragments.home.HomePhonePreRaceFragment;
import com.galvimex.andwec.fragments.home.HomeSessionResultsFragment;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.views.BottomAdView;
import com.galvimex.andwec.workers.user.SubscribeWorker;
import com.onesignal.OneSignal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class HomeActivity extends AbsSponsoringActionBarDrawerActivity {

    /**
     * Created in setContentView and null before it, hence the null checks in every lifecycle
     * method.
     */
    private BottomAdView mBottomAdView;
    /**
     * Built by verifyApp and released in onDestroy.
     */
    private PiracyChecker checker;

    /**
     * Init the shown fragment was chosen from; needToUpdateInit compares each refreshed Init
     * against it and replaces it when they differ.
     */
    Init oldInit;
    /**
     * Set when a refreshed Init calls for another fragment; cleared once fillLayoutDependingOnInit
     * has run, either in onRequestFinishedSuccess or later in onResume.
     */
    boolean needToUpdateLayout = false;
    /**
     * Ads configuration subscription, disposed in onDestroy and in onNewIntent before
     * setContentView subscribes again.
     */
    private Disposable disposable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push delivery follows the user's preference: disablePush(true) when notifications are
        // not allowed.
        OneSignal.disablePush(!PrefsHelper.isNotificationAllow(this));
        // Baseline snapshot, taken before any refresh arrives, so the first GET_INIT result is
        // compared against the state this screen starts from.
        oldInit = MelsazaApplication.getInit(this);
        CastContext.getSharedInstance(this);
        // 30 * 1000L = 30000 ms, so GET_INIT is requested every 30 seconds and each result arrives
        // in onRequestFinishedSuccess.
        addAutoRefresh(30 * 1000L, DataService.WORKER_TYPE.GET_INIT);
        if (AppHelper.canShowNoSpoilerDialog(this)) {
            showNoSpoilerDialogFragment();
        }
        verifyApp();

        // The tutorial opens on top of the home screen until the user has seen it.
        if (!PrefsHelper.getUserSawTutorial(this)) {
            // Start Tutorial
            Intent tutorialIntent = IntentActionHelper.getTutorialActivityIntent(this);
            startActivity(tutorialIntent);
        }
    }

    private void createAccount() {
        String emails[] = {
                "contact01@partner.example",
                "contact02@partner.example",
                "contact03@partner.example",
                "contact04@partner.example",
                "contact05@partner.example",
                "contact06@partner.example",
                "contact07@partner.example",
                "contact08@partner.example",
                "contact09@partner.example",
                "contact10@partner.example",
                "contact11@partner.example",
                "contact12@partner.example",
                "contact13@partner.example",
                "contact14@partner.example",
                "contact15@partner.example",
                "contact16@partner.example",
                "contact17@partner.example",
                "contact18@partner.example",
                "contact19@partner.example",
                "contact20@partner.example"
        };

        for (int i = 0; i < 20; i++) {
            String prefix = "fiawec" + (i + 1);
            Bundle bundle = RequestManagerHelper.getSubscribeBundle(
                    "wec" + (i + 1),
                    emails[i],
                    "password" + (i + 1),
                    prefix,
                    prefix,
                    null,
                    0L);
            bundle.putString("country", "fr");
            SubscribeWorker subscribeWorker = new SubscribeWorker(getApplicationContext());
            subscribeWorker.start(bundle);

        }
    }

    /**
     * Configures the checker with the signing certificate, the Google Play installer, the debug
     * check and the unauthorized-apps check; the instance is kept so onDestroy can release it.
     */
    private void verifyApp() {
        checker = new PiracyChecker(this)
                .enableSigningCertificate("daeQZiLo+bVmIsEl1sw1Yi4G+/g=")
                .enableInstallerId(InstallerID.GOOGLE_PLAY)
                .enableDebugCheck()
                .enableUnauthorizedAppsCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBottomAdView != null) {
            mBottomAdView.onResume();
        }

        // Applies a layout change that could not be made when the refresh arrived; the flag is
        // reset only after the fill has run.
        if (needToUpdateLayout) {
            fillLayoutDependingOnInit();
            needToUpdateLayout = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBottomAdView != null) {
            mBottomAdView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the ads configuration subscription, then destroys the banner and releases the
        // checker.
        if (disposable != null) {
            disposable.dispose();
        }
        if (mBottomAdView != null) {
            mBottomAdView.onDestroy();
        }
        if (checker != null) {
            checker.destroy();
        }
    }

    @Override
    public void setContentView() {
        // The result is observed on the main thread, and the subscription is kept in disposable so
        // it can be disposed with the activity or on a new intent.
        disposable = ProjectApi.INSTANCE.getPipelineApiManager().getAdsConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AdsConfigurationResponse>() {
                    @Override
                    public void onSuccess(AdsConfigurationResponse response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        // The layout must be inflated first, because the banner container below is looked up in
        // it.
        setContentViewDependingOnInit();
        final ViewGroup bannerAddContainerStub = findViewById(R.id.bottom_add_container);
        // The anonymous subclass also hides the banner container when the ad hides, so its space
        // collapses.
        mBottomAdView = new BottomAdView(this) {
            @Override
            public void onHide() {
                super.onHide();
                if (bannerAddContainerStub != null) {
                    bannerAddContainerStub.setVisibility(View.GONE);
                }
            }
        };
        mBottomAdView.initAdView(bannerAddContainerStub, mIsTablet);
        // Loads the banner with the home ad unit id from resources.
        mBottomAdView.loadAd(getString(R.string.dfp_home_activity));
    }

    /**
     * Inflates layout_home, then chooses and attaches the fragment for the current Init.
     */
    public void setContentViewDependingOnInit() {
        setContentView(R.layout.layout_home);
        fillLayoutDependingOnInit();
    }

    /**
     * Decision order matters: pre-event, post-season and post-event win over any session type.
     * Example: a qualifying session named "GT Qualifying" that is LIVE gives setModeLiveQualifGTE;
     * the same session not live gives setModePreRace when a start grid exists, else
     * setModeAfterQualif.
     */
    private void fillLayoutDependingOnInit() {
        Init init = MelsazaApplication.getInit(this);
        // LIVE_TIMING_ONLY counts as live here, so it also selects a live fragment.
        boolean isLive = init.getLiveStatus() == Init.LIVESTATUS.LIVE ||
                init.getLiveStatus() == Init.LIVESTATUS.LIVE_TIMING_ONLY;

        if (init.isPreEvent()) {
            setModePreEvent();
        } else if (init.isPostSeason()) {
            setModePostSeason();
        } else if (init.isPostEvent()) {
            setModePostEvent();
        } else if (init.isQualif()) {
            if (isLive) {
                // The match ignores case through toUpperCase, and "GT" may appear anywhere in the
                // English session name; every other live qualifying session gets the LM mode.
                if (init.session.name_en.toUpperCase().contains("GT")) {
                    setModeLiveQualifGTE();
                } else {
                    setModeLiveQualifLM();
                }
            } else {
                if (init.hasStartGrid()) {
                    setModePreRace();
                } else {
                    setModeAfterQualif();
                }
            }
        } else if (init.isFreePractice()) {
            if (isLive) {
                setModeLiveFP();
            } else {
                if (init.hasStartGrid()) {
                    setModePreRace();
                } else {
                    setModeAfterFP();
                }
            }
        } else {
            // Any session that is neither qualifying nor free practice is handled as a race.
            if (isLive) {
                setModeLiveRace();
            } else {
                if (init.hasStartGrid()) {
                    setModePreRace();
                } else {
                    setModeAfterRace();
                }
            }
        }
    }


    /**
     * A new intent rebuilds the screen. The old request and banner are torn down first, so the
     * previous subscription and ad view do not stay alive next to the new ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (disposable != null) {
            disposable.dispose();
        }
        if (mBottomAdView != null) {
            mBottomAdView.onDestroy();
        }
        setContentView();
        if (AppHelper.canShowNoSpoilerDialog(this)) {
            showNoSpoilerDialogFragment();
        }
    }

    /**
     * Every setMode method calls replace on R.id.container, so the container holds only one home
     * fragment at a time. A commit after the state has been saved throws IllegalStateException,
     * which onRequestFinishedSuccess catches.
     */
    private void setModePostEvent() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhonePostEventFragment.newInstance());
        ft.commit();
    }

    private void setModePreEvent() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhonePreEventFragment.newInstance());
        ft.commit();
    }

    private void setModePostSeason() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhonePostSeasonFragment.newInstance());
        ft.commit();
    }

    private void setModeLiveFP() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneLiveFragment.newInstance(Init.APPMODE.FREE_PRACTICE));
        ft.commit();
    }

    private void setModeLiveQualifLM() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneLiveFragment.newInstance(Init.APPMODE.QUALIFICATION));
        ft.commit();
    }

    /**
     * GTE live qualifying passes HomeSessionResultsFragment.MODE_QUALIF_GTE instead of an
     * Init.APPMODE value.
     */
    private void setModeLiveQualifGTE() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneLiveFragment.newInstance(HomeSessionResultsFragment.MODE_QUALIF_GTE));
        ft.commit();
    }

    private void setModeLiveRace() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneLiveFragment.newInstance(Init.APPMODE.RACE));
        ft.commit();
    }

    private void setModeAfterFP() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneAfterSessionFragment.newInstance(Init.APPMODE.FREE_PRACTICE));
        ft.commit();
    }

    private void setModeAfterQualif() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneAfterSessionFragment.newInstance(Init.APPMODE.QUALIFICATION));
        ft.commit();
    }

    private void setModeAfterRace() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhoneAfterSessionFragment.newInstance(Init.APPMODE.RACE));
        ft.commit();
    }

    /**
     * Shared by qualifying, free practice and race whenever the session is not live and a start
     * grid exists.
     */
    private void setModePreRace() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, HomePhonePreRaceFragment.newInstance());
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the Cast menu and wires its media route button to the Cast framework.
        getMenuInflater().inflate(R.menu.cast_player_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__home);
    }

    /**
     * An interstitial is loaded each time the activity is created and shown as soon as it loads; a
     * failed load shows nothing.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,
                getString(R.string.dfp_home_activity_splash),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        ad.show(HomeActivity.this);
                    }
                });
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_home;
    }

    @Override
    public String getScreenName() {
        // Screen name "HOME", returned to the base class.
        return "HOME";
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE taskCalled, Bundle resultData) {
        super.onRequestFinishedSuccess(taskCalled, resultData);
        switch (taskCalled) {
            case GET_INIT:
                // needToUpdateInit also stores the new Init in oldInit when it reports a change,
                // so the same change is not applied twice.
                if (needToUpdateInit(MelsazaApplication.getInit(this))) {
                    needToUpdateLayout = true;
                    // A finishing activity is not updated; the flag stays true.
                    if (!isFinishing()) {
                        // The fragment commit can throw IllegalStateException once state has been
                        // saved; the flag then stays true and onResume retries the change.
                        try {
                            fillLayoutDependingOnInit();
                            needToUpdateLayout = false;
                        } catch (IllegalStateException e) {
                            Log.e("HomeActivity", "Illegal state exception while changing layout", e);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false only when oldInit exists and session id, live status, start grid and app mode
     * all match; a null old session id counts as matching any new id. Otherwise it stores newInit
     * and returns true. Example: old LIVE and new not live for the same session gives true, and
     * the layout moves to pre-race or after-session.
     */
    boolean needToUpdateInit(Init newInit) {
        if (oldInit != null
                && ((oldInit.session.id == null) || (oldInit.session.id.equals(newInit.session.id)))
                && (oldInit.getLiveStatus() == newInit.getLiveStatus())
                && (oldInit.hasStartGrid() == newInit.hasStartGrid())
                && (oldInit.getAppMode() == newInit.getAppMode())) {
            return false;
        }
        oldInit = newInit;
        return true;
    }

    private void showNoSpoilerDialogFragment() {
        // Builds the dialog for the current Init's race and shows it under the tag
        // "NoSpoilerDialogFragment".
        Init init = MelsazaApplication.getInit(this);
        NoSpoilerDialogFragment dialog = NoSpoilerDialogFragment.newInstance(init.race);
        dialog.show(getSupportFragmentManager(), "NoSpoilerDialogFragment");
    }
}
