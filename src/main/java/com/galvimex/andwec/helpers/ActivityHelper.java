/*
 * Groups static helpers used by the app's activities. They route ribbon menu taps to screens or
 * dialogs, choose and title the live timing mode, and decide live and replay access from purchased
 * product ids. They also record billing results and load news HTML, video URLs and race status
 * into views. Most decisions read the shared Init object from the application, and every access
 * check ends in hasBundle, which asks the stored purchase preferences. Purchase state flows in
 * through checkSku and setAccountPurchases, which write those preferences, and out through
 * isAuthorized and isAuthorizedReplay, which read them.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.dailymotion.websdk.DMWebVideoView;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithMessagesHelper;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.data.DataInterface;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.dialogs.BuyReplayDialogFragment;
import com.galvimex.andwec.fragments.user.UserProfileFragment;
import com.galvimex.andwec.views.AugmentedIntroDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHelper {
    /**
     * Page template with a single %s slot for the news body; the doubled percent sign is needed so
     * String.format emits a literal 100% image width.
     */
    private static final String CONTENT_NEWS_WEBVIEW = "<html> <head> <style type=\"text/css\"> @font-face { font-family: FSJoey; src: url(\"file:///android_asset/FSJoey.otf\") } body {background:#1b2532 !important; } body , p , div, span{ font-family: FSJoey; text-align: justify; color:white !important;} a:link { color: #CDE9FF;} a:visited { color:#CDFFE9;} img { width: 100%% !important; height: auto !important; } </style> </head>  <body> %s  </body> </html>";
    /**
     * Used as both base and history URL for news pages, so relative links and images in the
     * article resolve against that site.
     */
    private static final String BASE_URL_WEBVIEW_NEWS = "http://www.fiawec.com";

    public static final String HTTPS_WWW_YOUTUBE_COM_EMBED = "https://www.youtube.com/embed/";

    public static final String HTTP_WWW_DAILYMOTION_COM = "http://www.dailymotion.com/";

    public static final String HTTP_YOUTU_BE = "http://youtu.be/";


    public static boolean isFrench(Context context) {
        return LocaleHelper.isFrenchDefaultLanguage(context);
    }

    public static void trackEventsActionWithParameter(Context context, String action, String event) {

    }

    /**
     * Maps the ordinal back to its WORKER_TYPE constant; an ordinal outside the enum's range
     * throws ArrayIndexOutOfBoundsException, so callers must pass an ordinal taken from that same
     * enum.
     */
    public static void onRequestFinishedError(DataInterface dataInterface, int ordinal, Bundle extras) {
        dataInterface.onRequestFinishedError(DataService.WORKER_TYPE.values()[ordinal], extras);
    }

    public static void onRequestFinishedSuccess(DataInterface dataInterface, int ordinal, Bundle extras) {
        dataInterface.onRequestFinishedSuccess(DataService.WORKER_TYPE.values()[ordinal], extras);
    }

    /**
     * Returns false only for ids this switch does not know, letting the caller handle them; every
     * known id returns true, even when a dialog is shown or no intent is built.
     */
    public static boolean RibbonMenuItemClick(MelsazaDataActivityWithMessagesHelper activity, int itemId) {
        Intent intent = null;
        switch (itemId) {
            case R.id.ribbon_menu_home:
                intent = IntentActionHelper.getHomeActionIntent(activity);
                // Home, live timing, live, highlights and replay clear the stack above an existing
                // instance and skip the transition; the other screens start with default flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case R.id.ribbon_menu_live_timing:
                Init init = MelsazaApplication.getInit(activity);
                // The live timing intent can be null, in which case nothing is started.
                intent = IntentActionHelper.getLiveTimingIntent(activity, init.race.id, false);
                if (intent != null)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case R.id.ribbon_menu_live:
                intent = IntentActionHelper.getLiveActionIntent(activity, false);
                if (intent != null)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case R.id.ribbon_menu_highlights:
                intent = IntentActionHelper.getLiveActionIntent(activity, true);
                if (intent != null)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                break;
            case R.id.ribbon_menu_inside_wec:
                intent = IntentActionHelper.getInsideHomeIntent(activity);
                break;
            case R.id.ribbon_menu_races:
                intent = IntentActionHelper.getRacesIntent(activity);
                break;
            case R.id.ribbon_menu_teams:
                intent = IntentActionHelper.getTeamsCarsDriversIntent(activity);
                break;
            case R.id.ribbon_menu_standings:
                intent = IntentActionHelper.getStandingsIntent(activity);
                break;
            case R.id.ribbon_menu_social:
                intent = IntentActionHelper.getSocialWallIntent(activity);
                break;
            case R.id.ribbon_menu_medias:
                intent = IntentActionHelper.getMediasIntent(activity);
                break;
            case R.id.ribbon_menu_zapar:
                // The first tap only shows the intro dialog and records that it was shown; every
                // later tap opens the screen directly.
                if (!PrefsHelper.wasAugmentIntroShown(activity)) {
                    PrefsHelper.setAugmentIntroShown(activity);
                    AugmentedIntroDialog.show(activity.getSupportFragmentManager());
                } else {
                    intent = IntentActionHelper.getZaparScreenIntent(activity);
                }
                break;
            case R.id.ribbon_menu_settings:
                intent = IntentActionHelper.getSettingsIntent(activity);
                break;
            case R.id.ribbon_menu_login:
                // A signed-in user gets the profile fragment in place; otherwise the user screen
                // is opened with argument 1.
                if (PrefsNsapiHelper.isConnected(activity)) {
                    UserProfileFragment.showUserProfileFragment(activity.getSupportFragmentManager());
                } else {
                    intent = IntentActionHelper.getUserIntent(activity, 1);
                }
                break;
            case R.id.ribbon_menu_replay:
                Init mInit = MelsazaApplication.getInit(activity);
                // With replay_available at zero or below the tap does nothing but is still
                // reported as handled. Authorized users go to the replay screen, others are
                // offered the purchase dialog.
                if (mInit.replay_available > 0) {
                    if (isAuthorizedReplay(activity)) {
                        intent = IntentActionHelper.getReplayActionIntent(activity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    } else {
                        BuyReplayDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "BuyReplayDialogFragment");
                    }
                }
                break;
            default:
                return false;
        }
        // Null here means a dialog or fragment was shown instead, or an intent builder returned
        // null.
        if (intent != null)
            activity.startActivity(intent);
        return true;
    }


    /**
     * Check order matters: race and post-race win over free practice, which wins over qualifying;
     * an Init matching none falls back to RACE.
     */
    public static FullLiveTimingAdapter.MODE getLiveTimingModeFromInit(Context context) {
        Init init = MelsazaApplication.getInit(context);
        if (init.isRace() || init.isPostRace()) {
            return FullLiveTimingAdapter.MODE.RACE;
        } else if (init.isFreePractice()) {
            return FullLiveTimingAdapter.MODE.FREE_PRACTICE;
        } else if (init.isQualif()) {
            return FullLiveTimingAdapter.MODE.QUALIF;
        } else {
            // default
            return FullLiveTimingAdapter.MODE.RACE;
        }
    }

    public static void setLiveTimingTitle(Context context, TextView view, FullLiveTimingAdapter.MODE mode) {
        // A null mode is resolved from the current Init, so callers may pass null to follow the
        // live session.
        if (mode == null) {
            mode = getLiveTimingModeFromInit(context);
        }
        if (mode == FullLiveTimingAdapter.MODE.QUALIF || mode == FullLiveTimingAdapter.MODE.FREE_PRACTICE) {
            Init init = MelsazaApplication.getInit(context);
            // The session name is picked by the French locale test, otherwise English; without a
            // session the generic label is used, e.g. qualifying with no session yields the live
            // timing label, a hyphen and the qualification label.
            if (init.session != null) {
                if (isFrench(context)) {
                    view.setText(context.getString(R.string.__live_timing) + " - " + init.session.name_fr);
                } else {
                    view.setText(context.getString(R.string.__live_timing) + " - " + init.session.name_en);
                }
            } else {
                if (mode == FullLiveTimingAdapter.MODE.QUALIF) {
                    view.setText(context.getString(R.string.__live_timing) + " - " + context.getString(R.string.__qualification));
                } else {
                    view.setText(context.getString(R.string.__live_timing) + " - " + context.getString(R.string.__free_practice));
                }
            }
        } else if (mode == FullLiveTimingAdapter.MODE.RACE) {
            // After the event, race mode shows the results title instead of live timing.
            if (MelsazaApplication.getInit(context).isPostEvent())
                view.setText(context.getString(R.string.__race_results));
            else
                view.setText(context.getString(R.string.__live_timing));
        } else {
            // Reached only by a mode value not covered above.
            view.setText(context.getString(R.string.__live_timing));
        }
    }

    public static boolean isTablet(Context context) {
        // Read from a boolean resource, so the answer follows the resource qualifiers of the
        // current configuration.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Outcome of canAccessLive: no live session, no qualifying purchase, or access granted.
     */
    public static enum ACCESS_TYPE {
        NO_LIVE,
        NOT_SUBSCRIBED,
        OK,
    }

    public static ACCESS_TYPE canAccessLive(Context context) {
        Init init = MelsazaApplication.getInit(context);

        // Purchase is checked before the live flag, so a user without a qualifying purchase gets
        // NOT_SUBSCRIBED even when nothing is live; is_live must equal exactly 1 for OK.
        if (isAuthorized(context, init)) {
            if (init.is_live == 1) {
                return ACCESS_TYPE.OK;
            } else {
                return ACCESS_TYPE.NO_LIVE;
            }
        }
        return ACCESS_TYPE.NOT_SUBSCRIBED;
    }

    /**
     * Grants replay access if any allowed pack, the race's in-app bundle id or its replay bundle
     * id has been purchased, checked in that order.
     */
    public static boolean isAuthorizedReplay(Context context, RaceInfo race) {
        String bundleId = race.inapppurchase_bundle_id_android;
        String bundleIdNoAds = race.inapppurchase_replay_bundle_id_android;

        Init init = MelsazaApplication.getInit(context);
        List<String> allowed_packs;
        // Before the event the pack list comes from stored preferences; otherwise it comes from
        // the race itself.
        if (init.isPreEvent()) {
            allowed_packs = new ArrayList<String>(PrefsHelper.getAllowedReplayPack(context));
        } else {
            allowed_packs = race.getAllowedReplayPacks();
        }
        // Until the event is over, empty race data is filled from preferences: an empty pack list,
        // bundle id or replay bundle id each fall back to the stored value. After the event only
        // the race's own values count.
        if (!init.isPostEvent()) {
            if (allowed_packs == null || allowed_packs.isEmpty())
                allowed_packs = new ArrayList<String>(PrefsHelper.getAllowedReplayPack(context));

            if (bundleId == null || bundleId.isEmpty())
                bundleId = PrefsHelper.getAllowedInappBundleId(context, bundleId);

            if (bundleIdNoAds == null || bundleIdNoAds.isEmpty())
                bundleIdNoAds = PrefsHelper.getAllowedInappReplayBundleId(context, bundleIdNoAds);
        }

        // A null list skips straight to the two bundle id checks.
        if (allowed_packs != null) {
            for (String pack : allowed_packs) {
                if (hasBundle(context, pack))
                    return true;
            }
        }
        if (hasBundle(context, bundleId))
            return true;

        if (hasBundle(context, bundleIdNoAds))
            return true;

        return false;
    }

    public static boolean isAuthorizedReplay(Context context) {
        Init init = MelsazaApplication.getInit(context);
        return isAuthorizedReplay(context, init.race);
    }

    /**
     * Live access comes from the test product, any allowed live pack, or the race's in-app bundle
     * id, checked in that order; every check reads stored purchases through hasBundle.
     */
    public static boolean isAuthorized(Context context, Init init) {
        // the test product grants access
        if (hasBundle(context, "test_product"))
            return true;

        List<String> allowed_packs = init.race.getAllowedLivePacks();
        // Stored live packs replace an empty race list only before the event ends; after it, an
        // empty list leaves only the race bundle id able to grant access.
        if ((allowed_packs == null || allowed_packs.isEmpty()) && !init.isPostEvent()) {
            allowed_packs = new ArrayList<String>(PrefsHelper.getAllowedLivePack(context));
        }
        if (allowed_packs != null) {
            for (String pack : allowed_packs) {
                if (hasBundle(context, pack)) {
                    return true;
                }
            }
        }
        return hasBundle(context, init.race.inapppurchase_bundle_id_android);
    }

    public static boolean hasBundle(Context context, String bundleId) {
        // Single point where access checks consult persisted purchase state, so every access rule
        // follows what PrefsHelper has stored.
        return PrefsHelper.hasPurchased(context, bundleId);
    }

    /**
     * Stores the set of Android product ids owned by the account; duplicates collapse in the set,
     * and a null list writes nothing, leaving earlier stored ids in place.
     */
    public static void setAccountPurchases(Context context, Init init, ArrayList<Product> products) {
        Set<String> productIds = new HashSet<>();
        if (products != null) {
            for (Product product : products) {
                productIds.add(product.android_product_id);
            }
            PrefsHelper.setAccountPurchases(context, productIds);
        }
    }

    public static void clearAccountPurchases(Context context) {
        PrefsHelper.clearAccountPurchases(context);
    }

    /**
     * Scans purchases in order and stops at the first one whose skus contain the sku, ignoring
     * case; the single-purchase overload decides the result. Each purchase seen before that match
     * saves the sku as not purchased, so with purchases [A, B] where only B holds the sku, it is
     * saved false once, then saved from B. An empty sku or no match returns false.
     */
    public static boolean checkSku(Context context, String sku, List<Purchase> purchasesList) {
        if (!TextUtils.isEmpty(sku)) {
            for (Purchase purchaseIterator : purchasesList) {
                if (hasPurchase(purchaseIterator, sku)) {
                    return checkSku(context, sku, purchaseIterator);
                } else {
                    PrefsHelper.savePurchase(context, sku, null, false);
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive membership test over every sku the purchase lists.
     */
    private static boolean hasPurchase(Purchase purchaseIterator, String sku) {
        for (String skuIterator : purchaseIterator.getSkus()) {
            if (sku.equalsIgnoreCase(skuIterator)) {
                return true;
            }
        }
        return false;
    }


    public static boolean checkSku(Context context, String sku, Purchase purchase) {
        // Only the PURCHASED state counts; a purchase in any other state is still saved with its
        // token but marked unchecked.
        boolean checked = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        PrefsHelper.savePurchase(context, sku, purchase.getPurchaseToken(), checked);
        return checked;
    }


    /**
     * Looks up a resource id by name, type and package; getIdentifier returns 0 when nothing
     * matches, and -1 is returned only if the lookup throws.
     */
    public static int getResId(Context context, String variableName, String resName, String packageName) {
        try {
            return context.getResources().getIdentifier(variableName, resName,
                    packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void initWebViewWithContent(WebView webView, News news) {
        // The news body is spliced into the styled template and rendered as UTF-8 HTML.
        webView.loadDataWithBaseURL(BASE_URL_WEBVIEW_NEWS, String.format(
                CONTENT_NEWS_WEBVIEW, news.content), "text/html", "UTF-8",
                BASE_URL_WEBVIEW_NEWS);
    }

    public static void setMediaUrl(DMWebVideoView player, String media_uri) {
        // A null or empty URI leaves the player untouched.
        if (media_uri != null && !TextUtils.isEmpty(media_uri)) {
            // Dailymotion URLs go to the SDK player, and short http YouTube links are rewritten to
            // the embed form, e.g. the short prefix plus abc becomes the embed prefix plus abc.
            // Any other URI, including an https short link, is loaded as a plain page.
            if (media_uri.startsWith(HTTP_WWW_DAILYMOTION_COM)) {
                player.setVideoUrl(media_uri);
            } else if (media_uri.startsWith(HTTP_YOUTU_BE)) {

                String videoId = media_uri.substring(HTTP_YOUTU_BE.length(), media_uri.length());
                try {
                    // JavaScript and plugins are enabled before the embed page loads; a failure
                    // while changing settings is ignored and the page is loaded anyway.
                    player.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    player.getSettings().setJavaScriptEnabled(true);
                    player.getSettings().setPluginState(WebSettings.PluginState.ON);
                } catch (Exception e) {
                }
                player.loadUrl(HTTPS_WWW_YOUTUBE_COM_EMBED + videoId);
            } else {
                player.loadUrl(media_uri);
            }
        }
    }

    /**
     * Sets the status icon and the status line from the live timing result; a null result changes
     * nothing, and either view may be null to skip it.
     */
    public static void setRaceStatus(Context context, LiveTimingResult liveTimingResult, ImageView image, TextView firstTextView) {
        if (liveTimingResult == null)
            return;
        long current = System.currentTimeMillis();
        int imageResID = liveTimingResult.getRaceStatusImage();
        if (image != null) {
            if (imageResID == 0) {
                image.setImageDrawable(null);
            } else {
                image.setImageResource(imageResID);
            }
        }
        if (firstTextView != null) {
            // A CHK status clears the text line.
            if (liveTimingResult.getStatus() == LiveTimingResult.RACE_STATUS.CHK) {
                firstTextView.setText("");
            } else {
                // When a status icon is available the text part starts empty, and only the
                // remaining time can follow.
                String status = imageResID != 0 ? "" : liveTimingResult.getRaceStatus(context);

                // For the status matching the track status 5 string, no remaining time is
                // appended.
                if (!status.equals(context.getString(R.string.__track_status_5)))
                {
                    // Remaining time is shown only after the session start date and while elapsed
                    // seconds are below the session duration.
                    if (current > liveTimingResult.session.start_date && liveTimingResult.elasped < liveTimingResult.session.duration_seconds) {
                        if (!TextUtils.isEmpty(status)) {
                            // The separator goes only between a non-empty status and the time.
                            status = status + " | ";
                        }
                        // Example: duration 7200 and elapsed 1770 give 5430 seconds, so m = 90 %
                        // 60 = 30 and h = 1, shown as 1:30; hours wrap at 24 and seconds are
                        // dropped.
                        int remaining = liveTimingResult.session.duration_seconds - liveTimingResult.elasped;
                        int m = (remaining / 60) % 60;
                        int h = (remaining / 60 / 60) % 24;
                        status = status + context.getString(R.string.__remaining_time) + " : " + h + ":" + String.format("%02d", m);
                    }
                }
                firstTextView.setText(status);
            }
        }
    }
}
