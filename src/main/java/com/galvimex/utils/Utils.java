package com.galvimex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

/**
 * Small UI and intent helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Shows and returns a non-cancelable indeterminate progress dialog.
     */
    public static ProgressDialog showProgressDialog(Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if it is showing. A null dialog is ignored.
     */
    public static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A chooser for sharing the text as plain text, with the subject where the target supports one.
     */
    public static Intent getShareIntent(String text, String subject, String chooserTitle) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return Intent.createChooser(intent, chooserTitle);
    }

    /**
     * A chooser among the e-mail apps for a message to the given address.
     */
    public static Intent getShareByEmailIntent(Activity activity, String to, String subject, String body,
                                               String chooserTitle) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to != null ? to : "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return Intent.createChooser(intent, chooserTitle);
    }

    public static String toString(int value) {
        return Integer.toString(value);
    }
}
