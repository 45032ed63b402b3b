/*
 * Shows a days, hours, minutes and seconds countdown to a target time in epoch milliseconds. The
 * target is read from the fragment arguments and compared with System.currentTimeMillis. Each call
 * to initTimer cancels any running CountDownTimer and, when the target is still ahead, starts a
 * new one that ticks once per second. Each tick splits the remaining time with CountdownHelper and
 * writes every part as two digits. The timer starts in onViewCreated and onResume and is cancelled
 * in onPause. setDateToCount swaps the target and restarts the timer.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.utils.CountdownHelper;

import java.util.Locale;

public class CountdownFragment extends Fragment {
    
    /**
     * Pads to at least two digits, so 5 becomes "05"; a value such as 123 keeps all three digits.
     */
    public static final String FORMAT = "%02d";
    
    private static final String SHOW_DAYS_IF_NULL_KEY = "show_date_if_null_key";
    
    private static final String DATE_KEY = "date_key";
    
    private View daysView;
    
    private boolean showDaysIfNull;
    
    /**
     * Makes sure the days row is hidden only once per target. Only setDateToCount sets it back to
     * true.
     */
    private boolean daysVisible = true;
    
    protected CountDownTimer mTimer;
    
    private TextView mDaysValue;
    
    private TextView mHoursValue;
    
    private TextView mMinsValue;
    
    private TextView mSecsValue;
    
    /**
     * A target that is not after the current time, such as the initial 0, starts no timer.
     */
    long dateToCount = 0;
    
    /**
     * Create the fragment through this method, because onViewCreated reads both arguments without
     * a null check.
     */
    public static CountdownFragment newInstance(long dateToCompute, boolean showDaysIfNull) {
        CountdownFragment fragment = new CountdownFragment();
        Bundle args = new Bundle();
        args.putLong(DATE_KEY, dateToCompute);
        args.putBoolean(SHOW_DAYS_IF_NULL_KEY, showDaysIfNull);
        fragment.setArguments(args);
        return fragment;
    }
    
    public static CountdownFragment newInstance(long dateToCompute) {
        return newInstance(dateToCompute, false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.countdown_view, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        daysView = view.findViewById(R.id.days);
        setCountdownLabel(daysView, getString(R.string.__days));
        View hoursView = view.findViewById(R.id.hours);
        setCountdownLabel(hoursView, getString(R.string.__hrs));
        View minsView = view.findViewById(R.id.min);
        setCountdownLabel(minsView, getString(R.string.__min));
        View secsView = view.findViewById(R.id.sec);
        setCountdownLabel(secsView, getString(R.string.__sec));
        
        // All four value views are resolved before initTimer runs, because onTick writes to them.
        mDaysValue = (TextView) daysView.findViewById(R.id.countdown);
        mHoursValue = (TextView) hoursView.findViewById(R.id.countdown);
        mMinsValue = (TextView) minsView.findViewById(R.id.countdown);
        mSecsValue = (TextView) secsView.findViewById(R.id.countdown);
        
        // This replaces any target set through setDateToCount before the view existed.
        dateToCount = getArguments().getLong(DATE_KEY);
        showDaysIfNull = getArguments().getBoolean(SHOW_DAYS_IF_NULL_KEY, false);
        
        initTimer();
    }
    
    public void setCountdownLabel(View parent, String label) {
        ((TextView) parent.findViewById(R.id.countdownLabel)).setText(label);
    }
    
    /**
     * Shows the days row again so that a new, longer countdown can display days even after an
     * earlier one hid them.
     */
    public void setDateToCount(long dateToCount) {
        this.dateToCount = dateToCount;
        daysVisible = true;
        if (daysView != null) {
            daysView.setVisibility(View.VISIBLE);
        }
        
        initTimer();
    }
    
    protected void initTimer() {
        // Cancelling first keeps a single timer running when onViewCreated and onResume both call
        // this method.
        if (mTimer != null) {
            mTimer.cancel();
        }
        
        // When the target has passed, no new timer starts and the fields keep whatever text they
        // last showed.
        if (dateToCount > System.currentTimeMillis()) {
            // For a target 90,500 ms ahead, the timer runs for 90,500 ms and ticks every 1,000 ms.
            long duration = dateToCount - System.currentTimeMillis();
            mTimer = new CountDownTimer(duration, 1000) {
                public void onTick(long millisUntilFinished) {
                    CountdownHelper.CountdownDays countdown = CountdownHelper.onTick(millisUntilFinished);
                    // Once days reach 0, the row is hidden unless showDaysIfNull is set. Ticks
                    // never show it again.
                    if (countdown.days == 0 && !showDaysIfNull && daysVisible) {
                        daysView.setVisibility(View.GONE);
                        daysVisible = false;
                    }
                    // Locale.ENGLISH keeps the output in ASCII digits whatever the device locale
                    // is.
                    mDaysValue.setText(String.format(Locale.ENGLISH, FORMAT, countdown.days));
                    mHoursValue.setText(String.format(Locale.ENGLISH, FORMAT, countdown.hours));
                    mMinsValue.setText(String.format(Locale.ENGLISH, FORMAT, countdown.mins));
                    mSecsValue.setText(String.format(Locale.ENGLISH, FORMAT, countdown.secs));
                }
                
                // Nothing happens at the end, so the display stays at the last tick's values.
                public void onFinish() {
                }
            }.start();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Restarting recomputes the duration from the current clock, so time spent paused is
        // accounted for.
        initTimer();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks from updating the views while the fragment is not in the foreground.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
