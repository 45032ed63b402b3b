/*
 * Loads the app's init payload from the pipeline "init" path, passing a fixed resolve_ref list and
 * signing the request with the secret from AppSettings. parseJson wraps the response's "init"
 * object in an Init and puts it under "result". When that Init has a real current_time, it also
 * saves the live status, the raw JSON and the Init, which other workers here read back through
 * MelsazaApplication.getInit. Each call then starts a CopyWorker for each of the race's two
 * live-timing image URLs.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetInit extends SigningBaseJsonObjectWorker {

	private static final String INIT = "init";
	private static final String RETURN = "return";
	public static final String RESOLVE_REF = "resolve_ref";
	private static final String RESOLVE_REF_VALUE = "categories_ids,race_id,race.country_id,session_id";
	private static final String INIT_PATH = "init";

	public GetInit(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		JSONObject opt = json.optJSONObject(INIT);
		Init init = new Init(mContext, opt);
		params.putParcelable("result", init);

		// A current_time of -1 skips only the saving; the Init is still returned under "result".
		if (init.current_time != -1) {
			PrefsHelper.setCompetitionLive(mContext, init.getLiveStatus());
			PrefsHelper.saveInit(mContext, opt.toString());
			MelsazaApplication.setInit(init);
		}
		// These copies run whether or not the init was saved, and each CopyWorker gets its own
		// Bundle carrying the URL under "url".
		copyFileToLocal(init.race.live_timing_image_android_url);
		copyFileToLocal(init.race.live_timing_path_image_android_url);
		return params;
	}

	private void copyFileToLocal(final String url) {
		Bundle params = new Bundle();
		params.putString("url", url);
		new CopyWorker(mContext).start(params);
	}

	@Override
	public String getBaseUrl(Bundle params) {
		return AppSettings.getPipelineUrlByPath(mContext, INIT_PATH);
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
