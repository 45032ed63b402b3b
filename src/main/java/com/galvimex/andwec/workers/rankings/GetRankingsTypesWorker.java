/*
 * Fetches the ranking types available for a year from the pipeline path "ecm/rankingtypes". The
 * year is the only request parameter, and the request is signed with the AppSettings secret.
 * parseJson expects a top-level JSON array and wraps each element in a RankingType, returned under
 * "result".
 */
package com.galvimex.andwec.workers.rankings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.standings.RankingType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRankingsTypesWorker extends SigningBaseWorker {

	public static final String URL = "ecm/rankingtypes";

	public GetRankingsTypesWorker(Context context) {
		super(context);
	}

	private static final String PARAM_YEAR = "year";

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public Bundle parseJson(String json, Bundle resultData) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			ArrayList<RankingType> standingsType = new ArrayList<RankingType>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject returns null for an element that is not an object. RankingType
				// then receives null instead of the loop throwing.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				standingsType.add(new RankingType(jsonObject));
			}
			// Only a response that is not a JSON array reaches the catch. In that case "result" is
			// never set.
			resultData.putParcelableArrayList("result", standingsType);
		} catch (JSONException e) {
			Log.e("RaningsTypesWorker", "Exception parsing ranking types", e);
			e.printStackTrace();
		}
		return resultData;
	}

	@Override
	public List<NameValuePair> getParams(Bundle bundle) {
		// A missing "year" key sends a pair with a null value.
		String year = bundle.getString(PARAM_YEAR);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair(PARAM_YEAR, year));
		return parameters;
	}

	@Override
	public String getBaseUrl(Bundle bundle) {
		return AppSettings.getPipelineUrlByPath(mContext, URL);
	}

}
