/*
 * Asks the user API whether an email address is still free. The URL is the nsapi_base_url string
 * resource plus the encoded address, and the request is signed with NSAPIHelper's secret key.
 * parseJson returns a new bundle whose "result" is true only when email_not_already_used equals 1.
 * Any parse failure returns null instead.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import org.json.JSONObject;

public class CheckEmailWorker extends SigningBaseWorker {

	public CheckEmailWorker(Context context) {
		super(context);
	}

	private static final String URL = "api/1/users/_/email_not_already_used/%s";
	private static final String USER = "user";
	private static final String EMAIL_NOT_ALREADY_USED = "email_not_already_used";

	@Override
	public Bundle parseJson(String json, Bundle resultData) {
		try {
			Log.v("NSAPI", json);

			JSONObject jsonObject = new JSONObject(json);
			int email_not_already_used = jsonObject
					.getInt(EMAIL_NOT_ALREADY_USED);

			final Bundle bundle = new Bundle();
			// 0, or any other number, gives false. The passed-in resultData is not used.
			bundle.putBoolean("result", email_not_already_used == 1);
			return bundle;
		} catch (Exception e) {
			// A null return lets a failed check be told apart from a false result.
			return null;
		}
	}

	@Override
	public String getUrl(Bundle bundle) {
		String email = bundle.getString("email");
		String baseUrl = mContext.getString(R.string.nsapi_base_url);
		return baseUrl + String.format(URL, Uri.encode(email));
	}

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return NSAPIHelper.getSecretKey(mContext);
	}
}
