/*
 * Home screen of the tablet app, which fills five layout containers with fragments picked from the
 * current Init state and shows a corner ad slot. The layout is rebuilt when a periodic GET_INIT
 * refresh reports a change that needToUpdateInit detects, when a new intent arrives, or on resume
 * if an earlier rebuild could not run. The corner slot shows either an Ad Manager banner, falling
 * back to a randomly picked configured image ad, or a static sponsor drawable that opens a dialog.
 * The showHomeCornerDfp flag decides which kind the slot shows, and the slot is swapped only when
 * that flag changes. The oldInit field is the snapshot that later Init values are compared
 * against.
 */
package com.galvimex.andwec.tablet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.cast.framework.CastContext;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.ads.AdUrl;
import com.galvimex.andwec.bo.ads.AdsConfiguration;
import com.galvimex.andwec.bo.ads.AdsConfigurationItem;
import com.galvimex.andwec.bo.ads.AdsConfigurationResponse;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.NewsFragment;
import com.galvimex.andwec.fragments.dialogs.NoSpoilerDialogFragment;
import com.galvimex.andwec.fragments.dialogs.SponsorDialog;
import com.galvimex.andwec.fragments.home.HomeLiveInfoAndVideoFragment;
import com.galvimex.andwec.fragments.home.HomeLiveSessionFragment;
import com.galvimex.andwec.fragments.home.HomeRacesFragment;
import com.galvimex.andwec.fragments.home.HomeSessionResultsFragment;
import com.galvimex.andwec.fragments.home.HomeTeaserAndClockFragment;
import com.galvimex.andwec.fragments.home.NextRaceAndClockFragment;
import com.galvimex.andwec.fragments.home.StartGridFragment;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.onesignal.OneSignal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Random;

public class HomeActivity extends AbsSponsoringActionBarDrawerActivity {

    private ViewGroup topRightContainer;
    private ViewGroup topLeftContainer;
    private ViewGroup bottomLeftContainer;
    private ViewGroup leftBigContainer;
    private ViewGroup rightSmallContainer;
    private ViewGroup addContainer;

    /**
     * Last Init the layout was built from; needToUpdateInit compares new values against it and
     * replaces it only when they differ.
     */
    private Init oldInit;
    /**
     * Set when a needed rebuild could not be finished, so onResume can redo it.
     */
    private boolean needToUpdateLayout = false;

    /**
     * Which kind of corner ad is currently in addContainer: true for the Ad Manager banner, false
     * for the sponsor drawable.
     */
    private boolean showHomeCornerDfp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument is negated, so push stays enabled only while the user allows notifications.
        OneSignal.disablePush(!PrefsHelper.isNotificationAllow(this));
        CastContext.getSharedInstance(this);
        // Asks for a GET_INIT refresh every 30 * 1000 = 30000 ms; each result comes back through
        // onRequestFinishedSuccess.
        addAutoRefresh(30 * 1000L, DataService.WORKER_TYPE.GET_INIT);
        if (AppHelper.canShowNoSpoilerDialog(this)) {
            showNoSpoilerDialogFragment();
        }

        verifyApp();

        // The tutorial opens on top of this screen until the user has seen it.
        if (!PrefsHelper.getUserSawTutorial(this)) {
            startActivity(IntentActionHelper.getTutorialActivityIntent(this));
        }
    }

    /**
     * Kept so onDestroy can release it.
     */
    private PiracyChecker checker;

    private void verifyApp() {
        // Builds a checker with certificate, Play installer, debug and unauthorized-app checks. It
        // is only configured here and destroyed in onDestroy.
        checker = new PiracyChecker(this).enableSigningCertificate("daeQZiLo+bVmIsEl1sw1Yi4G+/g=")
                .enableInstallerId(InstallerID.GOOGLE_PLAY)
                .enableDebugCheck()
                .enableUnauthorizedAppsCheck();
    }

    /**
     * Binds the container views before anything uses them, then fills them and sets up the corner
     * ad from the current Init.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.layout_home_containers);
        addContainer = (ViewGroup) findViewById(R.id.container_add);
        topRightContainer = (ViewGroup) findViewById(R.id.container_top_right);
        topLeftContainer = (ViewGroup) findViewById(R.id.container_top_left);
        bottomLeftContainer = (ViewGroup) findViewById(R.id.container_bottom_left);
        leftBigContainer = (ViewGroup) findViewById(R.id.container_left_big);
        rightSmallContainer = (ViewGroup) findViewById(R.id.container_right_small);
        fillLayoutDependingOnInit();

        // The snapshot is taken after the layout is filled, so the first refresh that returns an
        // unchanged Init does not rebuild it.
        Init init = MelsazaApplication.getInit(this);
        showHomeCornerDfp = init.showHomeCornerDFP();

        oldInit = init;
        if (showHomeCornerDfp) {
            showDFP();
        } else {
            showSponsor();
        }

        // Fetches the ads configuration on the main thread; both outcomes are only logged here.
        // The subscription is kept so onDestroy can dispose it.
        disposable = ProjectApi.INSTANCE.getPipelineApiManager().getAdsConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AdsConfigurationResponse>() {
                    @Override
                    public void onSuccess(final AdsConfigurationResponse adsConfigurationResponse) {
                        Log.d("ttt", "onSuccess " + adsConfigurationResponse);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Log.d("ttt", "ads errro ", e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the ads-config callbacks from running after the activity is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        if (checker != null) {
            checker.destroy();
        }
    }

    /**
     * Acts only when the Init's corner-ad flag differs from the one in effect. For example, true
     * then false clears the banner and installs the sponsor, while true then true leaves the slot
     * alone.
     */
    private void showCornerAdd(final Init init) {
        if (showHomeCornerDfp != init.showHomeCornerDFP()) {
            showHomeCornerDfp = init.showHomeCornerDFP();
            // Clears the previous ad view and sponsor before the other kind is added.
            addContainer.removeAllViews();
            addContainer.setBackground(null);
            addContainer.setOnClickListener(null);
            if (showHomeCornerDfp) {
                showDFP();
            } else {
                showSponsor();
            }
        }
    }

    private Disposable disposable;

    /**
     * Adds a fixed 311 x 301 banner to addContainer and loads it. If loading fails, loadExtraAd
     * replaces it with a configured image ad.
     */
    private void showDFP() {
        AdManagerAdView adView = new AdManagerAdView(this);

        adView.setAdSizes(new AdSize(311, 301));
        adView.setAdUnitId(getString(R.string.dfp_homepage_banner));
        addContainer.addView(adView);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loadExtraAd();
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Clearing the container first removes the failed banner view. Nothing is added if no config
     * is stored, the language entry is missing, or its tablet URL list is null or empty.
     */
    private void loadExtraAd() {
        addContainer.removeAllViews();
        AdsConfigurationResponse response = PrefsHelper.getAdsConfig(HomeActivity.this);
        if (response != null && response.getAdsConfiguration() != null) {
            final boolean frenchLang = LocaleHelper.isFrenchDefaultLanguage(HomeActivity.this);
            AdsConfiguration configuration = response.getAdsConfiguration();
            // French default language picks the fr entry; any other picks en.
            final AdsConfigurationItem item = frenchLang ? configuration.getFr() : configuration.getEn();
            if (item != null && item.getTabletUrls() != null && !item.getTabletUrls().isEmpty()) {
                // Picks one entry uniformly; with 3 URLs nextInt(3) yields 0, 1 or 2, so the index
                // is always in range.
                final int index = new Random().nextInt(item.getTabletUrls().size());

                final AdUrl adUrl = item.getTabletUrls().get(index);

                ImageView imageView = new ImageView(HomeActivity.this);
                // The image fills the whole ad container.
                addContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                setupConfigAd(imageView, adUrl);
            }
        }
    }

    /**
     * Loads the image scaled to fit inside the view, and opens the ad's link in whatever app
     * handles a VIEW intent when tapped.
     */
    private void setupConfigAd(final ImageView imageView, final AdUrl adUrl) {
        Glide.with(imageView)
                .load(adUrl.imageUrl)
                .fitCenter()
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl.ctaUrl)));
                } catch (Exception e) {
                    // catch something in case of invalid intent, url whatever
                }
            }
        });
    }

    /**
     * The sponsor is a background and click listener on the container itself, not a child view,
     * which is why showCornerAdd also resets both.
     */
    private void showSponsor() {
        addContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.home_corner_sponsor));
        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SponsorDialog fragment = new SponsorDialog();
                fragment.show(getSupportFragmentManager(), "SPONSOR");
            }
        });
    }

    /**
     * The state checks run in priority order: pre-event, post-season, post-event, qualifying, free
     * practice, then race as the default. Live status and start grid pick the sub-mode. For
     * example, qualifying not live with a start grid gives pre-race, and without one gives
     * after-qualifying.
     */
    public void fillLayoutDependingOnInit() {
        final Init init = MelsazaApplication.getInit(this);
        // Live-timing-only counts as live, so it also gets the big and small containers.
        final boolean isLive = init.getLiveStatus() == Init.LIVESTATUS.LIVE || init.getLiveStatus() == Init.LIVESTATUS.LIVE_TIMING_ONLY;
        setVisibilityOfContainers(isLive);

        if (init.isPreEvent()) {
            setModePreEvent();
        } else if (init.isPostSeason()) {
            setModePostSeason();
        } else if (init.isPostEvent()) {
            setModePostEvent();
        } else if (init.isQualif()) {
            if (isLive) {
                // Upper-casing makes the match case-insensitive. A session named "gte am" becomes
                // "GTE AM", contains "GT", and takes the GTE layout.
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
     * Live mode shows the big and small pair and hides the three grid containers; other modes do
     * the reverse. INVISIBLE keeps the hidden views' layout space.
     */
    private void setVisibilityOfContainers(boolean isLive) {
        final int bigViewVisibility = isLive ? View.VISIBLE : View.INVISIBLE;
        final int smallViewVisibility = isLive ? View.INVISIBLE : View.VISIBLE;

        topRightContainer.setVisibility(smallViewVisibility);
        topLeftContainer.setVisibility(smallViewVisibility);
        bottomLeftContainer.setVisibility(smallViewVisibility);
        leftBigContainer.setVisibility(bigViewVisibility);
        rightSmallContainer.setVisibility(bigViewVisibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes a rebuild that onRequestFinishedSuccess flagged but could not complete.
        if (needToUpdateLayout) {
            removeAllFragments();
            fillLayoutDependingOnInit();
            needToUpdateLayout = false;
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent always rebuilds the layout, whatever the Init state.
        removeAllFragments();
        fillLayoutDependingOnInit();

        if (AppHelper.canShowNoSpoilerDialog(this)) {
            showNoSpoilerDialogFragment();
        }
    }

    public void removeFragment(final Fragment fragment) {
        // A null fragment, such as an empty container, is skipped.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * Each transaction is queued before the replace transactions that fillLayoutDependingOnInit
     * commits, so the old fragments go first. Containers the new mode does not use are left empty.
     */
    public void removeAllFragments() {
        removeFragment(getSupportFragmentManager().findFragmentById(R.id.container_top_right));
        removeFragment(getSupportFragmentManager().findFragmentById(R.id.container_top_left));
        removeFragment(getSupportFragmentManager().findFragmentById(R.id.container_bottom_left));
        removeFragment(getSupportFragmentManager().findFragmentById(R.id.container_left_big));
        removeFragment(getSupportFragmentManager().findFragmentById(R.id.container_right_small));
    }

    private void setModePostSeason() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_top_left, HomeTeaserAndClockFragment.newInstance(R.drawable.ic_recap));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        ft.replace(R.id.container_bottom_left, HomeRacesFragment.newInstance());
        ft.commit();
    }

    /**
     * Commits while allowing state loss, so it does not throw if the activity state was already
     * saved. The other mode setters use plain commit.
     */
    private void setModePreEvent() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_top_left, HomeTeaserAndClockFragment.newInstance(R.drawable.ic_medias));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        ft.replace(R.id.container_bottom_left, HomeRacesFragment.newInstance());
        ft.commitAllowingStateLoss();
    }

    private void setModeAfterFP() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_top_left, NextRaceAndClockFragment.newInstance(Init.APPMODE.FREE_PRACTICE));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        ft.replace(R.id.container_bottom_left, HomeSessionResultsFragment.newInstance(HomeSessionResultsFragment.MODE_FREE_PRACTICE));
        ft.commit();
    }

    private void setModeAfterQualif() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_top_left, NextRaceAndClockFragment.newInstance(Init.APPMODE.QUALIFICATION));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        ft.replace(R.id.container_bottom_left, HomeSessionResultsFragment.newInstance(HomeSessionResultsFragment.MODE_QUALIF));
        ft.commit();
    }

    private void setModeAfterRace() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_top_left, NextRaceAndClockFragment.newInstance(Init.APPMODE.RACE));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        ft.replace(R.id.container_bottom_left, HomeSessionResultsFragment.newInstance(HomeSessionResultsFragment.MODE_RACE));
        ft.commit();
    }

    private void setModeLiveFP() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_left_big, HomeLiveSessionFragment.newInstance(Init.APPMODE.FREE_PRACTICE));
        ft.replace(R.id.container_right_small, HomeLiveInfoAndVideoFragment.newInstance(R.drawable.ic_medias));
        ft.commit();
    }

    private void setModeLiveQualifLM() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_left_big, HomeLiveSessionFragment.newInstance(Init.APPMODE.QUALIFICATION));
        ft.replace(R.id.container_right_small, HomeLiveInfoAndVideoFragment.newInstance(R.drawable.ic_medias));
        ft.commit();
    }

    private void setModeLiveQualifGTE() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Passes the results-fragment GTE qualifying mode constant instead of an Init.APPMODE
        // value.
        ft.replace(R.id.container_left_big, HomeLiveSessionFragment.newInstance(HomeSessionResultsFragment.MODE_QUALIF_GTE));
        ft.replace(R.id.container_right_small, HomeLiveInfoAndVideoFragment.newInstance(R.drawable.ic_medias));
        ft.commit();
    }

    private void setModePreRace() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Builds the next-race fragment with a null mode and false, unlike the after-session
        // modes.
        ft.replace(R.id.container_top_left, NextRaceAndClockFragment.newInstance(null, false));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        // The start grid takes the bottom-left slot when the session is over and a grid exists.
        ft.replace(R.id.container_bottom_left, new StartGridFragment());
        ft.commit();
    }

    private void setModeLiveRace() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_left_big, HomeLiveSessionFragment.newInstance(Init.APPMODE.RACE));
        ft.replace(R.id.container_right_small, HomeLiveInfoAndVideoFragment.newInstance(R.drawable.ic_medias));
        ft.commit();
    }

    private void setModePostEvent() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_top_left, HomeTeaserAndClockFragment.newInstance(R.drawable.ic_recap));
        ft.replace(R.id.container_top_right, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS));
        ft.replace(R.id.container_bottom_left, HomeRacesFragment.newInstance());
        ft.commit();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__home);
    }

    /**
     * Each onPostCreate requests an interstitial and shows it as soon as it loads. A failed load
     * has no handler here, so nothing is shown.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.dfp_home_activity_splash),
                interstitialAdRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitialAd.show(HomeActivity.this);
                    }
                });

    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        super.onRequestFinishedSuccess(type, data);
        if (type == DataService.WORKER_TYPE.GET_INIT) {
            if (needToUpdateInit((MelsazaApplication.getInit(this)))) {
                // Set before trying, so a finishing activity or a failed transaction leaves it
                // true and onResume retries the rebuild.
                needToUpdateLayout = true;
                if (!isFinishing()) {
                    try {
                        removeAllFragments();
                        fillLayoutDependingOnInit();
                        needToUpdateLayout = false;
                    } catch (IllegalStateException e) {
                        Log.e("HomeActivity", "Illegal state exception while changing layout", e);
                    }
                }
            }
            showCornerAdd(MelsazaApplication.getInit(this));
        }
    }

    /**
     * Returns false only when a snapshot exists and session id, live status, start grid and app
     * mode all match. A null session id on the stored snapshot counts as a match. On a change the
     * new Init becomes the snapshot, so the same change is reported once.
     */
    boolean needToUpdateInit(Init init) {
        if (oldInit != null) {
            if (((oldInit.session.id == null || oldInit.session.id.equals(init.session.id)))
                    && oldInit.getLiveStatus() == init.getLiveStatus()
                    && oldInit.hasStartGrid() == init.hasStartGrid()
                    && oldInit.getAppMode() == init.getAppMode()) {
                return false;
            }
        }
        oldInit = init;
        return true;
    }

    private void showNoSpoilerDialogFragment() {
        // The dialog gets the current Init's race.
        NoSpoilerDialogFragment noSpoilerDialogFragment = NoSpoilerDialogFragment.newInstance(MelsazaApplication.getInit(this).race);
        noSpoilerDialogFragment.show(getSupportFragmentManager(), "NoSpoilerDialogFragment");
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_home;
    }

    /**
     * Fixed screen name "HOME" for this activity.
     */
    @NonNull
    @Override
    public String getScreenName() {
        return "HOME";
    }

}
