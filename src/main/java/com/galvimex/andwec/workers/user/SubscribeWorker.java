/*
 * Registers a new account through a signed POST to the subscribe endpoint. start first runs
 * username and email availability checks on the same params bundle and returns early with flags if
 * either is taken. Otherwise the base worker's start drives the request, using getUrl, getParams
 * and getSecretKey to build and sign it and parseJson to read the reply. On success the parsed
 * user is put into the data bundle under "result", and the email, password and nickname from the
 * request bundle are written to preferences.
 */
package com.galvimex.andwec.workers.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.workers.SigningBasePostWorker;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.user.User;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;
import com.galvimex.andwec.workers.user.helper.NSAPIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SubscribeWorker extends SigningBasePostWorker {
    private static final String USER = "user";

    public SubscribeWorker(Context context) {
        super(context);
    }

    private final String URL = "api/1/users/_/subscribe";

    public Bundle start(Bundle params) {
        // Both checks run before any subscribe request and read from the same params bundle the
        // subscription itself uses.
        Bundle check_login = new CheckUserNameWorker(mContext).start(params);
        Bundle check_email = new CheckEmailWorker(mContext).start(params);
        // If either check returns null, availability is unknown and control falls through to the
        // real subscription instead of blocking it.
        if (check_email != null && check_login != null) {
            boolean login_result = check_login.getBoolean("result");
            boolean email_result = check_email.getBoolean("result");

            // Example: login free (true) and email taken (false) yields login_already_used=false
            // and email_already_used=true, and no subscribe request is sent.
            if (!login_result || !email_result) {
                Bundle result = new Bundle();
                result.putBoolean("login_already_used", !login_result);
                result.putBoolean("email_already_used", !email_result);
                return result;
            }
        }
        // Reached when both checks passed or when either check bundle was null.
        return super.start(params);
    }

    @Override
    public Bundle parseJson(String json, Bundle data) {
        try {
            Log.v(NSAPIHelper.TAG, json);
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jUser = jsonObject.optJSONObject(USER);
            // With no "user" object in the reply, data comes back unchanged with no "result"
            // entry; a parse exception swallowed below has the same outcome.
            if (jUser != null) {
                User user = new User(jUser);
                data.putParcelable("result", user);

                // Credentials come from the request bundle, not the reply, and are stored only
                // once the server has returned a user.
                String email = data.getString("email");
                String password = data.getString("password");
                String nickname = data.getString("nickname");
                // put infos on a pref file
                PrefsNsapiHelper.setEmail(mContext, email);
                PrefsNsapiHelper.setPassword(mContext, password);
                PrefsNsapiHelper.setNickname(mContext, nickname);
            }
        } catch (Exception e) {
            // do nothing
        }
        // The incoming bundle itself is returned, holding the request fields plus "result" when
        // parsing succeeded.
        return data;
    }

    private static final String PASSWORD = "password";

    private static final String EMAIL = "email";
    private static final String COUNTRY = "country";

    private static final String BIRTH_DATE = "birth_date";
    private static final String NICKNAME = "nickname";
    private static final String LAST_NAME = "last_name";
    private static final String FIRST_NAME = "first_name";
    private static final String GENDER = "gender";

    @Override
    public String getUrl(Bundle data) {
        return mContext.getString(R.string.nsapi_base_url) + URL;
    }

    @Override
    public List<NameValuePair> getParams(Bundle data) {
        List<NameValuePair> list = new ArrayList<>();
        // Nickname is optional, and a null or empty value leaves the field out entirely.
        String nickname = data.getString(NICKNAME);
        if (!TextUtils.isEmpty(nickname))
            list.add(new BasicNameValuePair(NICKNAME, data.getString(NICKNAME)));
        // Password and email are always added, even when the bundle lacks them.
        list.add(new BasicNameValuePair(PASSWORD, data.getString(PASSWORD)));
        list.add(new BasicNameValuePair(EMAIL, data.getString(EMAIL)));

        final String country = data.getString(COUNTRY);
        final String first_name = data.getString(FIRST_NAME);
        final String last_name = data.getString(LAST_NAME);
        // getLong returns 0 for a missing key, so 0 stands for "no birth date" and is never sent.
        final long birth_date = data.getLong(BIRTH_DATE);
        final String gender = data.getString(GENDER);

        if (!TextUtils.isEmpty(country)) {
            list.add(new BasicNameValuePair(COUNTRY, country));
        } else {
            // Without an explicit country, the default locale's three-letter ISO code is sent,
            // e.g. "FRA" for a French locale, or an empty string when the locale has no country.
            list.add(new BasicNameValuePair(COUNTRY, Locale.getDefault().getISO3Country()));
        }
        if (!TextUtils.isEmpty(first_name)) {
            list.add(new BasicNameValuePair(FIRST_NAME, first_name));
        }
        if (!TextUtils.isEmpty(last_name)) {
            list.add(new BasicNameValuePair(LAST_NAME, last_name));
        }
        if (birth_date != 0) {
            list.add(new BasicNameValuePair(BIRTH_DATE, String.valueOf(birth_date)));
        }
        if (!TextUtils.isEmpty(gender)) {
            list.add(new BasicNameValuePair(GENDER, gender));
        }
        // App and device fields are appended to the same list after the user fields.
        NSAPIHelper.putAppAndDeviceInfo(mContext, list);
        NSAPIHelper.printPairValues(list);
        return list;
    }

    @Override
    public String getSecretKey(Bundle data) {
        return NSAPIHelper.getSecretKey(mContext);
    }
}
