package com.foxykeep.datadroid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

/**
 * Signs requests. The signature is the lowercase hex SHA-256 of these lines joined with "\n":
 * the url (with its query string), each parameter as "name=value" in list order, the client id,
 * the timestamp (epoch seconds) and the secret key. It is sent with the client id and the
 * timestamp in the headers below. A null value or key counts as empty.
 */
public final class SignatureHelper {
    public static final String HEADER_CLIENT_ID = "x-api-client-id";
    public static final String HEADER_TIMESTAMP = "x-api-timestamp";
    public static final String HEADER_SIGNATURE = "x-api-signature";

    private SignatureHelper() {
    }

    /**
     * URL-encodes a query value as UTF-8; null gives an empty value.
     */
    public static String encodeValue(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Returns a new mutable list, so callers may add their own headers.
     */
    public static List<Header> getHeaders(String url, List<NameValuePair> params, String clientId, String secretKey) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder data = new StringBuilder(url);
        if (params != null) {
            for (NameValuePair param : params) {
                data.append('\n').append(param.getName()).append('=').append(nonNull(param.getValue()));
            }
        }
        data.append('\n').append(clientId).append('\n').append(timestamp).append('\n').append(nonNull(secretKey));

        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader(HEADER_CLIENT_ID, clientId));
        headers.add(new BasicHeader(HEADER_TIMESTAMP, timestamp));
        headers.add(new BasicHeader(HEADER_SIGNATURE, sha256(data.toString())));
        return headers;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String sha256(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
