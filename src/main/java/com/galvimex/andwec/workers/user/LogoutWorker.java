/*
 * Sends the logout call to the user API through GCJsonObjectWorker, so it uses that base's
 * headers, signing and absent parameters. parseJson returns the whole reply as a string under
 * "result", or null when no JSON object arrived.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andwec.R;

import org.json.JSONObject;

public class LogoutWorker extends GCJsonObjectWorker {

	public LogoutWorker(Context context) {
		super(context);
	}

	private static final String URL = "api/1/users/_/logout";

	@Override
	public Bundle parseJson(JSONObject json, Bundle resultData) {
		final Bundle bundle = new Bundle();
		if (json != null) {
			bundle.putString("result", json.toString());
			return bundle;
		}
		return null;
	}

	@Override
	public String getUrl(Bundle bundle) {
		String baseUrl = mContext.getString(R.string.nsapi_base_url);
		return baseUrl + URL;
	}
}
