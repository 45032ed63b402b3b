/*
 * Fetches the products tied to the current user with a signed JSON request and returns them
 * without duplicates. The URL is the nsapi_base_url string resource plus a path that carries the
 * platform and the device language. The headers extend the base worker's list with those from
 * GCHelper.getGCHeaders, and getParams supplies no query parameters. parseJson keeps one Product
 * for each android_product_id and stores the list under "result".
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.workers.user.helper.GCHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsFromUser extends SigningBaseJsonObjectWorker {

	public static final String PRODUCTS = "products";

	private static final String URL = "api/1/products/_/my_products/%s/%s";
	private static final String ANDROID = "android";

	public GetProductsFromUser(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(final JSONObject jsonReader, final Bundle bundle) {
		// The list keeps arrival order and the set records the ids already taken, so ids A, B, A
		// give [A, B], with the first A kept.
		final ArrayList<Product> results = new ArrayList<Product>();
		final HashSet<String> ids = new HashSet<String>();
		final JSONArray jsonArray = jsonReader.optJSONArray(PRODUCTS);
		// A missing or empty "products" array still stores an empty list under "result", so the
		// key is always present.
		if ((jsonArray != null) && (jsonArray.length() != 0)) {
			for (int i = 0; i < jsonArray.length(); i++) {
				final Product product = new Product(jsonArray.optJSONObject(i));
				// checking if it's the first occurrence of this id
				if (!ids.contains(product.android_product_id)) {
					results.add(product);
					ids.add(product.android_product_id);
				}
			}
		}
		bundle.putParcelableArrayList("result", results);
		return bundle;
	}

	@Override
	public String getBaseUrl(Bundle params) {
		// With an English default locale the path becomes
		// "api/1/products/_/my_products/android/en".
		return mContext.getString(R.string.nsapi_base_url) + String.format(URL, ANDROID, Locale.getDefault().getLanguage());
	}

	@Override
	public List<Header> getHeaders(String url, Bundle params, List<NameValuePair> requestParameters) {
		final List<Header> headers = super.getHeaders(url, params, requestParameters);
		headers.addAll(GCHelper.getGCHeaders(mContext));
		return headers;
	}

	@Override
	public List<NameValuePair> getParams(Bundle params) {
		return null;
	}

	@Override
	public String getSecretKey(Bundle params) {
		return AppSettings.getSecret(mContext);
	}
}
