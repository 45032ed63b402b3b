/*
 * Requests race rankings for a given year and ranking type from the pipeline path "ecm/ranking".
 * It merges the championship's sessions with the classification rows into one parcelable result.
 * getParams takes "type" and "year" from the request bundle and fixes championship to "1" and
 * format to "json". parseJson reads championship.sessions and the top-level classification array,
 * then passes both lists to StandingsUtils.buildSessions.
 */
package com.galvimex.andwec.workers.rankings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.standings.AllRacesRanking;
import com.galvimex.andwec.bo.standings.Session;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRacesRankingWorker extends SigningBaseJsonObjectWorker {

	public static final String URL = "ecm/ranking";

	public GetRacesRankingWorker(Context context) {
		super(context);
	}

	private static final String PARAM_FORMAT = "format";
	private static final String FORMAT_JSON = "json";
	private static final String PARAM_CHAMPIONSHIP = "championship";
	private static final String CHAMPIONSHIP_WEC = "1";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_YEAR = "year";

	/**
	 * These are keys read from the response. They are kept apart from the request parameter
	 * constants above, even where the text is the same.
	 */
	private static final String CHAMPIONSHIP = "championship";
	private static final String SESSIONS = "sessions";
	private static final String CLASSIFICATION = "classification";

	@Override
	public List<NameValuePair> getParams(Bundle bundle) {
		// getInt gives 0 when "type" is absent, so the request then sends type=0. A missing "year"
		// gives a null value for that pair.
		int type = bundle.getInt(PARAM_TYPE);
		String year = bundle.getString(PARAM_YEAR);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair(PARAM_CHAMPIONSHIP,
				CHAMPIONSHIP_WEC));
		parameters.add(new BasicNameValuePair(PARAM_FORMAT, FORMAT_JSON));
		parameters.add(new BasicNameValuePair(PARAM_TYPE, String.valueOf(type)));
		parameters.add(new BasicNameValuePair(PARAM_YEAR, year));
		return parameters;
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle resultData) {
		try {
			final JSONObject championship = json.getJSONObject(CHAMPIONSHIP);
			final JSONArray jSessions = championship.getJSONArray(SESSIONS);
			final List<Session> sessions = new ArrayList<Session>();
			if (jSessions != null) {
				for (int i = 0, length = jSessions.length(); i < length; i++) {
					sessions.add(new Session(jSessions.getJSONObject(i)));
				}
			}
			// The classification array sits at the top level of the response, beside
			// "championship", not inside it.
			final JSONArray jRankings = json.getJSONArray(CLASSIFICATION);
			final List<AllRacesRanking> rankings = new ArrayList<AllRacesRanking>();
			if (jRankings != null) {
				for (int i = 0, length = jRankings.length(); i < length; i++) {
					rankings.add(new AllRacesRanking(jRankings.getJSONObject(i)));
				}
			}
			// Both lists are fully parsed before the merge. Any JSONException, such as a missing
			// key, skips the merge and leaves "result" unset.
			resultData.putParcelable("result", StandingsUtils
					.buildSessions(sessions, rankings));
		} catch (JSONException e) {
			Log.e("GetRacesRankingWorker", "Could not parse ranking response", e);
		}
		return resultData;
	}

	@Override
	public String getBaseUrl(Bundle bundle) {
		return AppSettings.getPipelineUrlByPath(mContext, URL);
	}

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return AppSettings.getSecret(mContext);
	}

}
