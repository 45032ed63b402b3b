/*
 * Base worker for requests that need HTTP Basic authentication. Subclasses supply the username and
 * password, and getHeaders turns them into the request's only header, without any headers from the
 * parent.
 */
package com.galvimex.andwec.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

public abstract class BasicAuthenticationWorker extends BaseWorker {
    public BasicAuthenticationWorker(Context context) {
        super(context);
    }

    @Override
    public List<Header> getHeaders(String url, Bundle parameters, List<NameValuePair> params) {
        List<Header> headers = new ArrayList<Header>();
        // The false flag makes BasicScheme build an Authorization header rather than a proxy one,
        // and the credentials are encoded as UTF-8.
        headers.add(BasicScheme.authenticate(new UsernamePasswordCredentials(getUsername(), getPassword()), "UTF-8", false));
        return headers;
    }

    protected abstract String getPassword();

    protected abstract String getUsername();
}
