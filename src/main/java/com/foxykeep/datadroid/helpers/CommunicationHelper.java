package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.foxykeep.datadroid.cookies.PersistentHttpCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * Runs the HTTP requests of the workers, with the cookies of {@link PersistentHttpCookieStore}.
 */
public final class CommunicationHelper {

    public enum REQUEST_TYPE {
        GET, POST
    }

    /**
     * The request could not be sent or its response could not be read.
     */
    public static class ApiException extends Exception {
        public ApiException(Throwable cause) {
            super(cause);
        }
    }

    // Urls whose last response was 401 Unauthorized
    private static final Set<String> sUnauthorizedUrls = Collections.synchronizedSet(new HashSet<String>());

    private CommunicationHelper() {
    }

    /**
     * A UTF-8 form-urlencoded body of the parameters; null gives an empty body.
     */
    public static HttpEntity getEntity(List<NameValuePair> params) {
        return new UrlEncodedFormEntity(params != null ? params : Collections.<NameValuePair>emptyList(), Consts.UTF_8);
    }

    /**
     * Sends the request and returns its status and body, the error body for a status of 400 and
     * above. Headers with a null value are not sent.
     */
    public static URLConnectionResponse request(Context context, String url, REQUEST_TYPE requestType,
            List<Header> headers, HttpEntity entity, boolean useCache) throws ApiException {
        HttpURLConnection connection = null;
        try {
            URI uri = URI.create(url);
            CookieManager cookies = new CookieManager(PersistentHttpCookieStore.getInstance(context), CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(requestType.name());
            connection.setUseCaches(useCache);
            if (headers != null) {
                for (Header header : headers) {
                    if (header.getValue() != null) {
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                }
            }
            List<String> cookie = cookies.get(uri, connection.getRequestProperties()).get("Cookie");
            if (cookie != null && !cookie.isEmpty()) {
                connection.setRequestProperty("Cookie", TextUtils.join("; ", cookie));
            }
            if (entity != null) {
                connection.setDoOutput(true);
                if (entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }

            int responseCode = connection.getResponseCode();
            cookies.put(uri, connection.getHeaderFields());
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                sUnauthorizedUrls.add(url);
            } else {
                sUnauthorizedUrls.remove(url);
            }
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new URLConnectionResponse(responseCode, in != null ? read(in) : null);
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True when the last call to this url was refused as unauthorized, which means the user was
     * logged out: the session cookies are then dropped.
     */
    public static boolean manageError(Context context, String url) {
        if (!sUnauthorizedUrls.remove(url)) {
            return false;
        }
        PersistentHttpCookieStore.getInstance(context).removeAll();
        return true;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
