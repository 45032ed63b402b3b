/*
 * A dialog shown when no live session is running. It gives the race title and country, the session
 * name with a "starts in" label, and a days, hours, minutes and seconds countdown to the session
 * start. A CountDownTimer rewrites the four value views each second from session.start_date minus
 * the current time. It starts in onCreateDialog, is cancelled in onPause and is rebuilt in
 * onResume, so after a pause it counts from the fresh clock time. The buttons close the dialog or
 * open the settings screen to turn on notifications.
 */
package com.galvimex.andwec.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.utils.CountdownHelper;

public class NoLiveDialogFragment extends DialogFragment {

    private static final String EXTRA_RACE = "race";
    private static final String EXTRA_SESSION = "session";

    public static final String FM_TAG = "NoLiveDialogFragment";

    /**
     * Pads to at least two digits: 5 becomes "05", while 123 stays "123".
     */
    public static final String FORMAT = "%02d";

    private TextView mDaysValue;
    private TextView mHoursValue;
    private TextView mMinsValue;
    private TextView mSecsValue;
    /**
     * Set in onCreateDialog; initTimer reads it, so no timer starts until the dialog has been
     * built.
     */
    private Session session;
    protected CountDownTimer mTimer;

    public static NoLiveDialogFragment newInstance(RaceInfo race, Session session) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_SESSION, session);
        arguments.putParcelable(EXTRA_RACE, race);

        NoLiveDialogFragment fragment = new NoLiveDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_no_live_dialog);

        // Either argument may be null; the title updates below are guarded, while CountryHelper
        // receives the race as it is.
        RaceInfo race = getArguments().getParcelable(EXTRA_RACE);
        session = getArguments().getParcelable(EXTRA_SESSION);

        // set country name/icon
        TextView countryTextView = (TextView) dialog.findViewById(R.id.country_name);
        ImageView countryImageView = (ImageView) dialog.findViewById(R.id.country_flag);
        CountryHelper.setCountry(getContext(), race, countryImageView, countryTextView);

        boolean isFrenchLanguage = LocaleHelper.isFrenchDefaultLanguage(getContext());

        if (race != null) {
            ((TextView) dialog.findViewById(R.id.race_title)).setText(race.getName(isFrenchLanguage));
        }

        if (session != null) {
            ((TextView) dialog.findViewById(R.id.session_title)).setText(session.getName(getContext()) + " " + getString(R.string.text_starts_in) + ":");
        }

        // Each block holds its own countdownLabel and countdown views with shared ids, so lookups
        // are scoped to that block.
        View daysView = dialog.findViewById(R.id.days);
        View hoursView = dialog.findViewById(R.id.hours);
        View minsView = dialog.findViewById(R.id.min);
        View secsView = dialog.findViewById(R.id.sec);

        // set views label
        setCountdownLabel(daysView, getString(R.string.__days));
        setCountdownLabel(hoursView, getString(R.string.__hrs));
        setCountdownLabel(minsView, getString(R.string.__min));
        setCountdownLabel(secsView, getString(R.string.__sec));

        mDaysValue = (TextView) daysView.findViewById(R.id.countdown);
        mHoursValue = (TextView) hoursView.findViewById(R.id.countdown);
        mMinsValue = (TextView) minsView.findViewById(R.id.countdown);
        mSecsValue = (TextView) secsView.findViewById(R.id.countdown);

        // onResume calls initTimer again. Because that call cancels this timer first, only one
        // timer ever updates the views.
        initTimer();

        // dismiss dialog
        dialog.findViewById(R.id.close_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                NoLiveDialogFragment.this.dismiss();
            }
        });

        // enable push notifications
        dialog.findViewById(R.id.enable_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentActionHelper.getSettingsIntent(v.getContext()));
            }
        });

        return dialog;
    }

    public void setCountdownLabel(View container, String label) {
        ((TextView) container.findViewById(R.id.countdownLabel)).setText(label);
    }

    /**
     * Cancelling the previous timer first keeps repeated calls from leaving two timers writing to
     * the same views.
     */
    protected void initTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (session != null) {
            final String format = FORMAT;
            // For example, a session starting 90 seconds from now gives a 90000 ms timer that
            // ticks every 1000 ms. If the start has already passed, the value is zero or negative,
            // so CountDownTimer goes straight to onFinish and the digits are never written.
            final long timeLeft = session.start_date - System.currentTimeMillis();
            mTimer = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // CountdownHelper splits the remaining milliseconds into the four units.
                    CountdownHelper.CountdownDays dateMap = CountdownHelper.onTick(millisUntilFinished);
                    mDaysValue.setText(String.format(format, dateMap.days));
                    mHoursValue.setText(String.format(format, dateMap.hours));
                    mMinsValue.setText(String.format(format, dateMap.mins));
                    mSecsValue.setText(String.format(format, dateMap.secs));
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates while paused; onResume starts a new timer from the current time.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
