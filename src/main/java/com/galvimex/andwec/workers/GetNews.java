/*
 * Fetches one page of news and returns it as a News list under "result", each item marked as the
 * news type. Without filters, the path holds only the page and the limit. With filters, the ids
 * are grouped by type into team, pilot, category and car lists that go into the path. A "lang"
 * parameter of "fr" or "en" follows the default language.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.Filter;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetNews extends SigningBaseJsonObjectWorker {

	public static final String NEWS = "news";
	public static final String TEAMS = "teams";
	private static final String URL_PATH = "news/_/pages/p%s/l%s";
	private static final String URL_PATH_WITH_FILTERS = "news/_/filter/teams:%s/pilots:%s/categories:%s/cars:%s/p%s/l%s";

	public GetNews(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		ArrayList<News> data = new ArrayList<News>();
		JSONArray news = json.optJSONArray(NEWS);
		if (news != null && news.length() != 0) {
			for (int i = 0; i < news.length(); i++) {
				JSONObject obj = news.optJSONObject(i);
				// isFrench is asked again for every item, and its answer decides each News's
				// language.
				data.add(new News(obj, ActivityHelper.isFrench(mContext),
						News.NEWS_TYPE_NEWS));
			}
		}
		params.putParcelableArrayList("result", data);
		return params;
	}

	@Override
	public String getBaseUrl(Bundle params) {
		// Unlike GetMedias, there are no defaults here, so a missing page or limit becomes 0.
		int page = params.getInt("page");
		int limit = params.getInt("limit");
		ArrayList<Filter> filters = params.getParcelableArrayList("Filter");
		String formated;
		if (filters != null && filters.size() != 0) {
			StringBuilder categoryIds = new StringBuilder();
			StringBuilder pilotIds = new StringBuilder();
			StringBuilder carIds = new StringBuilder();
			StringBuilder teamIds = new StringBuilder();
			// Each id is added to the list for its type, followed by a comma; filter types not
			// named in this switch add nothing.
			for (Filter filter : filters) {
				switch (filter.type) {
				case CARS:
					carIds.append(filter.id).append(",");
					break;
				case CATEGORIES:
					categoryIds.append(filter.id).append(",");
					break;
				case PILOTS:
					pilotIds.append(filter.id).append(",");
					break;
				case TEAMS:
					teamIds.append(filter.id).append(",");
					break;
				}
			}

			// An empty list becomes "-1" in the path; otherwise the trailing comma is cut off.
			// Example: teams 4 and 7 only, page 0, limit 10 give
			// "news/_/filter/teams:4,7/pilots:-1/categories:-1/cars:-1/p0/l10".
			if (categoryIds.length() == 0) {
				categoryIds.append("-1");
			} else {
				categoryIds.setLength(categoryIds.length() - 1);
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
			if (carIds.length() == 0) {
				carIds.append("-1");
			} else {
				carIds.setLength(carIds.length() - 1);
			}
			// The arguments follow the template's order (teams, pilots, categories, cars, page,
			// limit), not the order the builders were declared in.
			formated = String.format(URL_PATH_WITH_FILTERS, teamIds.toString(),
					pilotIds.toString(), categoryIds.toString(),
					carIds.toString(), page, limit);
		} else {
			formated = String.format(URL_PATH, page, limit);
		}
		return AppSettings.getPipelineUrlByPath(mContext, formated);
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
