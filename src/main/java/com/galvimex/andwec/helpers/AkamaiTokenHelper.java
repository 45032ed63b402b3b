/*
 * Builds and rewrites hdnts token query parameters on stream URLs. getCorrectUrl turns a URL
 * carrying both a delivery URL and a token into the delivery URL, the path and that token.
 * addToken, when a boolean resource enables it, generates a fresh token from the key held in the
 * shared Init and then either replaces the URL's existing token text or appends a new one.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.akamai.edgeauth.AkamaiTokenConfig;
import com.akamai.edgeauth.AkamaiTokenGenerator;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;

/**
 * Helper class for generating akamai tokens
 */
public class AkamaiTokenHelper {
    public static final String HDNEA = "hdnea";
    public static final String HDNTS = "hdnts";
    public static final String DELIVERY_URL = "deliveryUrl";

    /**
     * Returns null when the URL has no non-empty hdnts parameter.
     */
    public static String getCorrectUrl(String url) {
        Uri uri = Uri.parse(url);
        String deliveryUrl = uri.getQueryParameter(DELIVERY_URL);
        String token = uri.getQueryParameter(HDNTS);
        if (!TextUtils.isEmpty(token)) {
            String tokenUrl;
            // The raw token text is cut from the last hdnts= up to the next ampersand or the end,
            // keeping its original encoding; for a query ending in hdnts=abc&x=1 it yields abc.
            int positionToken = url.lastIndexOf(HDNTS + "=");
            int positionAnd = url.indexOf("&", positionToken);
            if (positionAnd == -1) {
                tokenUrl = url.substring(positionToken + (HDNTS + "=").length());
            } else {
                tokenUrl = url.substring(positionToken + (HDNTS + "=").length(), positionAnd);
            }
            // Only the path of the original URL is kept; its other query parameters are dropped.
            return deliveryUrl + uri.getPath() + "?" + HDNTS + "=" + tokenUrl;
        }
        return null;
    }

    public static String addToken(Context context, String url) {
        // An empty URL or a disabled flag returns the input unchanged, while a missing Init
        // returns null.
        if (TextUtils.isEmpty(url) || !context.getResources().getBoolean(R.bool.akamai_enabled)) {
            return url;
        }
        AkamaiTokenConfig config = new AkamaiTokenConfig();
        Init init = MelsazaApplication.getInit(context);
        if (init == null) {
            return null;
        }
        try {
            config.setKey(init.tokenAkamai);
            config.setEarlyURLEncoding(false);
            Uri uri = Uri.parse(url);
            config.setAcl("*");
            config.setWindow(30);
            config.setTimeOffset(5 + PrefsHelper.getAkamaiOffset(context));
            String token = AkamaiTokenGenerator.generateToken(config);
            // With no query a ? starts one, and with a query but no token the token is appended
            // after &. Otherwise the old token text is replaced wherever it appears in the URL.
            if (uri.getQueryParameterNames().size() != 0) {
                // replace an existing hdnts token, otherwise append one
                String hdnts = uri.getQueryParameter(HDNTS);
                if (!TextUtils.isEmpty(hdnts)) {
                    String tokenUrl;
                    int positionToken = url.lastIndexOf(HDNTS + "=");
                    int positionAnd = url.indexOf("&", positionToken);
                    if (positionAnd == -1) {
                        tokenUrl = url.substring(positionToken + (HDNTS + "=").length());
                    } else {
                        tokenUrl = url.substring(positionToken + (HDNTS + "=").length(), positionAnd);
                    }
                    url = url.replace(tokenUrl, token);
                } else {
                    url += "&" + HDNTS + "=" + token;
                }
            } else {
                url += "?" + HDNTS + "=" + token;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }


}
