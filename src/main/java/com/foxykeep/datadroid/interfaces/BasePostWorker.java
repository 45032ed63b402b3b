/*
 * Sends worker requests as HTTP POST. When the caller gives no ready-made body, it turns the
 * parameters into a form body and adds device and app fields to it: the default locale language,
 * SDK level, device model, ANDROID_ID and package name. The request then goes on to
 * BaseWorker.request. Subclasses still supply the per-request parameters through getParams.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A worker class that manages the POST Http method.
 */
public abstract class BasePostWorker extends BaseWorker {
    protected static final String APPS_LANG = "Apps_lang[apps_lng_iso2]";
    protected static final String DATA_APPLIS_KEY = "data[Applis][u_key]";
    protected static final String DATA_DEVICE_MODEL = "data[Devices][model]";
    protected static final String DATA_DEVICE_U_KEY = "data[Devices][u_key]";
    protected static final String DATA_DEVICE_VERSION = "data[Devices][version]";

    public BasePostWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    protected URLConnectionResponse request(String url, CommunicationHelper.REQUEST_TYPE requestType, List<Header> headers,
                                            List<NameValuePair> parameters, HttpEntity entity, boolean useCache) throws CommunicationHelper.ApiException {
        // A body that the caller has already built is sent as is, and the device and app fields
        // are not added to it.
        if (entity == null) {
            // A null list is replaced so that the fields below can still be added. A non-null list
            // is the caller's own list and is changed in place.
            if (parameters == null) {
                parameters = new ArrayList<NameValuePair>();
            }

            parameters.add(new BasicNameValuePair(APPS_LANG, Locale.getDefault().getLanguage()));
            parameters.add(new BasicNameValuePair(DATA_DEVICE_VERSION, String.valueOf(android.os.Build.VERSION.SDK_INT)));
            parameters.add(new BasicNameValuePair(DATA_DEVICE_MODEL, Build.MODEL));
            parameters.add(new BasicNameValuePair(DATA_DEVICE_U_KEY, getUUID(mContext)));
            parameters.add(new BasicNameValuePair(DATA_APPLIS_KEY, mContext.getPackageName()));
            entity = CommunicationHelper.getEntity(parameters);
        }

        Log.d("ttt", "entity: "+entity);
        // The parameters are passed on too, and they now include the five added fields.
        return super.request(url, requestType, headers, parameters, entity, useCache);
    }

    /**
     * Reads ANDROID_ID from the secure settings through the context's content resolver.
     */
    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public abstract List<NameValuePair> getParams(Bundle bundle);
}
