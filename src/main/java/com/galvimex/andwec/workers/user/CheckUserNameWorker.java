/*
 * Checks through the user API whether a nickname is unused, in the same way as the email check. It
 * also sends app and device info as request parameters through NSAPIHelper. getUrl encodes the
 * nickname into the path. parseJson maps nickname_not_already_used == 1 to a true "result" in a
 * new bundle, and any parsing exception returns null.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CheckUserNameWorker extends SigningBaseWorker {

	public CheckUserNameWorker(Context context) {
		super(context);
	}

	private static final String URL = "api/1/users/_/nickname_not_already_used/%s";

	private static final String LOGIN_NOT_ALREADY_USED = "nickname_not_already_used";

	@Override
	public Bundle parseJson(String json, Bundle resultData) {
		try {
			Log.v("NSAPI", json);

			JSONObject jsonObject = new JSONObject(json);
			int nickname_not_already_used = jsonObject
					.getInt(LOGIN_NOT_ALREADY_USED);

			final Bundle bundle = new Bundle();
			// The incoming resultData is ignored. 0, or any other value, gives false.
			bundle.putBoolean("result", nickname_not_already_used == 1);
			return bundle;
		} catch (Exception e) {
			// Null marks a failed check, separate from a nickname that is taken.
			return null;
		}
	}

	@Override
	public String getUrl(Bundle bundle) {
		String login = bundle.getString("nickname");
		String baseUrl = mContext.getString(R.string.nsapi_base_url);
		try {
			// Encoding keeps the nickname in one path segment; "a b" becomes "a%20b". A null
			// nickname throws, as only the encoding exception is caught.
			return baseUrl
					+ String.format(URL, URLEncoder.encode(login, "UTF-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 is reported unsupported. The caller then gets a null URL.
		return null;
	}

	@Override
	public List<NameValuePair> getParams(Bundle requestBundle) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The return value is not used, so the list holds only what NSAPIHelper adds to params.
		NSAPIHelper.putAppAndDeviceInfo(mContext, params);
		return params;
	}

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return NSAPIHelper.getSecretKey(mContext);
	}
}
