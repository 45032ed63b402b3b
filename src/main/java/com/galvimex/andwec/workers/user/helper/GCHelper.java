/*
 * Builds values used when talking to the gaming service: the gamer token, metadata field names,
 * user id and token headers, and a competition channel path. The token is derived from the user
 * and the device and cached in preferences. The header and channel builders read that cached state
 * back, so headers carry whichever token was last stored, by getGamerToken or by the metadata
 * update reply.
 */
package com.galvimex.andwec.workers.user.helper;

import android.content.Context;
import android.provider.Settings;

import com.galvimex.andwec.bo.user.User;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GCHelper {
    private static final String EVENT_CHANNEL_FORMAT = "/%1$s/%2$s%3$s";
    private static final String GAMER_CHANNEL_FORMAT = "/%1$s/%2$s/gamers/%3$s";
    /**
     * Placeholders in order: credential id, credential key, competition uid, language, e.g.
     * "/id/key/competitions/42/events/fr".
     */
    private static final String COMPETITON_CHANEL_FORMAT = "/%1$s/%2$s/competitions/%3$s/events/%4$s";
    private static final String HEADER_USER_ID = "x-api-user-id";
    private static final String HEADER_USER_TOKEN = "x-api-user-token";

    public static String getGamerToken(final Context context, User user) {
        if (user != null) {
            final String android_id = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The token is the lowercase hex SHA-1 of the user id, device id and creation value
            // joined as one string, 40 characters long.
            final String gamer_token = NSAPIHelper.SHA1(user._id + android_id + user.created_at);
            // Cached so later calls without a user return this same token.
            PrefsNsapiHelper.setGamerToken(context, gamer_token);
            return gamer_token;
        } else {
            return PrefsNsapiHelper.getGamerToken(context);
        }
    }

    public static String formatMetadata(String key) {
        return "metadata[" + key + "]";
    }

    public static List<Header> getGCHeaders(final Context context) {
        List<Header> list = new ArrayList<>();
        list.add(new BasicHeader(HEADER_USER_ID, PrefsNsapiHelper.getGamerId(context)));
        list.add(new BasicHeader(HEADER_USER_TOKEN, PrefsNsapiHelper.getGamerToken(context)));
        return list;
    }

    public static String getCompetitionChanel(final Context context, final String competitionUid) {
        // A null uid returns null before any preference is read.
        if (competitionUid == null) {
            return null;
        }
        return String.format(COMPETITON_CHANEL_FORMAT, PrefsNsapiHelper.getFayeCredId(context), PrefsNsapiHelper.getFayeCredKey(context), competitionUid, Locale.getDefault().getLanguage());
    }
}
