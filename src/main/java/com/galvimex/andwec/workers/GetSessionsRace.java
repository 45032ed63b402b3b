/*
 * Loads the sessions of one race, named by the "race_id" entry of the request Bundle, from the
 * pipeline URL that AppSettings builds, and signs the request with the AppSettings secret. The
 * response's "session" field holds JSON text rather than an object. parseJson parses that text,
 * builds a Session from each element of its "sessions" array, sorts the list with
 * SessionComparator and stores it under "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.comparator.SessionComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSessionsRace extends SigningBaseJsonObjectWorker {

	private static final String URL_PATH = "races/%s/sessions";

	private static final String SESSIONS = "sessions";

	public GetSessionsRace(final Context context) {
		super(context);
	}

	@Override
	public String getBaseUrl(final Bundle params) {
		final String url = String.format(URL_PATH, params.getString("race_id"));
		return AppSettings.getPipelineUrlByPath(mContext, url);
	}

	@Override
	public String getSecretKey(final Bundle params) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonReader, final Bundle bundle) {
		try {
			// Any failure in this block, such as a missing field or malformed nested text, is
			// logged, and the bundle comes back without a "result" entry.
			final String tmpResult = jsonReader.getString("session");
			final JSONObject object = new JSONObject(tmpResult);
			final JSONArray jsonRaces = object.getJSONArray(SESSIONS);
			final ArrayList<Session> sessions = new ArrayList<Session>();
			for (int i = 0; i < jsonRaces.length(); i++) {
				sessions.add(new Session(jsonRaces.getJSONObject(i)));
			}
			Collections.sort(sessions, new SessionComparator());

			bundle.putParcelableArrayList("result", sessions);
		} catch (final Exception e) {
			Log.e("GetRacesSessions", "error parsing : " + jsonReader, e);
		}
		return bundle;
	}
}
