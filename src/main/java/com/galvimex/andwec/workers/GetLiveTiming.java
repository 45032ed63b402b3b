/*
 * Fetches the live standings for one session and wraps the "live_standing" object in a
 * LiveTimingResult under "result". The resolve_ref list asks for the participation, car, brand,
 * team and session references behind each rank. When the request's "Filter" flag is set, the ranks
 * are cut down to one per car category of the stored Init. If the response has no "live_standing"
 * object, the params come back without "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetLiveTiming extends SigningBaseJsonObjectWorker {

	public static final String RESOLVE_REF = "resolve_ref";
	private static final String RESOLVE_REF_VALUE = "ranks.$.participation_id,ranks."
			+ "$.participation.car_id,ranks.$.participation.car.brand_id,"
			+ "ranks.$.participation.team_id,session_id";
	private static final String LIVETIMING = "live_standing";
	private static final String URL_PATH = "live_standings/%s";

	public GetLiveTiming(Context context) {
		super(context);
	}

	@Override
	public String getBaseUrl(Bundle params) {
		Init init = MelsazaApplication.getInit(mContext);
		// The Init session is only read when "session_id" is not
		// supplied.
		String sessionId =
				params.getString("session_id");
		if (sessionId == null) {
			// Reading the session from Init requires an Init to be stored; the id fills the
			// "live_standings/%s" path.
			sessionId = init.session.id;
		}
		return AppSettings.getPipelineUrlByPath(mContext,
				String.format(URL_PATH, sessionId));

	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		JSONObject opt = json.optJSONObject(LIVETIMING);
		if (opt != null) {
			LiveTimingResult res = new LiveTimingResult(mContext, opt);
			boolean isLiveTimingPage = params.getBoolean("Filter", false);
			if (isLiveTimingPage) {
				Init init = MelsazaApplication.getInit(mContext);
				ArrayList<LiveTiming> ranks = new
						ArrayList<LiveTiming>();
				// Example: categories [A, B] and ranks [B1, A1, A2, B2] give [A1, B1], the first
				// rank of each category in category order. A category with no rank adds nothing.
				for (Category category : init.car_categories) {
					for (LiveTiming rank : res.ranks) {
						// Ids are compared with equals, so a rank matches only when its category
						// id is equal to the category's id.
						if (rank.category.id.equals(category.id)) {
							ranks.add(rank);
							break;
						}
					}
				}
				res.ranks = ranks;
			}
			params.putParcelable("result", res);
		}
		return params;
	}

	@Override
	public List<NameValuePair> getParams(Bundle request) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(RESOLVE_REF, RESOLVE_REF_VALUE));
		return params;
	}

	@Override
	public String getSecretKey(Bundle request) {
		return AppSettings.getSecret(mContext);
	}
}
