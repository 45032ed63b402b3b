package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * A worker that requests its url over HTTP and parses the response body.
 */
public abstract class BaseWorker implements Worker {
    public static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";
    public static final String FORCE_REFRESH = "force_refresh";

    private static final String LOG_TAG = "BaseWorker";

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    /**
     * Requests the url with the parameters, headers and body of this worker and parses the
     * response, whatever its status; the status goes under {@link #WORKER_RESPONSE_CODE} of the
     * parsed bundle. A null bundle is taken as an empty one; the HTTP cache may answer unless
     * {@link #FORCE_REFRESH} is set. Returns null when the request or the parsing failed.
     */
    @Override
    public Bundle start(Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        try {
            String url = getUrl(params);
            List<NameValuePair> requestParams = getParams(params);
            URLConnectionResponse response = request(url, getRequestType(), getHeaders(url, params, requestParams),
                    requestParams, getEntity(params, requestParams), !params.getBoolean(FORCE_REFRESH));
            Bundle result = parseJson(response.body, params);
            if (result != null) {
                result = addResultAfterParsing(result, url);
                result.putInt(WORKER_RESPONSE_CODE, response.responseCode);
            }
            return result;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Request of " + getClass().getSimpleName() + " failed", e);
            return null;
        }
    }

    public String getBaseUrl(Bundle params) {
        return null;
    }

    public List<NameValuePair> getParams(Bundle params) {
        return null;
    }

    public List<Header> getHeaders(String url, Bundle params, List<NameValuePair> requestParams) {
        return null;
    }

    /**
     * The request body; none by default.
     */
    public HttpEntity getEntity(Bundle params, List<NameValuePair> requestParams) {
        return null;
    }

    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.GET;
    }

    /**
     * The parameters are already in the url or in the entity.
     */
    protected URLConnectionResponse request(String url, CommunicationHelper.REQUEST_TYPE requestType, List<Header> headers,
            List<NameValuePair> parameters, HttpEntity entity, boolean useCache) throws CommunicationHelper.ApiException {
        return CommunicationHelper.request(mContext, url, requestType, headers, entity, useCache);
    }

    protected Bundle addResultAfterParsing(Bundle data, String url) {
        return data;
    }
}
