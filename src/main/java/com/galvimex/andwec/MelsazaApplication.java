/*
 * Application subclass that sets up shared services when the process starts and holds state that
 * other code reads through static accessors. That state covers the cached Init and its live
 * status, the loaded fonts, the billing manager and the connectivity flag. onCreate wires up the
 * API client, analytics context, push, fonts, radio, the connectivity receiver, live status, cast
 * and media HTTP, locale and billing, in that order. setInit stores Init with a timestamp,
 * needToReloadInit reports when that timestamp is too old, and getInit rebuilds Init from saved
 * JSON when none is held.
 */
package com.galvimex.andwec;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.devbrackets.android.exomedia.ExoMedia;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.galvimex.andwec.api.ProjectApi;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Standing;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.inapp.BillingManager;
import com.galvimex.andwec.services.radio.RadioManager;
import com.galvimex.andwec.util.AnalyticsUtils;
import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MelsazaApplication extends MultiDexApplication {

    public static final String GOOGLE_PLAY_LICENSE_BASE_64 = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    public static final double VOLUME_INCREMENT = 0.05d;
    public static final String APP_SIGNATURE = "YOUR_APP_SIGNATURE";
    /**
     * Compared directly with differences between TimeAgoHelper.getCurrentTimestamp() values in
     * needToReloadInit, so it must share their unit.
     */
    public static final int INIT_RELOAD_PERIOD = 30 * 1000;
    /**
     * Starts from the stored preference in onCreate and is replaced by each setInit call.
     */
    public static Init.LIVESTATUS isLive = Init.LIVESTATUS.NONE;
    private static final String LIGHT_ITALIQUE_OTF = "FSJoeyLight-LightItalic.otf";
    private static final String BOLD_ITALIQUE_OTF = "FSJoey-BoldItalic.otf";
    private static final String BOLD_OTF = "FSJoey-Bold.otf";
    private static final String REGULAR_OTF = "FSJoey.otf";
    private static final String LIGHT_OTF = "FSJoey-Light.otf";
    private static final String ROLEX_GOTHIC_LIGHT_TTF = "RolexGothicLight.ttf";
    public ArrayList<Standing> standingNameIds = null;
    public BillingManager billingManager;
    private static Init sInit;
    /**
     * Zero means setInit has not run in this process, which forces a reload.
     */
    private static long lastUpdateInit = 0;

    public Typeface lightItalique, boldItalique, bold, regular, light, rolexLight;

    /**
     * E.g. last update at 1000 and now at 31001 gives a difference of 30001, which is over 30000,
     * so it returns true; at exactly 31000 it returns false. An Init rebuilt by getInit leaves the
     * timestamp untouched, so a reload is still reported.
     */
    public static boolean needToReloadInit() {
        long currentTime = TimeAgoHelper.getCurrentTimestamp();
        return lastUpdateInit == 0 || currentTime - lastUpdateInit > INIT_RELOAD_PERIOD;
    }

    /**
     * Lazily rebuilds Init from the stored JSON. With none saved yet it returns null; on a parse
     * failure it prints the error and returns null. Either way the next call tries again.
     */
    public static Init getInit(final Context context) {
        // The stored JSON is read twice, once for the null check and again for parsing.
        if (sInit == null && PrefsHelper.getInit(context) != null) {
            try {
                sInit = new Init(context, new JSONObject(PrefsHelper.getInit(context)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sInit;
    }

    private void initChromecast() {
        // Sets up the cast manager with lock screen, notification and reconnection support and a
        // forward step of 10.
        VideoCastManager.initialize(this, new CastConfiguration.Builder(AppSettings.CHROMECAST_APP_ID)
                .enableAutoReconnect()
                .enableCaptionManagement()
                .enableDebug()
                .enableLockScreen()
                .enableNotification()
                .enableWifiReconnection()
                .setCastControllerImmersive(true)
                .setLaunchOptions(false, Locale.getDefault())
                .setNextPrevVisibilityPolicy(2)
                .addNotificationAction(5, false)
                .addNotificationAction(1, true)
                .addNotificationAction(4, true)
                .setForwardStep(10)
                .build()
        );
        ExoMedia.setHttpDataSourceFactoryProvider(new ExoMedia.HttpDataSourceFactoryProvider() {
            @Override
            public HttpDataSource.BaseFactory provide(String userAgent, TransferListener listener) {
                // Each provide call builds a new client whose cookie jar is persisted in
                // SharedPreferences, so media requests reuse stored cookies across calls and
                // restarts.
                PersistentCookieJar cookieJar =
                        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
                OkHttpClient okHttpClient = new OkHttpClient.Builder().cookieJar(cookieJar).build();
                return new OkHttpDataSourceFactory(okHttpClient, userAgent, listener);
            }
        });
    }

    /**
     * init must not be null, since getLiveStatus is called on it. Cached Init, live status and
     * timestamp are updated together, restarting the reload window.
     */
    public static void setInit(Init init) {
        MelsazaApplication.sInit = init;
        isLive = init.getLiveStatus();
        lastUpdateInit = TimeAgoHelper.getCurrentTimestamp();
    }

    /**
     * The font getters cast the application context to this class and return null for any font
     * that initFonts failed to load.
     */
    public static Typeface getLightItalique(Context context) {
        return ((MelsazaApplication) context.getApplicationContext()).lightItalique;
    }

    public static Typeface getBoldItalique(Context context) {
        return ((MelsazaApplication) context.getApplicationContext()).boldItalique;
    }

    public static Typeface getBold(Context context) {
        return ((MelsazaApplication) context.getApplicationContext()).bold;
    }

    public static Typeface getRegular(Context context) {
        return ((MelsazaApplication) context.getApplicationContext()).regular;
    }

    public static Typeface getLight(Context context) {
        return ((MelsazaApplication) context.getApplicationContext()).light;
    }

    public static Typeface getRolexGothicLight(Context context) {
        return ((MelsazaApplication) context.getApplicationContext()).rolexLight;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The API client and analytics context are set before the other setup steps run.
        ProjectApi.INSTANCE.init(this);
        AnalyticsUtils.context = this;

        setupOneSignal();
        initFonts();
        RadioManager.init(this);
        // Registered on the application itself, so the receiver stays active for the life of the
        // process.
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Stored live status applies until a fresh Init arrives through setInit.
        MelsazaApplication.isLive = PrefsHelper.isLiveCompetition(this);

        //configure chromecast
        initChromecast();

        LocaleHelper.setLocale(PrefsHelper.getUserLang(getApplicationContext()), getApplicationContext());

        // Created last, with the composed key from AppSettings.getInAppKey.
        billingManager = new BillingManager(this, AppSettings.getInAppKey(this));

    }

    private void setupOneSignal() {
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
    }

    /**
     * Starts true, so the receiver stays silent on the first connected broadcast and fires
     * UNAVAILABLE on the first loss.
     */
    private boolean isConnected = true;

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    private void initFonts() {
        // A single try covers all fonts, so if one file fails the fonts after it stay null while
        // earlier ones stay set; the error is only logged.
        try {
            lightItalique = Typeface.createFromAsset(getAssets(), LIGHT_ITALIQUE_OTF);
            boldItalique = Typeface.createFromAsset(getAssets(), BOLD_ITALIQUE_OTF);
            bold = Typeface.createFromAsset(getAssets(), BOLD_OTF);
            regular = Typeface.createFromAsset(getAssets(), REGULAR_OTF);
            light = Typeface.createFromAsset(getAssets(), LIGHT_OTF);
            rolexLight = Typeface.createFromAsset(getAssets(), ROLEX_GOTHIC_LIGHT_TTF);
        } catch (Exception e) {
            Log.d("MelsazaApplication", "Exception initing fonts", e);
        }
    }

}
