/*
 * Logs a user in by email and password through a signed POST, then chains further requests. When
 * the reply holds a user object, parseJson saves the profile fields and raw JSON through
 * PrefsNsapiHelper and marks the session connected. It then runs UpdateGCMetadataWorker with the
 * user plus the optional birth date and gender from the request. If that step or the credentials
 * step fails, connected is reset to false. Subclasses can override getFayeCredentials to change
 * the last step.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.workers.SigningBasePostWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.user.User;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginWorker extends SigningBasePostWorker {

	public LoginWorker(Context context) {
		super(context);
	}

	private static final String URL = "api/1/users/_/login_by_email";

	public static final String USER = "user";

	@Override
	public Bundle parseJson(String json, Bundle bundle) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject user = jsonObject.optJSONObject(USER);

			final Bundle resultData = new Bundle();
			// A reply without "user", such as a rejected login, returns an empty bundle with no
			// "result", and nothing is saved.
			if (user == null) {
				return resultData;
			}

			User userObject = new User(user);

			resultData.putParcelable("result", userObject);

			bundle.getString("password");

			PrefsNsapiHelper.setEmail(mContext, userObject.email);
			PrefsNsapiHelper.setCountry(mContext, userObject.country);
			PrefsNsapiHelper.setFirstName(mContext, userObject.first_name);
			PrefsNsapiHelper.setLastName(mContext, userObject.last_name);
			// Connected is set before the follow-up calls and is cleared again below if either one
			// fails.
			PrefsNsapiHelper.setConnected(mContext, true);
			PrefsNsapiHelper.setGamerId(mContext, userObject._id);
			PrefsNsapiHelper.saveUser(mContext, json);
			PrefsNsapiHelper.setNickname(mContext, userObject.nickname);

			UpdateGCMetadataWorker updateGCMetadataWorker = new UpdateGCMetadataWorker(
					mContext);
			// The metadata worker's request bundle is this result bundle, so it receives the user
			// under both "result" and "user".
			resultData.putParcelable("user", userObject);

			final long birthDate = bundle.getLong("birth_date");
			String gender = bundle.getString("gender");
			// getLong gives 0 for a missing key, so a birth date of exactly 0 counts as absent and
			// is not forwarded.
			if (birthDate != 0) {
				resultData.putLong("birth_date", bundle.getLong("birth_date"));
			}
			if (!TextUtils.isEmpty(gender)) {
				resultData.putString("gender", bundle.getString("gender"));
			}
			Bundle metadataResult = updateGCMetadataWorker.start(resultData);

			if (metadataResult == null
					|| metadataResult.getParcelable("result") == null) {
				PrefsNsapiHelper.setConnected(mContext, false);
				return metadataResult;
			}
			// A credentials failure returns null even when the metadata step succeeded.
			// getFayeCredentials has already reset connected by then.
			return getFayeCredentials() ? metadataResult : null;

		} catch (Exception e) {
			// Any exception, including one from the nested workers, returns null. Preferences
			// written before the exception stay written.
			return null;
		}
	}

	protected boolean getFayeCredentials() {
		// Runs synchronously with an empty request bundle. It counts as success only when the
		// worker's bundle has "result" set to true.
		Bundle resultData = new GetFayeCredentialsWorker(mContext)
				.start(new Bundle());
		boolean fayeCredentials = resultData != null
				&& resultData.getBoolean("result");
		if (!fayeCredentials) {
			PrefsNsapiHelper.setConnected(mContext, false);
			return false;
		}
		return true;
	}

	private static final String EMAIL = "email";
	private static final String PASSWORD = "password";

	@Override
	public String getUrl(Bundle bundle) {
		String baseUrl = mContext.getString(R.string.nsapi_base_url);
		return baseUrl + URL;
	}

	@Override
	public List<NameValuePair> getParams(Bundle requestBundle) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		String email = requestBundle.getString(EMAIL);
		String password = requestBundle.getString(PASSWORD);

		BasicNameValuePair emailParam = new BasicNameValuePair("email", email);
		params.add(emailParam);
		BasicNameValuePair passParam = new BasicNameValuePair("password",
				password);
		params.add(passParam);

		// App and device info is added after the email and password pairs.
		NSAPIHelper.putAppAndDeviceInfo(mContext, params);

		NSAPIHelper.printPairValues(params);

		return params;
	}

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return NSAPIHelper.getSecretKey(mContext);
	}
}
