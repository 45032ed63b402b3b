package com.foxykeep.datadroid.helpers;

/**
 * The HTTP status code and the body text of a response.
 */
public class URLConnectionResponse {
    public final int responseCode;
    public final String body;

    public URLConnectionResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }
}
