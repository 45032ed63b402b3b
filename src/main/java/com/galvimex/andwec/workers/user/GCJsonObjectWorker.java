/*
 * Abstract base for JSON-object workers that call the user API. It signs with NSAPIHelper's secret
 * key, appends GCHelper's headers to those the parent builds, logs the request URL before each
 * start and sends no parameters. Subclasses supply getUrl and parseJson.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBaseJsonObjectWorker;
import com.galvimex.andwec.workers.user.helper.GCHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public abstract class GCJsonObjectWorker extends SigningBaseJsonObjectWorker {

	public GCJsonObjectWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle start(Bundle requestBundle) {
		// getUrl runs one extra time here just for the log line, so it must work on the raw
		// request bundle and cause no side effects.
		Log.v("NSAPI", getUrl(requestBundle));
		return super.start(requestBundle);
	}

	@Override
	public String getSecretKey(Bundle requestBundle) {
		return NSAPIHelper.getSecretKey(mContext);
	}

	@Override
	public List<Header> getHeaders(String url, Bundle bundle,
			List<NameValuePair> postParameters) {
		// The parent's list is extended in place, so it must be mutable.
		List<Header> headers = super.getHeaders(url, bundle, postParameters);
		headers.addAll(GCHelper.getGCHeaders(mContext));
		return headers;
	}

	@Override
	public List<NameValuePair> getParams(Bundle requestBundle) {
		// Returns null, not an empty list. A subclass that needs parameters overrides this.
		return null;
	}
}
