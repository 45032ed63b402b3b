/*
 * Adds signature headers to each outgoing OkHttp request. intercept collects the request's
 * parameters as name-value pairs and passes them, with the full url, client id and secret key, to
 * SignatureHelper. It copies every header it gets back onto a rebuilt request and proceeds with
 * that request. The id and key are fixed per instance and come only through the nested Builder,
 * which reads them from string resources.
 */
package com.galvimex.signretrofit;

import android.content.Context;

import androidx.annotation.StringRes;

import com.foxykeep.datadroid.SignatureHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs each request as the signing datadroid workers do: {@link SignatureHelper} over the full
 * url and the request's parameters (the form fields of a form body, else the query parameters),
 * with the client id and secret key, sent as headers.
 */
public class MelsazaSignInterceptor implements Interceptor {

    private final String clientId;
    private final String secretKey;

    /**
     * Private, so instances come only from Builder.build(); both values are stored once and used
     * for every request.
     */
    private MelsazaSignInterceptor(String clientId, String secretKey) {
        this.clientId = clientId;
        this.secretKey = secretKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final List<NameValuePair> params = new ArrayList<>();
        // A form body supplies the parameters; any other body, or no body, falls back to the url's
        // query, so a JSON POST is signed over its query string only. Pairs keep their order and
        // any duplicates.
        if (request.body() instanceof FormBody) {
            final FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                params.add(new BasicNameValuePair(form.name(i), form.value(i)));
            }
        } else {
            final HttpUrl url = request.url();
            for (int i = 0; i < url.querySize(); i++) {
                params.add(new BasicNameValuePair(url.queryParameterName(i), url.queryParameterValue(i)));
            }
        }
        final Request.Builder signed = request.newBuilder();
        // header() replaces a header of the same name already on the request rather than adding a
        // second one.
        for (Header header : SignatureHelper.getHeaders(request.url().toString(), params, clientId, secretKey)) {
            signed.header(header.getName(), header.getValue());
        }
        return chain.proceed(signed.build());
    }

    public static class Builder {
        private final Context context;
        private String clientId;
        private String secretKey;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the resource at once through the builder's context; a value not set before
         * build() reaches the interceptor as null.
         */
        public Builder setClientId(@StringRes int clientId) {
            this.clientId = context.getString(clientId);
            return this;
        }

        public Builder setSecretKey(@StringRes int secretKey) {
            this.secretKey = context.getString(secretKey);
            return this;
        }

        public MelsazaSignInterceptor build() {
            return new MelsazaSignInterceptor(clientId, secretKey);
        }
    }
}
