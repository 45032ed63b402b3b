/*
 * Turns the response body into a JSONObject and passes it, with the request bundle, to the
 * subclass's parseJson; a body that is not a JSON object makes the result null.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A worker class that parses the response as a JSONObject
 */
public abstract class BaseJsonObjectWorker extends BaseWorker {

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        try {
            return parseJson(new JSONObject(json), bundle);
        } catch (JSONException e) {
            // Null tells BaseWorker.start the parsing failed, so it adds no response code and
            // returns null.
            return null;
        }
    }

    public abstract Bundle parseJson(JSONObject json, Bundle bundle);

}
