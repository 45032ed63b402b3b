/*
 * Keeps HTTP cookies in a JDK in-memory store and mirrors that store to SharedPreferences as one
 * JSON array string. The single instance loads the saved array once, when it is built. After that,
 * each add, remove or removeAll rewrites the whole array. Every instance method synchronizes on
 * the instance, so a write and the save that follows it never interleave with another call.
 */
package com.foxykeep.datadroid.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in SharedPreferences, so the cookies of the requests survive restarts.
 * Matching and expiry are those of the JDK's in-memory store it wraps.
 */
public class PersistentHttpCookieStore implements CookieStore {
    private static final String PREFS_NAME = "datadroid_cookies";
    private static final String KEY_COOKIES = "cookies";

    private static PersistentHttpCookieStore sInstance;

    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPrefs;

    /**
     * Only the first call's context is used. Later calls return the same instance, whatever
     * context they pass.
     */
    public static synchronized PersistentHttpCookieStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentHttpCookieStore(context.getApplicationContext());
        }
        return sInstance;
    }

    private PersistentHttpCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty array, so a first run loads nothing. A JSONException
            // on any entry ends the loop: the cookies already added stay and the rest are dropped.
            JSONArray saved = new JSONArray(mPrefs.getString(KEY_COOKIES, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject o = saved.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(o.getString("name"), o.getString("value"));
                // In save, putting a null value drops the key. So a cookie with no domain or path
                // comes back here with null, not with the text "null".
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                cookie.setMaxAge(o.getLong("maxAge"));
                cookie.setSecure(o.getBoolean("secure"));
                cookie.setVersion(o.getInt("version"));
                // The cookie goes back under the URI it was saved with, so lookups by that URI
                // find it as before.
                mStore.add(URI.create(o.getString("uri")), cookie);
            }
        } catch (JSONException e) {
            // unreadable cookies are dropped
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = mStore.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = mStore.removeAll();
        save();
        return removed;
    }

    /**
     * Builds the array from the URIs the store knows and the cookies it returns for each of them.
     * apply updates the in-memory preferences at once and writes the file asynchronously.
     */
    private void save() {
        JSONArray saved = new JSONArray();
        try {
            for (URI uri : mStore.getURIs()) {
                for (HttpCookie cookie : mStore.get(uri)) {
                    saved.put(new JSONObject()
                            .put("uri", uri.toString())
                            .put("name", cookie.getName())
                            .put("value", cookie.getValue())
                            .put("domain", cookie.getDomain())
                            .put("path", cookie.getPath())
                            .put("maxAge", cookie.getMaxAge())
                            .put("secure", cookie.getSecure())
                            .put("version", cookie.getVersion()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mPrefs.edit().putString(KEY_COOKIES, saved.toString()).apply();
    }
}
