/*
 * Fetches the content pages list from the pipeline path "ecm/content" and signs the request with
 * the app secret from AppSettings. getBaseUrl and getSecretKey give the SigningBaseWorker parent
 * its endpoint and secret. parseJson expects the response text to be a top-level JSON array and
 * turns each element into a Page, stored under "result".
 */
package com.galvimex.andwec.workers.insidewec;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.insidewec.Page;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetInsideWecPages extends SigningBaseWorker {

	private static final String TAG = GetInsideWecPages.class.getSimpleName();

	public static final String URL = "ecm/content";

	public GetInsideWecPages(Context context) {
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
			ArrayList<Page> pages = new ArrayList<Page>();
			for (int i = 0; i < jsonArray.length(); i++) {
				pages.add(new Page(jsonArray.getJSONObject(i)));
			}
			// The list is stored only after every element has parsed. One malformed element sends
			// control to the catch, which only logs, so no "result" is added and no partial list
			// is returned.
			resultData.putParcelableArrayList("result", pages);
		} catch (JSONException e) {
			Log.e(TAG, "eror parsing json", e);
		}
		return resultData;
	}

	@Override
	public String getUrl(Bundle requestBundle) {
		// Adds nothing to the parent's behaviour.
		return super.getUrl(requestBundle);
	}

	@Override
	public String getBaseUrl(Bundle requestBundle) {
		return AppSettings.getPipelineUrlByPath(mContext, URL);
	}

}
