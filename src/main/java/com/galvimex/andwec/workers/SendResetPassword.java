/*
 * Asks the server to send a password reset with a signed POST to the recoveryPasswordUrl stored in
 * the app's init data. getEntity builds a UTF-8 JSON body from the Bundle's "login" value and the
 * init data's wecToken. parseJson stores true under "result" only when "status" equals "ok".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBasePostJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SendResetPassword extends SigningBasePostJsonObjectWorker {

	private static final String OK = "ok";
	private static final String STATUS = "status";
	private static final String EMAIL = "email";

	public SendResetPassword(final Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonReader, final Bundle bundle) {
		// optString returns an empty string when "status" is missing, so that case also stores
		// false.
		final String result = jsonReader.optString(STATUS);
		// any status other than "ok" is treated as a failure
		bundle.putBoolean("result", result.equals(OK));
		return bundle;
	}

	@Override
	public HttpEntity getEntity(final Bundle params, final List<NameValuePair> requestParameters) {
		final String email = params.getString("login", null);
		final JSONObject obj = new JSONObject();
		try {
			obj.put(EMAIL, email);
			obj.put("wec_token", MelsazaApplication.getInit(mContext).wecToken);
			final StringEntity strEntity = new StringEntity(obj.toString(), HTTP.UTF_8);
			// The content type is set explicitly, so the body is labelled as JSON in UTF-8 rather
			// than taking the entity's default type.
			strEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset=utf-8"));
			return strEntity;
		} catch (final Exception e) {
			Log.e("BaseWorker", e.getMessage());
		}
		return null;
	}

	@Override
	public String getBaseUrl(final Bundle params) {
		return MelsazaApplication.getInit(mContext).recoveryPasswordUrl;
	}

	@Override
	public String getSecretKey(final Bundle params) {
		return AppSettings.getSecret(mContext);
	}
}
