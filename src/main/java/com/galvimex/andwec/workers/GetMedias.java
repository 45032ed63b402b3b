/*
 * Fetches one page of media items from the pipeline and returns them as a list of Media under
 * "result". The page and limit come from the request, with defaults of page 0 and limit -1. A
 * "lang" parameter of "fr" or "en" follows the default language. Items without a URL are left out.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetMedias extends SigningBaseJsonObjectWorker {

	public static final int DEFAULT_PAGE = 0;
	public static final int DEFAULT_LIMIT = -1;
	public static final String MEDIAS = "medias";
	public static final String TEAMS = "teams";
	private static final String URL_PATH = "medias/_/pages/p%s/l%s";

	Bundle bundle;

	public GetMedias(Context context) {
		super(context);
		bundle = new Bundle();
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		ArrayList<Media> data = new ArrayList<Media>();
		JSONArray medias = json.optJSONArray(MEDIAS);
		if (medias != null && medias.length() != 0) {
			for (int i = 0; i < medias.length(); i++) {
				JSONObject obj = medias.optJSONObject(i);
				Media m = new Media(obj);
				// Entries with an empty or null url are dropped, so the list can be shorter than
				// the limit asked for.
				if (!TextUtils.isEmpty(m.url)) {
					data.add(m);
				}
			}
		}
		params.putParcelableArrayList("result", data);
		return params;
	}

	@Override
	public String getBaseUrl(Bundle params) {
		int page = params.getInt("page", DEFAULT_PAGE);
		int limit = params.getInt("limit", DEFAULT_LIMIT);
		// Example: page 2 and limit 20 give "medias/_/pages/p2/l20", and the defaults give
		// "p0/l-1". Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
		return AppSettings.getPipelineUrlByPath(mContext,
				String.format(Locale.ENGLISH, URL_PATH, page, limit));
	}

	@Override
	public String getSecretKey(Bundle request) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public List<NameValuePair> getParams(Bundle request) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String lang = LocaleHelper.isFrenchDefaultLanguage(mContext) ? "fr": "en";
		params.add(new BasicNameValuePair("lang", lang));
		return params;
	}
}
