/*
 * Checks the app's published version with a signed request whose URL comes from the
 * check_version_url_nsapi string resource, filled with the package name and the device language.
 * parseJson wraps the "application" object in a Version and stores it under "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Version;

import java.util.Locale;

import org.json.JSONObject;

public class GetVersionCheck extends SigningBaseWorker {

	public static final String APPLICATION = "application";

	public GetVersionCheck(final Context context) {
		super(context);

	}

	@Override
	public Bundle parseJson(final String stringResult, final Bundle bundle) {
		// If the text is not valid JSON this stays null and null is returned. A valid body without
		// "application" returns the bundle with no "result" entry.
		Bundle result = null;
		try {
			final JSONObject jsonReader = new JSONObject(stringResult);
			final JSONObject jsonVersion = jsonReader.optJSONObject(APPLICATION);
			if (jsonVersion != null) {
				bundle.putParcelable("result", new Version(jsonVersion));
			}
			result = bundle;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getUrl(final Bundle params) {
		return mContext.getString(R.string.check_version_url_nsapi, mContext.getPackageName(), Locale.getDefault().getLanguage());
	}

	@Override
	public String getSecretKey(final Bundle bundle) {
		// The secret comes from the caller's "KEY" entry rather than from AppSettings.
		return bundle.getString("KEY");
	}
}
