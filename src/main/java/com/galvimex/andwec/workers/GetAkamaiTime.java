/*
 * Fetches the server time, in seconds, from a URL held in a string resource, with caching
 * disabled. It stores how far the device clock is ahead of that time through PrefsHelper. A zero
 * or negative time leaves the stored offset unchanged, and parseJson returns no Bundle.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class GetAkamaiTime extends BaseWorker {

    public GetAkamaiTime(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        if (json != null) {
            long time = Long.valueOf(json);
            if (time > 0) {
                long current_time = System.currentTimeMillis();
                // A positive offset means the device is ahead. For example, 1,000,500,000 ms on
                // the device is 1,000,500 s, and a server time of 1,000,480 gives an offset of 20.
                long offset = current_time / 1000 - time;
                PrefsHelper.setAkamaiOffset(mContext, offset);
            }
        }
        return null;
    }

    @Override
    public List<Header> getHeaders(String url, Bundle arg1, List<NameValuePair> arg2) {
        List<Header> headers = super.getHeaders(url, arg1, arg2);
        if (headers == null) {
            headers = new ArrayList<Header>();
        }
        headers.add(new BasicHeader("cache-control", "no-cache"));
        return headers;
    }

    @Override
    public String getUrl(Bundle parameters) {
        return mContext.getString(R.string.akamai_time_url);
    }
}
