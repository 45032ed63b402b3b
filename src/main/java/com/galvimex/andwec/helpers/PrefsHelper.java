/*
 * Stores app settings, purchase state, cached server payloads and registration flags in the
 * private SharedPreferences file named by PREFS, with a static setter and getter for each key.
 * Objects such as the ads configuration, inside pages and products to buy are kept as Gson JSON
 * strings and rebuilt on read. A missing key yields null, an empty set or list, or a fixed
 * default. Purchase checks read two string sets: an account set that is replaced as a whole and an
 * IAB set that grows with each purchase. Per-SKU tokens sit under prefixed keys. Most setters
 * write with apply, and some use commit.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.ads.AdsConfigurationResponse;
import com.galvimex.andwec.bo.insidewec.PagesResponse;
import com.galvimex.andwec.pageradapters.SubscribePagerAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PrefsHelper {

    /**
     * Name of the preferences file that every method here opens in private mode. PrefsNsapiHelper
     * also opens this file through this constant.
     */
    public static final String PREFS = "PREFS";
    public static final String DIALOG_SHOWN = "DIALOG_SHOWN";
    public static final String PREF_SPLASH_RACE_NAME_FR = "pref_splash_race_name_fr";
    public static final String PREF_SPLASH_RACE_NAME_EN = "pref_splash_race_name_en";
    private static final String PREF_NOTIFICATION_ALLOW = "PREF_NOTIFICATION_ALLOW";
    private static final String PREF_VOD_ENABLE = "PREF_VOD_ENABLE";
    /**
     * The stored key string differs from the constant name. Data already saved on devices lives
     * under the string, so changing the string orphans the old entries.
     */
    private static final String PURCHASES_ACCOUNT_SET_KEY = "PURCHASES_SET_KEY";
    private static final String PURCHASES_IAB_SET_KEY = "PURCHASES_IAB_SET_KEY";
    private static final String ALLOWED_REPLAY_PACK_SET_KEY = "ALLOWED_REPLAY_PACK_SET_KEY";
    private static final String ALLOWED_LIVE_PACK_SET_KEY = "ALLOWED_LIVE_PACK_SET_KEY";
    private static final String COMPETITION_LIVE = "COMPETITION_LIVE_STATUS";
    private static final String PREF_NO_SPOILER_MODE_ENABLE = "PREF_NO_SPOILER_MODE_ENABLE";
    /**
     * Concatenated directly with the SKU to form one token key per product, for example "abc"
     * becomes "sku_token_prefixeabc".
     */
    private static final String SKU_TOKEN_PREFIXE = "sku_token_prefixe";
    private static final String LANG = "lang";
    private static final String USER_SAW_TUTORIAL = "user_saw_tutorial";
    private static final String ALLOWED_INAPP_BUNDLE_ID = "ALLOWED_INAPP_BUNDLE_ID";
    private static final String ALLOWED_INAPP_REPLAY_BUNDLE_ID = "ALLOWED_INAPP_REPLAY_BUNDLE_ID";
    private static final String INSIDE_WEC_PAGES = "inside_wec_pages";
    public static final String REGISTRATION_ID = "registrationId";
    public static final String REGISTRATION_ID_VERSION = "registrationIdVersion";
    private static final String INIT = "INIT";
    private static final String AKAMAI_OFFSET = "AKAMAI_OFFSET";
    public static final String LAST_VERSION_CHECK = "lastVersionCheck";
    public static final String KEY_PRODUCTS_TO_BUY = "prefs_key_products_to_buy";
    private static final String IS_REGISTERED = "IS_REGISTERED";
    private static final String PARAM_ADS_CONFIG = "param_ads_config";
    public static final String WAS_AUGMENT_INTRO_SHOWN = "was_augment_intro_shown";
    /**
     * Shared Gson instance used for the ads configuration and the products-to-buy list.
     */
    private static final Gson gson = new Gson();
    private static Gson GSON = new Gson();

    /**
     * Reads ANDROID_ID from the system secure settings instead of this preferences file, so
     * clearing PREFS leaves the value unchanged.
     */
    public static String getUUID(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Stores the enum's ordinal, not its name. Reordering the LIVESTATUS constants silently
     * changes what saved values mean.
     */
    public static void setCompetitionLive(Context context, Init.LIVESTATUS liveStatus) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(COMPETITION_LIVE, liveStatus.ordinal());
        editor.apply();
    }

    public static Init.LIVESTATUS isLiveCompetition(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Guards against an ordinal saved when the enum had more constants. For example, a stored
        // 5 with three constants falls back to the first constant. An absent key reads as 0, which
        // is also the first constant.
        if (prefs.getInt(COMPETITION_LIVE, 0) < Init.LIVESTATUS.values().length) {
            return Init.LIVESTATUS.values()[prefs.getInt(COMPETITION_LIVE, 0)];
        } else {
            return Init.LIVESTATUS.values()[0];
        }
    }


    public static void saveInit(Context context, String json) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(INIT, json);
        editor.apply();
    }

    public static String getInit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(INIT, null);
    }

    /**
     * Returns the instance held by SharedPreferences, or a fresh empty set when the key is absent.
     * Callers must not modify it. The sport mode string itself is the key, so each mode keeps its
     * own favorites set.
     */
    public static Set<String> getFavorites(Context context, String sport_mode) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getStringSet(sport_mode, new HashSet<>());
    }

    public static void addFavorite(Context context, String sport_mode, String driverId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copies the stored set before changing it. SharedPreferences forbids mutating the
        // returned instance, and a new instance makes sure the edit is actually written.
        Set<String> favorites = new HashSet<>(prefs.getStringSet(sport_mode, new HashSet<>()));
        favorites.add(driverId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(sport_mode, favorites);
        editor.apply();
    }


    public static void removeFavorite(Context context, String sport_mode, String driverId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Same copy-then-write pattern as addFavorite. Removing an id that is not present still
        // rewrites the unchanged set.
        Set<String> favorites = new HashSet<>(prefs.getStringSet(sport_mode, new HashSet<>()));
        favorites.remove(driverId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(sport_mode, favorites);
        editor.apply();
    }

    /**
     * Defaults to true, so notifications count as allowed until the user turns them off.
     */
    public static boolean isNotificationAllow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_NOTIFICATION_ALLOW, true);
    }

    public static void setNotificationAllow(Context context, boolean allow) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_NOTIFICATION_ALLOW, allow);
        editor.apply();
    }

    /**
     * Defaults to true when the user never changed it.
     */
    public static boolean isVodAlertEnable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_VOD_ENABLE, true);
    }

    public static void enableVodAlert(Context context, boolean enableVod) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_VOD_ENABLE, enableVod);
        editor.apply();
    }

    /**
     * Checks the account set first, then the IAB set, and returns true on the first match.
     */
    public static boolean hasPurchased(final Context context, final String sku) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> skus = prefs.getStringSet(PURCHASES_ACCOUNT_SET_KEY, null);
        // The account check is a case-insensitive substring test in both directions. For example,
        // saved "Live_Pack_Premium" matches sku "live_pack", and saved "pack" matches sku
        // "replay_pack". A null or empty sku skips this check.
        if (skus != null && sku != null && !sku.isEmpty()) {
            for (String savedSku : skus) {
                if (savedSku != null && (
                        savedSku.toLowerCase(Locale.ENGLISH).contains(sku.toLowerCase(Locale.ENGLISH)) ||
                                sku.toLowerCase(Locale.ENGLISH).contains(savedSku.toLowerCase(Locale.ENGLISH)))) {
                    return true;
                }
            }
        }
        // The IAB check needs an exact match ignoring case. A null sku matches nothing here
        // because equalsIgnoreCase(null) is false.
        skus = prefs.getStringSet(PURCHASES_IAB_SET_KEY, null);
        if (skus != null) {
            for (String savedSku : skus) {
                if (savedSku != null && savedSku.equalsIgnoreCase(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only IAB purchases are added to the IAB set, but the token is saved for every call.
     */
    public static void savePurchase(Context context, String sku, String token, boolean fromIAB) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (fromIAB) {
            Set<String> skusIAB = prefs.getStringSet(PURCHASES_IAB_SET_KEY, null);
            // Builds a new set from the stored one instead of mutating the returned instance, then
            // adds the sku. Duplicates collapse because it is a set.
            Set<String> tmp = new HashSet<>();
            if (skusIAB != null) {
                tmp.addAll(skusIAB);
            }
            tmp.add(sku);
            // The remove and the put go through the same editor. The put is applied after the
            // remove, so the key ends up holding tmp.
            editor.remove(PURCHASES_IAB_SET_KEY);
            editor.apply();
            editor.putStringSet(PURCHASES_IAB_SET_KEY, tmp);
            editor.apply();
        }
        // Overwrites any earlier token for the same SKU. getPurchaseToken reads it back with the
        // same prefix.
        editor.putString(SKU_TOKEN_PREFIXE + sku, token);
        editor.apply();
    }

    public static String getPurchaseToken(Context context, String sku) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(SKU_TOKEN_PREFIXE + sku, null);
    }

    /**
     * Replaces the whole account set with the given one, unlike savePurchase, which adds to the
     * IAB set.
     */
    public static void setAccountPurchases(Context context, Set<String> purchases) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PURCHASES_ACCOUNT_SET_KEY);
        editor.apply();
        editor.putStringSet(PURCHASES_ACCOUNT_SET_KEY, purchases);
        editor.apply();
    }

    /**
     * After this, hasPurchased can still match through the IAB set.
     */
    public static void clearAccountPurchases(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PURCHASES_ACCOUNT_SET_KEY);
        editor.apply();
    }

    /**
     * Replaces the whole replay pack set. getAllowedReplayPack returns an empty set once it has
     * been cleared.
     */
    public static void setAllowedReplayPackSetKey(Context context, Set<String> allowedPack) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ALLOWED_REPLAY_PACK_SET_KEY);
        editor.apply();
        editor.putStringSet(ALLOWED_REPLAY_PACK_SET_KEY, allowedPack);
        editor.apply();
    }

    public static Set<String> getAllowedReplayPack(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getStringSet(ALLOWED_REPLAY_PACK_SET_KEY, new HashSet<>());
    }

    public static void clearAllowedReplayPack(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ALLOWED_REPLAY_PACK_SET_KEY);
        editor.apply();
    }

    /**
     * Replaces the whole live pack set, in the same way as the replay set.
     */
    public static void setAllowedLivePackSetKey(Context context, Set<String> allowedPack) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ALLOWED_LIVE_PACK_SET_KEY);
        editor.apply();
        editor.putStringSet(ALLOWED_LIVE_PACK_SET_KEY, allowedPack);
        editor.apply();
    }

    public static Set<String> getAllowedLivePack(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getStringSet(ALLOWED_LIVE_PACK_SET_KEY, new HashSet<>());
    }

    /**
     * Saves both language variants so the splash name can be chosen later without the RaceInfo
     * object.
     */
    public static void setSplashRaceName(Context context, RaceInfo info) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(PREF_SPLASH_RACE_NAME_EN, info.name_en)
                .putString(PREF_SPLASH_RACE_NAME_FR, info.name_fr)
                .apply();
    }

    public static String getSplashRaceName(Context context) {
        // The language choice comes from LocaleHelper, not from getUserLang. The result is null if
        // setSplashRaceName was never called.
        String key = LocaleHelper.isFrenchDefaultLanguage(context)
                ? PREF_SPLASH_RACE_NAME_FR
                : PREF_SPLASH_RACE_NAME_EN;

        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void clearAllowedLivePack(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ALLOWED_LIVE_PACK_SET_KEY);
        editor.apply();
    }

    /**
     * commit writes synchronously, so the offset is on disk before the method returns.
     */
    public static void setAkamaiOffset(Context context, long offset) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(AKAMAI_OFFSET, offset);
        edit.commit();
    }

    public static long getAkamaiOffset(Context context) {
        // Reads 0 until setAkamaiOffset has run.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(AKAMAI_OFFSET, 0);
    }

    /**
     * Defaults to true, so no-spoiler mode is on until the user turns it off.
     */
    public static boolean isNoSpoilerModeEnabled(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PREF_NO_SPOILER_MODE_ENABLE, true);
    }

    public static void setNoSpoilerMode(final Context context, boolean nosmode) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREF_NO_SPOILER_MODE_ENABLE, nosmode);
        edit.commit();
    }

    public static String getUserLang(final Context context) {
        // The default depends on the device locale and is used only when no language was saved.
        // For example, a device set to "fr" with nothing saved gets "fr", and a "de" device gets
        // "en".
        String currentLanguage = "en";
        if ("fr".equals(Locale.getDefault().getLanguage())) {
            currentLanguage = "fr";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANG, currentLanguage);
    }

    public static void setUserLang(final Context context, String lang) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LANG, lang).apply();
    }


    public static void setUserSeenTutorial(final Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(USER_SAW_TUTORIAL, true).apply();
    }

    public static boolean getUserSawTutorial(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(USER_SAW_TUTORIAL, false);
    }

    /**
     * Returns the caller's default while no bundle id has been saved.
     */
    public static String getAllowedInappBundleId(final Context context, String defaultBundleId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ALLOWED_INAPP_BUNDLE_ID, defaultBundleId);
    }

    public static void setAllowedInAppBundleId(final Context context, String bundleId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ALLOWED_INAPP_BUNDLE_ID, bundleId).apply();
    }

    /**
     * Same fallback rule as getAllowedInappBundleId, under a separate key.
     */
    public static String getAllowedInappReplayBundleId(final Context context, String defaultBundleId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ALLOWED_INAPP_REPLAY_BUNDLE_ID, defaultBundleId);
    }

    public static void setAllowedInAppReplayBundleId(final Context context, String bundleId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ALLOWED_INAPP_REPLAY_BUNDLE_ID, bundleId).apply();
    }

    public static PagesResponse getInsideWecPages(Context context){
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(INSIDE_WEC_PAGES, null);
        // Parses with a new Gson each call. The result is null when nothing is cached.
        if (json != null) { return new Gson().fromJson(json, PagesResponse.class); }
        else { return null; }
    }

    public static void setInsideWecPages(Context context, PagesResponse pages){
        // A null page set stores null, which SharedPreferences treats as removing the key, so the
        // next read returns null.
        String json = pages == null ? null: new Gson().toJson(pages);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(INSIDE_WEC_PAGES, json).apply();
    }

    public static boolean wasAugmentIntroShown(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(WAS_AUGMENT_INTRO_SHOWN, false);
    }

    public static void setAugmentIntroShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(WAS_AUGMENT_INTRO_SHOWN, true).apply();
    }

    public static void setAdsConfig(Context context, AdsConfigurationResponse config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PARAM_ADS_CONFIG, gson.toJson(config)).apply();
    }

    public static AdsConfigurationResponse getAdsConfig(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Checks for the key before parsing, so a config that was never saved returns null.
        if (sharedPrefs.contains(PARAM_ADS_CONFIG)) {
            return gson.fromJson(sharedPrefs.getString(PARAM_ADS_CONFIG, null), AdsConfigurationResponse.class);
        } else {
            return null;
        }
    }

    public static boolean needToRetryToSubscribe(Context context) {
        // IS_REGISTERED holds -1 (never answered or reset), 0 (answered, not registered) or 1
        // (registered). Retry is needed for -1 and 0, and only 1 returns false.
        int resp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(IS_REGISTERED, -1);
        return resp <= 0;
    }

    public static void setDialogShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(DIALOG_SHOWN, true).commit();
    }

    public static boolean getDialogShown(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(DIALOG_SHOWN, false);
    }

    /**
     * Saves 1 or 0 so that needToRetryToSubscribe can tell an answer from no answer (-1).
     */
    public static void responseReceived(Context context, boolean isRegister) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(IS_REGISTERED, isRegister ? 1 : 0).commit();
    }

    public static void resetResponseReceived(Context context) {
        // Puts the flag back to -1, so needToRetryToSubscribe returns true again.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(IS_REGISTERED, -1).commit();
    }

    public static void setLastVersionCheck(Context context, long when) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(LAST_VERSION_CHECK, when).commit();
    }

    public static long getLastVersionCheck(Context context) {
        // -1 means no version check has been recorded.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(LAST_VERSION_CHECK, -1);
    }

    public static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REGISTRATION_ID, registrationId).commit();
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REGISTRATION_ID, null);
    }

    public static void setRegistrationIdVersion(Context context, int version) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(REGISTRATION_ID_VERSION, version).commit();
    }

    public static int getRegistrationIdVersion(Context context) {
        // -1 means no registration id version has been stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(REGISTRATION_ID_VERSION, -1);
    }

    public static void saveProductsToBuy(Context context, List<SubscribePagerAdapter.SubscribeItem> subscribeItems) {
        // Wraps the list in an ItemsToBuy holder before serializing it, and getProductsToBuy reads
        // the same holder back.
        final ItemsToBuy itemsToBuy = new ItemsToBuy(subscribeItems);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_PRODUCTS_TO_BUY, gson.toJson(itemsToBuy));
        editor.apply();
    }

    public static List<SubscribePagerAdapter.SubscribeItem> getProductsToBuy(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String jsonItems = prefs.getString(KEY_PRODUCTS_TO_BUY, null);
        // Returns an immutable empty list when nothing was saved, so callers must not add to it.
        if (null == jsonItems) {
            return Collections.emptyList();
        }
        final ItemsToBuy searchSaved = gson.fromJson(jsonItems, ItemsToBuy.class);
        return searchSaved.items;
    }
}
