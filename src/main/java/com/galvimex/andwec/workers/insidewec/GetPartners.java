/*
 * Fetches the partners list from the pipeline path "ecm/partners" and signs it with the
 * AppSettings secret, in the same way as the content pages worker. parseJson reads the response as
 * a top-level JSON array and builds one Partner per element, returned as a parcelable list under
 * "result".
 */
package com.galvimex.andwec.workers.insidewec;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.insidewec.Partner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetPartners extends SigningBaseWorker {

    private static final String TAG = GetPartners.class.getSimpleName();

    public static final String URL = "ecm/partners";

    public GetPartners(Context context) {
        super(context);
    }

    @Override
    public String getSecretKey(Bundle requestBundle) {
        return AppSettings.getSecret(mContext);
    }

    @Override
    public Bundle parseJson(String json, Bundle resultData) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // The list is named pages but holds Partner objects.
            ArrayList<Partner> pages = new ArrayList<Partner>();
            for (int i = 0; i < jsonArray.length(); i++) {
                pages.add(new Partner(jsonArray.getJSONObject(i)));
            }
            // Reached only when every element parsed. Any JSONException skips this put, so the
            // bundle comes back without "result".
            resultData.putParcelableArrayList("result", pages);
        } catch (JSONException e) {
            Log.e(TAG, "eror parsing json", e);
        }
        return resultData;
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return super.getUrl(requestBundle);
    }

    @Override
    public String getBaseUrl(Bundle requestBundle) {
        // The path is fixed. Nothing from the request bundle affects the endpoint.
        return AppSettings.getPipelineUrlByPath(mContext, URL);
    }

}
