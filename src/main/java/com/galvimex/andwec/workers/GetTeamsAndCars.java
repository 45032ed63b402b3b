/*
 * Fetches the teams and cars of the current race and signs the request with the AppSettings
 * secret. The race id comes from MelsazaApplication.getInit(mContext).race, not from the request
 * Bundle, so getBaseUrl depends on that init data being present when the URL is built. A fixed
 * resolve_ref parameter names the car brand, car participation and country paths. parseJson hands
 * the whole response to TeamsResult and stores the result under "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.bo.TeamsResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetTeamsAndCars extends SigningBaseJsonObjectWorker {

	private static final String TEAMS = "teams";

	private static final String RESOLVE_REF = "resolve_ref";
	private static final String RESOLVE_REF_VALUE = "cars.$.brand_id,cars.$.participation_id,country_id";

	private static final String URL_PATH = "races/%s/teams_and_cars";

	public GetTeamsAndCars(final Context context) {
		super(context);
	}

	@Override
	public String getBaseUrl(final Bundle params) {
		final String url = String.format(URL_PATH, MelsazaApplication.getInit(mContext).race.id);
		return AppSettings.getPipelineUrlByPath(mContext, url);
	}

	@Override
	public String getSecretKey(final Bundle params) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonReader, final Bundle bundle) {
		// The full response object is passed rather than a single field, so TeamsResult decides
		// which keys it reads.
		final TeamsResult result = new TeamsResult(mContext, jsonReader);
		bundle.putParcelable("result", result);
		return bundle;
	}

	@Override
	public List<NameValuePair> getParams(Bundle bundle) {
		List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
		requestParameters.add(new BasicNameValuePair(RESOLVE_REF, RESOLVE_REF_VALUE));
		return requestParameters;
	};
}
