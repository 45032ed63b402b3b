/*
 * Requests the start grid of one session, named by the "session_id" Bundle entry, from the
 * pipeline URL, and signs it with the AppSettings secret. Every request adds a fixed resolve_ref
 * parameter that lists rank reference paths. parseJson wraps the "start_grid" object in a
 * StartGrid and stores it under "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.StartGrid;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetStartGrid extends SigningBaseJsonObjectWorker {

	private static final String START_GRID = "start_grid";
	private static final String RESOLVE_REF = "resolve_ref";
	private static final String RESOLVE_REF_VALUE = "ranks.$.participation_id,ranks.$.participation.category_id";

	private static final String URL_PATH = "start_grids/%s";

	public GetStartGrid(final Context context) {
		super(context);
	}

	@Override
	public String getBaseUrl(final Bundle params) {
		// When "session_id" is absent, getString returns null and String.format writes it into the
		// path as "start_grids/null".
		final String url = String.format(URL_PATH, params.getString("session_id"));
		return AppSettings.getPipelineUrlByPath(mContext, url);
	}

	@Override
	public String getSecretKey(final Bundle params) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonReader, final Bundle bundle) {
		final JSONObject result = jsonReader.optJSONObject(START_GRID);
		// When the response has no "start_grid" object, nothing is stored under "result", so
		// callers must handle that key being absent.
		if (result != null) {
			final StartGrid startGrid = new StartGrid(result);
			bundle.putParcelable("result", startGrid);
		}

		return bundle;
	}

	@Override
	public List<NameValuePair> getParams(Bundle bundle) {
		List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
		requestParameters.add(new BasicNameValuePair(RESOLVE_REF, RESOLVE_REF_VALUE));
		return requestParameters;
	};
}
