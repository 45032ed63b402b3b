/*
 * Pages through videos, optionally narrowed by a list of Filter items passed under "Filter".
 * getBaseUrl reads "page" and "limit", which are 0 when absent, and uses the plain paged path or
 * the filtered path. getParams adds "lang" as "fr" or "en" according to LocaleHelper. parseJson
 * turns each element of the "videos" array into a Media tagged "video" and stores the list under
 * "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.Filter;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetVideos extends SigningBaseJsonObjectWorker {

	/**
	 * The placeholders are, in order, teams, pilots, participations, page and limit, and the
	 * format call at the end of getBaseUrl passes its arguments in that same order.
	 */
	private static final String URL_WITH_FILTERS = "videos/_/filter/teams:%s/pilots:%s/participations:%s/p%s/l%s";

	private static final String URL = "videos/_/pages/p%s/l%s";

	public static final String MEDIAS = "videos";

	public GetVideos(final Context context) {
		super(context);
	}

	@Override
	public String getBaseUrl(final Bundle params) {
		final int page = params.getInt("page");
		final int limit = params.getInt("limit");
		final ArrayList<Filter> preselection = params.getParcelableArrayList("Filter");
		String url;
		if ((preselection == null) || preselection.isEmpty()) {
			url = String.format(URL, page, limit);
			return AppSettings.getPipelineUrlByPath(mContext, url);
		} else {
			// Each builder collects the ids of one filter type, each followed by a comma. Filters
			// of any other type fall to the default case and are ignored.
			final StringBuilder participations = new StringBuilder();
			final StringBuilder teams = new StringBuilder();
			final StringBuilder pilotes = new StringBuilder();
			for (final Filter filter : preselection) {
				switch (filter.type) {
				case TEAMS:
					teams.append(filter.id);
					teams.append(",");
					break;
				case PILOTS:
					pilotes.append(filter.id);
					pilotes.append(",");
					break;
				case PARTICIPATIONS:
					participations.append(filter.id);
					participations.append(",");
					break;
				default:
					break;
				}
			}
			// An empty group becomes "-1", and a non-empty group loses its trailing comma. For
			// example, filters TEAMS 3, TEAMS 5 and PILOTS 7 with page 2 and limit 20 give
			// "videos/_/filter/teams:3,5/pilots:7/participations:-1/p2/l20".
			if (participations.length() == 0) {
				participations.append("-1");
			} else {
				final int length = participations.length();
				participations.setLength(length - 1);
			}
			if (teams.length() == 0) {
				teams.append("-1");
			} else {
				final int length = teams.length();
				teams.setLength(length - 1);
			}
			if (pilotes.length() == 0) {
				pilotes.append("-1");
			} else {
				final int length = pilotes.length();
				pilotes.setLength(length - 1);
			}
			url = String.format(URL_WITH_FILTERS, teams.toString(), pilotes.toString(), participations.toString(), page, limit);
			return AppSettings.getPipelineUrlByPath(mContext, url);
		}
	}

	@Override
	public String getSecretKey(final Bundle params) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonReader, final Bundle bundle) {
		final ArrayList<Media> results = new ArrayList<Media>();
		final JSONArray jsonArray = jsonReader.optJSONArray(MEDIAS);
		// A missing or empty array still stores an empty list under "result".
		if ((jsonArray != null) && (jsonArray.length() != 0)) {
			for (int i = 0; i < jsonArray.length(); i++) {
				results.add(new Media(jsonArray.optJSONObject(i), "video"));
			}
		}
		bundle.putParcelableArrayList("result", results);
		return bundle;
	}

	@Override
	public List<NameValuePair> getParams(Bundle params) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("lang", LocaleHelper.isFrenchDefaultLanguage(mContext) ? "fr" : "en"));
		return parameters;
	}
}
