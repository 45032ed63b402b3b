/*
 * Makes a signing worker use POST. When no body is given, the parameters are encoded as the
 * request body, and the URL stays the bare base URL. Unlike the unsigned POST worker, it adds no
 * device or app fields.
 */
package com.foxykeep.datadroid.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * A worker class that manages the POST Http method.
 */
public abstract class SigningBasePostWorker extends SigningBaseWorker {

    public SigningBasePostWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    protected URLConnectionResponse request(String url, CommunicationHelper.REQUEST_TYPE requestType, List<Header> headers,
            List<NameValuePair> parameters, HttpEntity entity, boolean useCache) throws CommunicationHelper.ApiException {
        // The body is built only from the caller's parameters. The same list also goes to the
        // parent, so the signature headers can cover it.
        if (entity == null) {
            entity = CommunicationHelper.getEntity(parameters);
        }
        return super.request(url, requestType, headers, parameters, entity, useCache);
    }

    // POST parameters are sent in the body, so the url carries none
    @Override
    public String getUrl(Bundle bundle) {
        return getBaseUrl(bundle);
    }

}
