package com.foxykeep.datadroid.helpers;

import org.json.JSONObject;

/**
 * Null-safe readers of JSON values: a null object, a missing key or a JSON null gives null for
 * strings, 0 for numbers and the given default for booleans.
 */
public final class DataUtil {

    private DataUtil() {
    }

    public static String manageString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * Reads json.objKey.subKey.
     */
    public static String manageString(JSONObject json, String objKey, String subKey) {
        return manageString(json == null ? null : json.optJSONObject(objKey), subKey);
    }

    public static long manageLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    /**
     * Reads json.objKey.subKey.
     */
    public static long manageLong(JSONObject json, String objKey, String subKey) {
        return manageLong(json == null ? null : json.optJSONObject(objKey), subKey);
    }

    public static int manageInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static boolean manageBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }
}
