/*
 * Wraps text in HTML font-colour or bold tags and parses such markup into a styled Spanned with
 * the single-argument Html.fromHtml.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

public class HtmlUtils {

    public static String addTextColorTag(Context context, String text, int textColor) {
        // The colour resource is resolved to an ARGB int, which is written into the tag in decimal
        // form.
        text = "<font color=" + ContextCompat.getColor(context, textColor) + ">" + text + "</font>";
        return text;
    }

    public static String addBoldTag(String text) {
        text = "<b>" + text + "</b>";
        return text;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String s) {
        return Html.fromHtml(s);
    }
}
