/*
 * Sends the gamer token, an optional birth date and an optional gender as metadata[...] form
 * fields in a signed POST to the metadata update endpoint. getParams derives or reuses the gamer
 * token through GCHelper. parseJson turns the reply's "user" object into a User, marks the session
 * as connected and stores that user's GC_KEY metadata as the gamer token. It returns a fresh
 * bundle rather than the request bundle, and null when parsing fails.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.workers.SigningBasePostWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.user.User;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.GCHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateGCMetadataWorker extends SigningBasePostWorker {
    private static final String USER = "user";
    private static final String BIRTH_DAY = "birth_date";
    private static final String GENDER = "gender";
    private static final String GC_KEY = "GC_KEY";
    private SimpleDateFormat formatter_fr;

    public UpdateGCMetadataWorker(Context context) {
        super(context);
        // No time zone or locale is set, so the formatter uses the device defaults; the 'Z' in the
        // pattern is written as a literal character.
        formatter_fr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    @Override
    public Bundle parseJson(String json, Bundle data) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jUser = jsonObject.optJSONObject(USER);
            Bundle bundle = new Bundle();
            // Without a "user" object an empty bundle is returned and preferences are left
            // untouched.
            if (jUser != null) {
                User user = new User(jUser);
                bundle.putParcelable("result", user);

                // put infos on a pref file

                PrefsNsapiHelper.setConnected(mContext, true);
                // Replaces the token that getParams may have just cached with the value the server
                // sends back.
                PrefsNsapiHelper.setGamerToken(mContext, user.getMetadata(GC_KEY));

            }
            return bundle;
        } catch (Exception e) {
            // Any failure yields null rather than the request bundle.
            return null;
        }
    }

    private final String URL = "api/1/users/_/update_my_metadatas";

    @Override
    public String getUrl(Bundle data) {
        return mContext.getString(R.string.nsapi_base_url) + URL;
    }

    @Override
    public List<NameValuePair> getParams(Bundle data) {
        // A missing "user" parcelable gives null, and getGamerToken then falls back to the token
        // already stored.
        User user = data.getParcelable("user");

        List<NameValuePair> list = new ArrayList<>();

        // The field name is wrapped by formatMetadata, giving "metadata[GC_KEY]".
        list.add(new BasicNameValuePair(GCHelper.formatMetadata(GC_KEY), GCHelper.getGamerToken(mContext, user)));

        final long birth_date = data.getLong(BIRTH_DAY);
        final String gender = data.getString(GENDER);

        // A birth date of 0 means absent, and the field is then left out.
        if (birth_date != 0) {
            // The epoch milliseconds from the bundle are rendered with the pattern set in the
            // constructor.
            final String formatted_date = formatter_fr.format(new Date(data.getLong(BIRTH_DAY)));
            if (formatted_date != null) {
                list.add(new BasicNameValuePair(GCHelper.formatMetadata(BIRTH_DAY), formatted_date));
            }
        }

        if (!TextUtils.isEmpty(gender)) {
            list.add(new BasicNameValuePair(GCHelper.formatMetadata(GENDER), data.getString(GENDER)));
        }

        NSAPIHelper.printPairValues(list);
        return list;
    }

    @Override
    public String getSecretKey(Bundle data) {
        return NSAPIHelper.getSecretKey(mContext);
    }
}
