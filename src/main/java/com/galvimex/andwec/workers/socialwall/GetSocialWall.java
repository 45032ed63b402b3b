/*
 * Loads one page of social-wall posts and turns them into typed post objects. getBaseUrl puts
 * page, limit, filter and language into the pipeline path. parseJson passes the raw JSON object
 * back as a string under "result". That string can later go to parseInData, which uses Gson to
 * sort the posts by content_type into Facebook, Twitter and Instagram items.
 */
package com.galvimex.andwec.workers.socialwall;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.bo.socialwall.FacebookPost;
import com.galvimex.andwec.bo.socialwall.InstagramPost;
import com.galvimex.andwec.bo.socialwall.PostItem;
import com.galvimex.andwec.bo.socialwall.PostItemsInfo;
import com.galvimex.andwec.bo.socialwall.TwitterPost;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetSocialWall extends SigningBaseJsonObjectWorker {

	public GetSocialWall(Context context) {
		super(context);
	}

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return AppSettings.getSecret(mContext);
	}

	/**
	 * Example: page 2, limit 20, filter "twitter" and a French default locale give
	 * "social/_/pages/p2/l20?filter=twitter&lang=fr".
	 */
	private static final String URL_PATH = "social/_/pages/p%s/l%s?filter=%s&lang=%s";
	private static final String LANG_FR = "fr";
	private static final String LANG_EN = "en";

	@Override
	public String getBaseUrl(Bundle requestBundle) {
		final int page = requestBundle.getInt("page");
		final int limit = requestBundle.getInt("limit");
		// The key is read as "Filter" with a capital F. If it is absent, %s formats null as the
		// text "null".
		final String filter = requestBundle.getString("Filter");
		// Any default language other than French falls back to "en".
		final String lang = LocaleHelper.isFrenchDefaultLanguage(mContext) ? LANG_FR : LANG_EN;
		final String path = String.format(URL_PATH, page, limit, filter, lang);
		return AppSettings.getPipelineUrlByPath(mContext, path);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle resultData) {
		resultData.putString("result", json.toString());
		return resultData;
	}

	public static final String FILTER_TWITTER = "twitter";
	public static final String FILTER_FACEBOOK = "facebook";
	public static final String FILTER_INSTAGRAM = "instagram";
	public static final String FILTER_ALL = "";

	public static ArrayList<PostItem> parseInData(String data) {
		final Gson gson = new GsonBuilder().create();
		final PostItemsInfo postInfo = gson.fromJson(data, PostItemsInfo.class);
		final ArrayList<PostItem> list = new ArrayList<PostItem>();
		// Elements whose content_type matches none of the three filters are skipped silently. A
		// missing content_type makes get return null, and getAsString then throws.
		for (JsonElement json : postInfo.getPostItemList()) {
			final String type = json.getAsJsonObject().get("content_type").getAsString();
			switch (type) {
			case FILTER_FACEBOOK:
				list.add(new FacebookPost(json.getAsJsonObject()));
				break;
			case FILTER_TWITTER:
				list.add(new TwitterPost(json.getAsJsonObject()));
				break;
			case FILTER_INSTAGRAM:
				// Instagram posts are mapped by Gson directly. Facebook and Twitter posts are
				// built from their JsonObject constructors.
				list.add(gson.fromJson(json, InstagramPost.class));
				break;
			}
		}
		return list;
	}

}
