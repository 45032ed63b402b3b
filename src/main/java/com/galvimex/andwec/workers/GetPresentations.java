/*
 * Fetches the fixed "presentations" list from the pipeline and returns its entries as News items
 * marked as presentations, under "result". It sets no request parameters of its own; only the URL
 * and the signing secret are provided here. A missing or empty array gives an empty list, not a
 * missing key.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPresentations extends SigningBaseJsonObjectWorker {

	public static final String PRESENTATION = "presentations";
	private static final String URL_PATH = PRESENTATION;

	public GetPresentations(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		ArrayList<News> data = new ArrayList<News>();
		JSONArray objects = json.optJSONArray(PRESENTATION);
		if (objects != null && objects.length() != 0) {
			for (int i = 0; i < objects.length(); i++) {
				JSONObject obj = objects.optJSONObject(i);
				// The language flag is read for each item, and the type constant marks the entry
				// as a presentation, not as news.
				News news = new News(obj, ActivityHelper.isFrench(mContext),
						News.NEWS_TYPE_PRESENTATION);
				data.add(news);
			}
		}
		params.putParcelableArrayList("result", data);
		return params;
	}

	@Override
	public String getBaseUrl(Bundle params) {
		return AppSettings.getPipelineUrlByPath(mContext, URL_PATH);
	}

	@Override
	public String getSecretKey(Bundle request) {
		return AppSettings.getSecret(mContext);
	}
}
