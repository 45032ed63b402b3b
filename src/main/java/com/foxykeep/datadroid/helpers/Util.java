package com.foxykeep.datadroid.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.foxykeep.datadroid.R;

/**
 * Dialog helpers, and the switcher of a screen: a ViewSwitcher (id viewSwitcher unless given)
 * whose child 0 is the loader and child 1 the content, in which a TextView with id empty, when
 * present, shows the no-results message in place of the view with id list. Null roots and missing
 * views are ignored.
 */
public final class Util {
    private static final int LOADING = 0;
    private static final int CONTENT = 1;

    private Util() {
    }

    public static void showAlertDialogWithOkButton(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The listener gets both buttons.
     */
    public static void showAlertDialogWithDualChoice(Context context, String message, int positiveRes, int negativeRes,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveRes, listener)
                .setNegativeButton(negativeRes, listener)
                .show();
    }

    public static void showAlertDialogWithDualChoice(Context context, int messageRes, int positiveRes, int negativeRes,
            DialogInterface.OnClickListener listener) {
        showAlertDialogWithDualChoice(context, context.getString(messageRes), positiveRes, negativeRes, listener);
    }

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows the content.
     */
    public static void switchViewSwitcher(View root) {
        switchViewSwitcher(root, CONTENT);
    }

    public static void switchViewSwitcher(View root, int child) {
        show(root, R.id.viewSwitcher, child, 0);
    }

    public static void switchViewSwitcher(Activity activity) {
        switchViewSwitcherWithId(activity, R.id.viewSwitcher);
    }

    public static void switchViewSwitcherWithId(Activity activity, int switcherId) {
        show(getRoot(activity), switcherId, CONTENT, 0);
    }

    public static void setLoadingViewSwitcher(View root) {
        switchViewSwitcher(root, LOADING);
    }

    public static void setLoadingViewSwitcher(Activity activity) {
        show(getRoot(activity), R.id.viewSwitcher, LOADING, 0);
    }

    /**
     * Shows the content with the no-results message.
     */
    public static void setNoResults(View root) {
        setNoResults(root, R.string.__no_data);
    }

    public static void setNoResults(View root, int messageRes) {
        show(root, R.id.viewSwitcher, CONTENT, messageRes);
    }

    public static void setNoResults(Activity activity) {
        setNoResultsWithId(activity, R.id.viewSwitcher);
    }

    public static void setNoResultsWithId(Activity activity, int switcherId) {
        show(getRoot(activity), switcherId, CONTENT, R.string.__no_data);
    }

    private static View getRoot(Activity activity) {
        return activity != null ? activity.findViewById(android.R.id.content) : null;
    }

    /**
     * Shows the child; the empty text shows messageRes and hides the list, or is hidden when it is 0.
     */
    private static void show(View root, int switcherId, int child, int messageRes) {
        ViewAnimator switcher = root != null ? (ViewAnimator) root.findViewById(switcherId) : null;
        if (switcher == null) {
            return;
        }
        switcher.setDisplayedChild(child);
        TextView empty = switcher.findViewById(R.id.empty);
        if (empty != null) {
            if (messageRes != 0) {
                empty.setText(messageRes);
            }
            empty.setVisibility(messageRes != 0 ? View.VISIBLE : View.GONE);
        }
        View list = switcher.findViewById(R.id.list);
        if (list != null) {
            list.setVisibility(messageRes != 0 ? View.GONE : View.VISIBLE);
        }
    }
}
