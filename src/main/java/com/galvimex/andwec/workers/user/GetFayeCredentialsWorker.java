/*
 * Fetches the user's credentials from the "my_credentials" path under the faye_base_url resource
 * and saves app_id and key through PrefsNsapiHelper. parseJson returns null when the body or its
 * credentials object is missing. It returns an empty bundle when either field is empty, and a
 * bundle with "result" true only after both values were saved.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;

import org.json.JSONObject;

public class GetFayeCredentialsWorker extends GCJsonObjectWorker {

	private static final String URL = "my_credentials";

	public GetFayeCredentialsWorker(Context context) {
		super(context);
	}

	private static final String CREDENTIALS = "credentials";
	private static final String APP_ID = "app_id";
	private static final String KEY = "key";

	@Override
	public Bundle parseJson(JSONObject data, Bundle resultData) {
		if (data != null) {
			final JSONObject credentials = data.optJSONObject(CREDENTIALS);
			if (credentials != null) {
				// optString returns an empty string for a missing field, so the isEmpty check
				// below also catches absent fields.
				final String app_id = credentials.optString(APP_ID);
				final String key = credentials.optString(KEY);
				final Bundle bundle = new Bundle();
				// Both values must be present before anything is saved, so a half-filled pair
				// never reaches the preferences.
				if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(key)) {
					PrefsNsapiHelper.saveCredentials(mContext, app_id, key);
					bundle.putBoolean("result", true);
				}
				return bundle;
			}
		}
		return null;
	}

	@Override
	public String getUrl(Bundle bundle) {
		String baseUrl = mContext.getString(R.string.faye_base_url);
		return baseUrl + URL;
	}
}
