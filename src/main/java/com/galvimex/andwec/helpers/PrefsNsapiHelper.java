/*
 * Holds the signed-in account's data (user id and token, profile fields, provider name, avatar
 * URL, default competition and invite counter) and the faye credentials in a private preferences
 * file named PREFS_LG, separate from PrefsHelper's file. Each value has its own setter and getter.
 * Every setter writes with commit, so the value is on disk when the call returns. String getters
 * return null and flag getters return false or 0 for keys that were never written or were removed.
 * No method here reads one key to derive another, so callers decide which values to set together
 * and in what order.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsNsapiHelper {

    /**
     * Key strings are what is stored on the device. Renaming a constant is harmless, but changing
     * its string loses the saved value.
     */
    public final static String PROVIDER_NAME = "provider_name";
    public final static String USER_TOKEN = "user_token";
    /**
     * Despite its name, this key holds what setGamerId and getGamerId call the gamer id.
     */
    public final static String USER_ID = "user_id";
    public final static String NICKNAME = "nickname";
    public final static String USER_PASSWORD = "user_password";
    public final static String USER_EMAIL = "user_email";
    public final static String INVITE_FRIEND = "invite_friend";

    /**
     * A different file from PrefsHelper.PREFS. Values written here are not visible through
     * PrefsHelper's getters, and the reverse is also true.
     */
    public final static String PREFS = "PREFS_LG";
    public final static String NSAPI_CONNECTED = "nsapi_connected";
    public final static String NSAPI_USER = "nsapi_user";
    public final static String FACEBOOK_AVATAR_URL = "facebook_avatar_url";
    public final static String DEFAULT_COMP_ID = "gc_default_comp_id";
    public static final String FAYE_CRED_KEY = "faye_cred_key";
    public static final String FAYE_CRED_ID = "faye_cred_id";

    public static void removeLGPref(final Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PrefsHelper.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Both credential parts go into one editor and one commit, so they are written together.
     */
    public static void saveCredentials(final Context context, String fayeCredId, String fayeCredKey) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FAYE_CRED_ID, fayeCredId);
        editor.putString(FAYE_CRED_KEY, fayeCredKey);
        editor.commit();
    }

    /**
     * Null until saveCredentials has run. getFayeCredKey follows the same rule.
     */
    public static String getFayeCredId(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(FAYE_CRED_ID, null);
    }

    public static String getFayeCredKey(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(FAYE_CRED_KEY, null);
    }

    public static void setEmail(final Context context, String email) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_EMAIL, email);
        editor.commit();
    }

    public static String getEmail(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(USER_EMAIL, null);
    }

    /**
     * Uses the literal key "country" rather than a constant. Any other code reading it must use
     * the exact same string.
     */
    public static void setCountry(final Context context, String country) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("country", country);
        editor.commit();
    }

    public static String getCountry(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString("country", null);
    }

    /**
     * The literal key "last_name" is shared only with getLastName. "first_name" below follows the
     * same pattern.
     */
    public static void setLastName(final Context context, String last_name) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_name", last_name);
        editor.commit();
    }

    public static String getLastName(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString("last_name", null);
    }

    public static void setFirstName(final Context context, String first_name) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("first_name", first_name);
        editor.commit();
    }

    public static String getFirstName(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString("first_name", null);
    }

    public static void setNickname(final Context context, String nickname) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NICKNAME, nickname);
        editor.commit();
    }

    public static String getNickname(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(NICKNAME, null);
    }

    public static void setPassword(final Context context, String password) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_PASSWORD, password);
        editor.commit();
    }

    public static String getPassword(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(USER_PASSWORD, null);
    }

    /**
     * Records the connected state as given. Nothing here clears the other account values when it
     * is set to false.
     */
    public static void setConnected(final Context context, boolean connected) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NSAPI_CONNECTED, connected);
        editor.commit();
    }

    /**
     * Reads false until setConnected has stored a value.
     */
    public static boolean isConnected(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(NSAPI_CONNECTED, false);
    }

    /**
     * Removes only the user id. The token, profile fields and credentials stay stored until they
     * are overwritten.
     */
    public static void resetGamerId(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(USER_ID);
        editor.commit();
    }

    /**
     * Stored under USER_ID, so resetGamerId and getGamerId act on this same entry.
     */
    public static void setGamerId(final Context context, final String id) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, id);
        editor.commit();
    }

    public static String getGamerId(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(USER_ID, null);
    }

    /**
     * Stores the token as given. getGamerToken returns null until this has run.
     */
    public static void setGamerToken(final Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_TOKEN, token);
        editor.commit();
    }

    public static String getGamerToken(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(USER_TOKEN, null);
    }

    /**
     * Stores the user string exactly as passed, without parsing or checking it.
     */
    public static void saveUser(final Context context, final String user) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NSAPI_USER, user);
        editor.commit();
    }

    public static void setDefaultCompId(final Context context, final String compId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_COMP_ID, compId);
        editor.commit();
    }

    /**
     * Removes the key, so getDefaultCompId returns null again, just as it does before
     * setDefaultCompId is first called.
     */
    public static void clearDefaultCompId(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(DEFAULT_COMP_ID);
        editor.commit();
    }

    public static String getDefaultCompId(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(DEFAULT_COMP_ID, null);
    }

    public static void setFacebookAvatarUrl(final Context context, final String url) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FACEBOOK_AVATAR_URL, url);
        editor.commit();
    }

    public static String getFacebookAvatarUrl(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(FACEBOOK_AVATAR_URL, null);
    }

    public static void setProviderName(final Context context, final String providerName) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PROVIDER_NAME, providerName);
        editor.commit();
    }

    public static String getProviderName(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(PROVIDER_NAME, null);
    }

    /**
     * Stores an int counter or flag. getInviteFriend reads 0 while it has never been set.
     */
    public static void setInviteFriend(final Context context, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INVITE_FRIEND, value);
        editor.commit();
    }

    public static int getInviteFriend(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(INVITE_FRIEND, 0);
    }
}
