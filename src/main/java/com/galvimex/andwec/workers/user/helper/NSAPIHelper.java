/*
 * Shared helpers for the account workers: logging of request fields and headers, app and device
 * fields for requests, the signing key, username, password and email validation, SHA-1 hex
 * hashing, logout and a logged-in broadcast intent. Validation methods return -1 for valid input
 * and an ERR_ code otherwise; since codes repeat the values 0 and 1 across groups, a result only
 * has meaning next to the method that returned it. Logout clears the gamer id, the connected flag
 * and all persisted cookies together.
 */
package com.galvimex.andwec.workers.user.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.foxykeep.datadroid.cookies.PersistentHttpCookieStore;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.PrefsNsapiHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NSAPIHelper {
    public final static String TAG = "NSAPI";
    public final static int ERR_PWD_LENGTH = 2;
    public final static int ERR_PWD_NOT_EQUAL = 1;
    public final static int ERR_PWD_FORMAT = 0;
    public final static int ERR_MAIL_USED = 1;
    public final static int ERR_MAIL_FORMAT = 0;
    public final static int ERR_USERNAME_FORMAT = 0;
    /**
     * At least four ASCII letters or digits and nothing else: "abc1" passes, while "ab_1" and
     * "abc" fail.
     */
    public static final Pattern USERNAME_PATTERN = Pattern
            .compile("^[a-zA-Z0-9]{4,}$");
    public static final Pattern PASSWORD_PATTERN = Pattern
            .compile("^[a-zA-Z0-9]{4,}$");

    public static void printPairValues(List<NameValuePair> list) {
        if (list == null) {
            return;
        }
        String name;
        for (NameValuePair p : list) {
            name = p.getName();
            // the password is never written to the log in clear
            Log.v(TAG, name + "=" + ("password".equals(name) ? "***" : p.getValue()));
        }
    }

    public static void printHeaders(List<Header> list) {
        if (list == null) {
            return;
        }
        String name;
        for (Header p : list) {
            name = p.getName();
            Log.v(TAG, name + "=" + p.getValue());
        }
    }

    /**
     * Appends four fields to the given list and returns that same list, so callers may ignore the
     * return value.
     */
    public static List<NameValuePair> putAppAndDeviceInfo(Context context, List<NameValuePair> list) {
        list.add(new BasicNameValuePair("app_bundle", context.getPackageName()));

        final String android_id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        list.add(new BasicNameValuePair("device_uid", android_id));
        list.add(new BasicNameValuePair("device_model", Build.MODEL));
        // The SDK level is sent as a decimal string.
        list.add(new BasicNameValuePair("device_version", String.valueOf(Build.VERSION.SDK_INT)));
        return list;
    }

    public static String getSecretKey(Context context) {
        return context.getString(R.string.nsapi_secret);
    }

    public static void showConnectionErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.gc_connexion_error)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    public static void logOut(final Context context) {
        PrefsNsapiHelper.resetGamerId(context);
        PrefsNsapiHelper.setConnected(context, false);
        final PersistentHttpCookieStore cookies = PersistentHttpCookieStore.getInstance(context);
        cookies.removeAll();
    }

    public static String SHA1(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per character up to U+00FF, so text.length() matches the
            // byte count for such text.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // SHA-1 yields 20 bytes, hence 40 hex characters after conversion.
        final byte digest[] = md.digest();
        final String s_digest = convertToHex(digest);
        return s_digest;
    }

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // Unsigned shift and mask keep the high nibble in 0..15 for negative bytes too; e.g.
            // byte 0xA3 gives 10 ('a') then 3 ('3'), "a3".
            int half = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= half) && (half <= 9) ? (char) ('0' + half)
                        : (char) ('a' + (half - 10)));
                half = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static Intent getLoggedBroadcastIntent() {
        return new Intent(BroadcastHelper.NSAPI_LOGGED_ACTION);
    }

    public static boolean checkPassword(String pwd) {
        return PASSWORD_PATTERN.matcher(pwd).matches();
    }

    public static boolean checkUserName(String username) {
        return USERNAME_PATTERN.matcher(username).matches();
    }

    public static int checkPassword(String pwd, String confirm) {
        // The empty check comes first so null never reaches the pattern. Example: "abcd"/"abce"
        // gives ERR_PWD_NOT_EQUAL (1), "ab"/"ab" gives ERR_PWD_FORMAT (0), and "abcd"/"abcd" gives
        // -1.
        if (!TextUtils.isEmpty(pwd) && checkPassword(pwd)) {
            if (!TextUtils.equals(pwd, confirm)) {
                return ERR_PWD_NOT_EQUAL;
            } else {
                return -1;
            }
        }
        return ERR_PWD_FORMAT;
    }

    public static int checkEmail(String email) {
        if (!TextUtils.isEmpty(email) && Util.checkEmail(email)) {
            return -1;
        }
        return ERR_MAIL_FORMAT;
    }

    public static int checkLogin(String login) {
        if (!TextUtils.isEmpty(login) && checkUserName(login)) {
            return -1;
        }
        return ERR_USERNAME_FORMAT;
    }

    public static String escapeSpecialCharacters(String text) {
        // Example: "Jean-Émile Doe" is split by NFD into base letters plus combining accents, the
        // accents are dropped as non-ASCII, the text is lowercased, and hyphen and space become
        // dots, giving "jean.emile.doe".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase()
                .replaceAll("-", ".").replaceAll(" ", ".").replaceAll("[^a-zA-Z0-9.]", "");
    }
}
