/*
 * Records the purchase of a product with a signed POST. start first runs GetProductsAvailable to
 * map the caller's Android product id to the server's product id, rewrites the Bundle, and only
 * then hands it to the base start, so getBaseUrl reads the server id. The POST body carries the
 * caller's "token" and platform=android, and the headers add GCHelper's list to the base headers.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.workers.SigningBasePostWorker;
import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Product;
import com.galvimex.andwec.workers.user.helper.GCHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveProduct extends SigningBasePostWorker {

	private static final String URL = "api/1/products/_/purchase/%s";
	private static final String PLATFORM = "platform";
	private static final String ANDROID = "android";
	/**
	 * parseJson sets this to true when the response contains an "error" key.
	 */
	public static String KEY_HAS_ERROR = "has_error";
	private static final String ERROR = "error";

	public SaveProduct(Context context) {
		super(context);
	}

	@Override
	public Bundle start(Bundle params) {
		String key = params.getString("product"); // param is android_product_id, must transform in (product) product_id
		// When the lookup returns null or no available product has a matching android_product_id,
		// start returns null and no purchase request is made.
		Bundle result = new GetProductsAvailable(mContext).start(params);
		if (result != null) {
			ArrayList<Product> products = result.getParcelableArrayList("result");
			for (Product product : products) {
				if (key.equals(product.android_product_id)) {
					// The first matching product wins. Its Android id is kept under
					// "product_android" because "product" is overwritten here.
					params.putString("product", product.id);
					params.putString("product_android", product.android_product_id);
					return super.start(params);
				}
			}
		}
		return null;
	};

	@Override
	public String getBaseUrl(Bundle params) {
		String product = params.getString("product");
		return mContext.getString(R.string.nsapi_base_url) + String.format(URL, product);
	}

	@Override
	public List<NameValuePair> getParams(Bundle params) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("token", params.getString("token")));
		paramsList.add(new BasicNameValuePair(PLATFORM, ANDROID));
		return paramsList;
	}

	@Override
	public Bundle parseJson(String stringResult, Bundle bundle) {
		try {
			// Unparseable text is caught silently and leaves KEY_HAS_ERROR absent, and getBoolean
			// then reads it as false.
			JSONObject root = new JSONObject(stringResult);
			bundle.putBoolean(KEY_HAS_ERROR, root.has(ERROR));
		} catch (JSONException e) {
		}
		return bundle;
	}

	@Override
	public List<Header> getHeaders(String url, Bundle params, List<NameValuePair> requestParameters) {
		List<Header> headers = super.getHeaders(url, params, requestParameters);
		headers.addAll(GCHelper.getGCHeaders(mContext));
		return headers;
	}

	@Override
	public String getSecretKey(Bundle params) {
		return AppSettings.getSecret(mContext);
	}
}
