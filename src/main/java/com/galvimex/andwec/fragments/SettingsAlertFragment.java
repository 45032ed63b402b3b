/*
 * Runs the settings screen: switches for notifications, VOD alerts and no-spoiler mode are
 * persisted through PrefsHelper, a language spinner applies a confirmed choice and restarts the
 * app at SplashActivity, five issue buttons open a bug-report email, and two links open the
 * tutorial and the terms page. One onCheckedChanged handler tells the switches apart by identity.
 * currentLangPosInSpinner holds the confirmed language index. Closing the confirm dialog resets
 * the spinner to it, so cancelling reverts the selection and confirming keeps it.
 */
package com.galvimex.andwec.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.galvimex.andwec.AppSettings;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.SplashActivity;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.StringsSpinnerAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.phone.WebActivity;
import com.galvimex.andwec.views.IssueButton;
import com.galvimex.utils.AlphaButton;
import com.galvimex.utils.Utils;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsAlertFragment extends MelsazaDataFragment implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Hidden in onViewCreated and not shown anywhere in this class.
     */
    private ProgressBar progressBar = null;
    private AlphaButton buttonReportIssue = null;
    private SwitchCompat switchAlert = null;
    private SwitchCompat switchNoSpoiler = null;
    private SwitchCompat mVodSwitch;
    private TextView seeTutorialView;
    private TextView termsOfUseView;
    private Spinner languagesSpinner;
    /**
     * Index into LANGUAGES of the confirmed language; selecting any other index opens the
     * confirmation dialog.
     */
    private int currentLangPosInSpinner = 0;

    public static final String CARRIER_RETURN = "\n";
    /**
     * Parallel to LANGUAGES_RES: index i names the same language in both arrays, so a new language
     * must go at the same index in each.
     */
    private static final String[] LANGUAGES = new String[]{
            LocaleHelper.FRENCH_CODE,
            LocaleHelper.ENGLISH_CODE,
            "es",
            LocaleHelper.ITALIAN_CODE,
            LocaleHelper.JAPAN_CODE,
            "pt",
            "ar",
            LocaleHelper.GERMAN_CODE,
            LocaleHelper.CHINA_CODE
    };
    private static final int[] LANGUAGES_RES = new int[]{
            R.string.settings_language_name_fr,
            R.string.settings_language_name_en,
            R.string.settings_language_name_es,
            R.string.settings_language_name_it,
            R.string.settings_language_name_jp,
            R.string.settings_language_name_pt,
            R.string.settings_language_name_ar,
            R.string.settings_language_name_de,
            R.string.settings_language_name_zh
    };
    /**
     * The first line is the "change to" prompt and the second is the chosen language's name.
     */
    private static final String CHANGE_LANG_DIALOG_DESC_FORMAT = "%s\n%s";

    public static Fragment newInstance() {
        return new SettingsAlertFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alerts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isPhone = isPhone();
        // On phones the in-layout title is hidden.
        if (isPhone) {
            view.findViewById(R.id.TextViewAlertsTitle).setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) view.findViewById(R.id.ProgressBarAlertsLoaderProgress);
        buttonReportIssue = (AlphaButton) view.findViewById(R.id.AlphaImageButtonAlertsReportIssue);
        switchAlert = (SwitchCompat) view.findViewById(R.id.switch_alerts);
        // Checked before the listener is attached, so the initial state does not reach
        // onCheckedChanged.
        switchAlert.setChecked(PrefsHelper.isNotificationAllow(getActivity()));

        progressBar.setVisibility(View.GONE);
        setupReportBugViews();

        switchAlert.setOnCheckedChangeListener(this);

        mVodSwitch = (SwitchCompat) view.findViewById(R.id.fragment_settings_vod_switch);
        // Here the listener is attached before setChecked, so restoring a stored true value fires
        // onCheckedChanged, which writes back the same value.
        mVodSwitch.setOnCheckedChangeListener(this);
        mVodSwitch.setChecked(PrefsHelper.isVodAlertEnable(getActivity()));
        switchNoSpoiler = (SwitchCompat) view.findViewById(R.id.fragment_settings_no_spoiler_switch);
        switchNoSpoiler.setOnCheckedChangeListener(this);
        switchNoSpoiler.setChecked(PrefsHelper.isNoSpoilerModeEnabled(getContext()));
        setupLanguages(view);

        seeTutorialView = (TextView) view.findViewById(R.id.tutorial_button);
        seeTutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tutorialIntent = IntentActionHelper.getTutorialActivityIntent(getContext());
                startActivity(tutorialIntent);
            }
        });
        termsOfUseView = (TextView) view.findViewById(R.id.settings_terms);
        termsOfUseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebActivity.getLaunchIntent(getActivity(), getString(R.string.settings_terms_link)));
            }
        });
    }

    private void setupLanguages(View view) {
        // Falls back to the language_android string when no language is stored.
        final String currentCode = PrefsHelper.getUserLang(getContext()) == null ? getString(R.string.language_android) : PrefsHelper.getUserLang(getContext());
        languagesSpinner = (Spinner) view.findViewById(R.id.languages_spinner);
        // Stays 0 (the French entry) when no code matches; a stored "es" gives index 2.
        currentLangPosInSpinner = 0;
        ArrayList<String> langNames = new ArrayList<String>();
        for (int i = 0; i < LANGUAGES_RES.length; i++) {
            final String strValue = getString(LANGUAGES_RES[i]);
            langNames.add(strValue);
            if (TextUtils.equals(currentCode, LANGUAGES[i])) {
                currentLangPosInSpinner = i;
            }
        }
        StringsSpinnerAdapter adapterForPhone = new StringsSpinnerAdapter(langNames);
        languagesSpinner.setAdapter(adapterForPhone);
        // The listener is attached after this, and onItemSelected ignores the current index, so
        // neither this nor the later resets open the dialog.
        languagesSpinner.setSelection(currentLangPosInSpinner);
        languagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != currentLangPosInSpinner) {
                    // The position indexes both arrays, giving the display name and the code.
                    showChangeLangConfirmDialog(position, getString(LANGUAGES_RES[position]), LANGUAGES[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupReportBugViews() {
        View.OnClickListener buttonsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five issue buttons must be IssueButton views; the button's share text
                // becomes the end of the email subject.
                IssueButton ib = (IssueButton) v;
                CharSequence txt = ib.getTextToShare();
                sendEmail(txt);
            }
        };

        findViewById(R.id.issue_account_button).setOnClickListener(buttonsListener);
        findViewById(R.id.issue_app_button).setOnClickListener(buttonsListener);
        findViewById(R.id.issue_other_button).setOnClickListener(buttonsListener);
        findViewById(R.id.issue_pack_button).setOnClickListener(buttonsListener);
        findViewById(R.id.issue_video_button).setOnClickListener(buttonsListener);
    }

    private void showChangeLangConfirmDialog(final int posInSpinner, String langName, final String langCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(String.format(CHANGE_LANG_DIALOG_DESC_FORMAT, getString(R.string.settings_language_change_to), langName));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.settings_language_dialog_deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissal triggers the dismiss listener, which puts the spinner back on the
                // confirmed index.
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.settings_language_dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Updated before the dialog closes, so the dismiss listener keeps the new
                // selection.
                currentLangPosInSpinner = posInSpinner;
                activateLang(langCode);
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every way the dialog closes, including back and outside taps.
                languagesSpinner.setSelection(currentLangPosInSpinner);
            }
        });
        alertDialog.show();
    }

    /**
     * Saves the code, applies the locale, then starts SplashActivity with CLEAR_TASK and NEW_TASK
     * so the existing task is cleared and screens are rebuilt in the new language.
     */
    private void activateLang(String langCode) {
        PrefsHelper.setUserLang(getContext(), langCode);
        LocaleHelper.setLocale(langCode, getContext());
        final Intent intent = new Intent(getContext(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void sendEmail(CharSequence subject) {
        Init init = MelsazaApplication.getInit(getActivity());

        // If the package lookup throws, the exception is ignored and the version line reads " (0)"
        // after an empty name.
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }
        // The body starts with two blank lines, then one label: value line each for device model,
        // OS release and app version.
        StringBuilder message = new StringBuilder();
        message.append(CARRIER_RETURN);
        message.append(CARRIER_RETURN);
        message.append(getString(R.string.__report_device));
        message.append(":");
        message.append(" ");
        message.append(Build.MODEL);
        message.append(CARRIER_RETURN);
        message.append(getString(R.string.__report_os_version));
        message.append(":");
        message.append(" ");
        message.append(Build.VERSION.RELEASE);
        message.append(CARRIER_RETURN);
        message.append(getString(R.string.__report_app_version));
        message.append(":");
        message.append(" ");
        message.append(versionName);
        message.append(" (");
        message.append(versionCode);
        message.append(")");
        String country = Locale.getDefault().getCountry();
        // A country line is added only when the default locale has a region.
        if (!TextUtils.isEmpty(country)) {
            message.append(CARRIER_RETURN);
            message.append("Country: ");
            message.append(country);
        }
        String pushToken = "";
        if (!TextUtils.isEmpty(pushToken)) {
            message.append(CARRIER_RETURN);
            message.append(getString(R.string.__report_push_token));
            message.append(": ");
        }
        message.append(CARRIER_RETURN);
        message.append(CARRIER_RETURN);

        // The subject is the formatted app-specific prefix (24h Le Mans mode or regular), a space,
        // then the button's text.
        subject = getString(R.string.__issue_mail_format_android,
                AppSettings.is24hLeMansMode() ? getString(R.string.__issue_mail_app_name_24h)
                        : getString(R.string.__issue_mail_app_name_regular)) + " " + subject;

        // The recipient comes from the init bug_report_email field.
        Intent intent = Utils.getShareByEmailIntent(getActivity(),
                init.bug_report_email,
                subject.toString(),
                message.toString(),
                getString(R.string.__report_an_issue));
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchAlert) {
            // The stored value is compared so that only a real change calls OneSignal;
            // disablePush(false) turns push on.
            final boolean wasChecked = PrefsHelper.isNotificationAllow(getActivity());
            if (isChecked && !wasChecked) {
                OneSignal.disablePush(false);
                PrefsHelper.setNotificationAllow(getContext(), true);
            } else if (!isChecked && wasChecked) {
                OneSignal.disablePush(true);
                PrefsHelper.setNotificationAllow(getContext(), false);
            }
        } else if (buttonView == mVodSwitch) {
            // The VOD and no-spoiler switches store their new state directly.
            PrefsHelper.enableVodAlert(getActivity(), isChecked);
        } else if (buttonView == switchNoSpoiler) {
            PrefsHelper.setNoSpoilerMode(getActivity(), isChecked);
        }
    }

    @Override
    public void onResume() {
        // Re-reads the stored no-spoiler value on every resume; the attached listener then writes
        // that same value back.
        switchNoSpoiler.setChecked(PrefsHelper.isNoSpoilerModeEnabled(getContext()));
        super.onResume();
    }
}
