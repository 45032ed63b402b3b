/*
 * Lists the products available to the Android app for the device language and returns them as
 * Product objects under "result". Its URL is built from a string resource and a fixed path, not
 * through AppSettings.getPipelineUrlByPath. It still signs with the AppSettings secret and adds no
 * query parameters.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsAvailable extends SigningBaseJsonObjectWorker {

	public static final String PRODUCTS = "products";
	/**
	 * The two slots are the platform name and the language; for example, a French device gives
	 * "api/1/products/_/available_products/android/fr" after the base URL.
	 */
	private static final String URL = "api/1/products/_/available_products/%s/%s";
	private static final String ANDROID = "android";

	public GetProductsAvailable(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(JSONObject json, Bundle params) {
		ArrayList<Product> data = new ArrayList<Product>();
		JSONArray pictures = json.optJSONArray(PRODUCTS);
		if (pictures != null && pictures.length() != 0) {
			for (int i = 0; i < pictures.length(); i++) {
				JSONObject obj = pictures.optJSONObject(i);
				data.add(new Product(obj));
			}
		}
		params.putParcelableArrayList("result", data);
		return params;
	}

	@Override
	public String getSecretKey(Bundle request) {
		return AppSettings.getSecret(mContext);
	}

	@Override
	public String getBaseUrl(Bundle params) {
		// Locale.getDefault().getLanguage() gives the device's language code, such as "en", and
		// not the app's French setting used by the other workers.
		return mContext.getString(R.string.nsapi_base_url) + String.format(URL, ANDROID, Locale.getDefault().getLanguage());
	}

	@Override
	public List<NameValuePair> getParams(Bundle request) {
		// No extra parameters are sent; the null goes to the base worker as is.
		return null;
	}
}
