/*
 * Fetches the pilots who share one car number in the race of the stored Init, with resolve_ref
 * asking for each pilot and the pilot's country. The request's "carNumber" is used both for the
 * URL and for the PilotsResult under "result". That result is given the number as a string.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.PilotsResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetPilotsByCar extends SigningBaseJsonObjectWorker {

	private static final String RACES = "races";
	private static final String URL_PATH = RACES + "/%s/pilots_by_car_number/%s";
	public static final String RESOLVE_REF = "resolve_ref";
	private static final String RESOLVE_REF_VALUE = "pilot_id,pilot.country_id";

	public GetPilotsByCar(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		// A missing "carNumber" reads as 0 here and in getBaseUrl alike, so the URL and the result
		// stay in step.
		int carNumber = params.getInt("carNumber");
		params.putParcelable("result", new PilotsResult(json, String.valueOf(carNumber)));
		return params;
	}

	@Override
	public String getBaseUrl(Bundle params) {
		Init init = MelsazaApplication.getInit(mContext);
		int carNumber = params.getInt("carNumber");
		// Needs a stored Init with a race; for example, race 9 and car 8 give
		// "races/9/pilots_by_car_number/8".
		return AppSettings.getPipelineUrlByPath(mContext,
				String.format(URL_PATH, init.race.id, carNumber));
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
