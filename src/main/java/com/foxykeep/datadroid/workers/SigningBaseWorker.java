/*
 * Adds request signing to BaseWorker. getUrl adds the getParams values to the base URL as a query
 * string. getHeaders asks SignatureHelper for headers built from that URL, the parameters, the
 * client id from resources and the subclass's secret key. After parsing, the URL is checked
 * through CommunicationHelper.manageError, and a logout is marked on the bundle.
 */
package com.foxykeep.datadroid.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.R;
import com.foxykeep.datadroid.SignatureHelper;
import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * A worker class that adds the required signature to the request
 */
public abstract class SigningBaseWorker extends BaseWorker {
    public static final String QUESTION_MARK = "?";
    public static final String AND = "&";
    public static final String EQUALS = "=";

    public SigningBaseWorker(Context context) {
        super(context);
    }

    @Override
    protected Bundle addResultAfterParsing(Bundle data, String url) {
        // The flag is written only when true, so readers must treat a missing key as not logged
        // out.
        boolean hasLoggedOut = CommunicationHelper.manageError(mContext, url);
        if (hasLoggedOut) {
            data.putBoolean("IS_LOGGED_OUT", hasLoggedOut);
        }
        return data;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // Null means no query string, so the base URL is returned unchanged.
        String queryParameters = null;
        List<NameValuePair> parameters = getParams(bundle);
        if (parameters != null) {
            queryParameters = QUESTION_MARK;
            for (NameValuePair parameter : parameters) {
                try {
                    queryParameters += parameter.getName();
                    queryParameters += EQUALS;
                    queryParameters += SignatureHelper.encodeValue(parameter.getValue());
                    queryParameters += AND;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Removes the trailing "&". For example, a=1 and b=2 give "?a=1&b=2&", which becomes
            // "?a=1&b=2". An empty list leaves only "?", which this turns into "", so the base URL
            // is used alone.
            queryParameters = queryParameters.substring(0, queryParameters.length() - 1);
        }
        return !TextUtils.isEmpty(queryParameters) ? getBaseUrl(bundle) + queryParameters : getBaseUrl(bundle);
    }

    public abstract String getSecretKey(Bundle bundle);

    public String getClientId()  {
        return mContext.getString(R.string.nsapi_client_id);
    }

    @Override
    public List<Header> getHeaders(String url, Bundle bundle, List<NameValuePair> params) {
        // The secret key is read for each bundle, while the client id comes from a string
        // resource.
        return SignatureHelper.getHeaders(url, params, getClientId(), getSecretKey(bundle));
    }

}
