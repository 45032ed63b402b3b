/*
 * An OkHttp interceptor that logs each request as a curl command before passing it down the chain.
 * Depending on the flags set through its Builder, it then logs the status, method, URL and elapsed
 * milliseconds, and the response body up to 64 KiB. The response is returned unchanged. toCurl
 * builds the command from method, headers, body and URL, and quote wraps each part for a shell.
 */
package com.galvimex.signretrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request as a curl command line; optionally also the status line and the response
 * body.
 */
public class MelsazaCurlInterceptor implements Interceptor {

    private static final String TAG = "MelsazaCurl";
    /**
     * 64 * 1024 = 65536 bytes, the most of the response body that is copied for the log.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    private final boolean baseLogging;
    private final boolean responseBody;

    private MelsazaCurlInterceptor(boolean baseLogging, boolean responseBody) {
        this.baseLogging = baseLogging;
        this.responseBody = responseBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Log.d(TAG, toCurl(request));
        // Only the proceed call is timed, so the figure covers the network and the interceptors
        // further down the chain.
        final long start = System.nanoTime();
        final Response response = chain.proceed(request);
        if (baseLogging) {
            Log.d(TAG, response.code() + " " + request.method() + " " + request.url() + " ("
                    + (System.nanoTime() - start) / 1000000 + " ms)");
        }
        if (responseBody) {
            // peekBody copies the bytes instead of consuming them, so the caller can still read
            // the whole body from the returned response.
            Log.d(TAG, response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }

    private static String toCurl(Request request) throws IOException {
        final StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        final Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            curl.append(" -H ").append(quote(headers.name(i) + ": " + headers.value(i)));
        }
        final RequestBody body = request.body();
        if (body != null) {
            final MediaType contentType = body.contentType();
            // The body's content type is added only when no explicit Content-Type header was
            // already printed, so the command carries a single copy.
            if (contentType != null && headers.get("Content-Type") == null) {
                curl.append(" -H ").append(quote("Content-Type: " + contentType));
            }
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // The body is written into a buffer and logged as UTF-8 text.
            curl.append(" --data ").append(quote(buffer.readUtf8()));
        }
        return curl.append(' ').append(quote(request.url().toString())).toString();
    }

    private static String quote(String value) {
        // Each single quote becomes close-quote, escaped quote, reopen. For example, it's becomes
        // 'it'\''s', which a shell reads back as it's.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Both flags start false, so build() with no setter calls gives an interceptor that logs only
     * the curl command.
     */
    public static class Builder {
        private boolean baseLogging;
        private boolean responseBody;

        public Builder enableBaseLogging(boolean enable) {
            this.baseLogging = enable;
            return this;
        }

        public Builder enableResponseBody(boolean enable) {
            this.responseBody = enable;
            return this;
        }

        public MelsazaCurlInterceptor build() {
            return new MelsazaCurlInterceptor(baseLogging, responseBody);
        }
    }
}
