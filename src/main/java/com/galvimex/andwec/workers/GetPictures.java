/*
 * Fetches one page of pictures and returns them as a Media list under "result". Unlike GetMedias,
 * it keeps entries even when they have no url. Filters are grouped into team, pilot and
 * participation id lists for the filtered path; without filters, the path holds only the page and
 * the limit. A "lang" parameter of "fr" or "en" follows the default language.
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

public class GetPictures extends SigningBaseJsonObjectWorker {

	public static final String MEDIAS = "pictures";
	private static final String URL_PATH = "pictures/_/pages/p%s/l%s";
	private static final String URL_PATH_WITH_FILTERS = "pictures/_/filter/teams:%s/pilots:%s/participations:%s/p%s/l%s";

	public GetPictures(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		ArrayList<Media> medias = new ArrayList<Media>();
		JSONArray pictures = json.optJSONArray(MEDIAS);
		if (pictures != null && pictures.length() != 0) {
			for (int i = 0; i < pictures.length(); i++) {
				JSONObject obj = pictures.optJSONObject(i);
				Media m = new Media(obj);
				medias.add(m);
			}
		}
		params.putParcelableArrayList("result", medias);
		return params;
	}

	@Override
	public String getBaseUrl(Bundle params) {
		// A missing page or limit becomes 0, because getInt is called without a default.
		int page = params.getInt("page");
		int limit = params.getInt("limit");
		ArrayList<Filter> filters = params.getParcelableArrayList("Filter");
		String formated;
		if (filters != null && filters.size() != 0) {
			StringBuilder teamIds = new StringBuilder();
			StringBuilder pilotIds = new StringBuilder();
			StringBuilder participationIds = new StringBuilder();
			// Only the team, pilot and participation types are used; filters of any other type,
			// such as cars or categories, have no effect on this path.
			for (Filter filter : filters) {
				switch (filter.type) {
				case TEAMS:
					teamIds.append(filter.id).append(",");
					break;
				case PILOTS:
					pilotIds.append(filter.id).append(",");
					break;
				case PARTICIPATIONS:
					participationIds.append(filter.id).append(",");
					break;
				}
			}

			// An empty list becomes "-1"; otherwise the trailing comma is removed. Example: pilot
			// 12 and participations 3 and 5, page 1, limit 30 give
			// "pictures/_/filter/teams:-1/pilots:12/participations:3,5/p1/l30".
			if (participationIds.length() == 0) {
				participationIds.append("-1");
			} else {
				participationIds.setLength(participationIds.length() - 1);
			}
			if (teamIds.length() == 0) {
				teamIds.append("-1");
			} else {
				teamIds.setLength(teamIds.length() - 1);
			}
			if (pilotIds.length() == 0) {
				pilotIds.append("-1");
			} else {
				pilotIds.setLength(pilotIds.length() - 1);
			}
			formated = String.format(URL_PATH_WITH_FILTERS, teamIds.toString(),
					pilotIds.toString(), participationIds.toString(), page,
					limit);
			return AppSettings.getPipelineUrlByPath(mContext, formated);
		} else {
			formated = String.format(URL_PATH, page, limit);
			return AppSettings.getPipelineUrlByPath(mContext, formated);
		}
	}

	@Override
	public String getSecretKey(Bundle request) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public List<NameValuePair> getParams(Bundle request) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String lang = LocaleHelper.isFrenchDefaultLanguage(mContext) ? "fr"
				: "en";
		params.add(new BasicNameValuePair("lang", lang));
		return params;
	}
}
