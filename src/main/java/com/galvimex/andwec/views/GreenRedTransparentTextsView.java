/*
 * Draws a comparison bar from lap times given as "m:ss.SSS" strings. It has a green text segment
 * and a red view whose widths are fractions of this view's own width. setDriversTimes splits a
 * weight between two drivers' times and shows their average. setLapsTimes shows the better lap and
 * a "+" gap whose red width scales with that gap. Both pass text and weights to setUi, which
 * stores the weights and applies the widths after layout, once getWidth is known.
 */
package com.galvimex.andwec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andwec.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GreenRedTransparentTextsView extends RelativeLayout {

    public static final float TWO_DRIVERS_MIN_WEIGHT = 0.55f;
    public static final float TWO_DRIVERS_DIFF_WEIGHT = 0.24999999f; // max weight = 0.8f

    public static final float AVERAGE_DRIVERS_MIN_WEIGHT = 0.2f;

    public static final float MIN_BEST_LAP_WEIGHT = 0.5f;
    public static final float MAX_LAPS_DIFF_WEIGHT = 0.3f; // max weight = 0.8f

    public static final float MAX_BEST_LAP_WEIGHT = 0.7f;

    /**
     * With UTC as the zone, a Date built from an elapsed millisecond count formats as that
     * duration, with no local offset added.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("m:ss.SSS");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    TextView greenTextView;
    TextView redTextView;
    TextView transparentTextView;
    View redTimeView;

    float greenWeight;
    float redWeight;

    public GreenRedTransparentTextsView(Context context) {
        super(context);
        init();
    }

    public GreenRedTransparentTextsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GreenRedTransparentTextsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static long getTimeInMilliseconds(String time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(dateFormat.parse(time));
            // Only minutes, seconds and milliseconds are summed. For example, "1:23.456" gives
            // 60000 + 23000 + 456 = 83456. A parse failure returns 0, which both setters treat as
            // a missing time.
            return calendar.get(Calendar.MINUTE) * 60 * 1000 + calendar.get(Calendar.SECOND)
                    * 1000 + calendar.get(Calendar.MILLISECOND);
        } catch (ParseException e) {
            return 0;
        }
    }

    public void setDriversTimes(String firstTime, String secondTime, long minLapTime, long maxLapTime) {
        float firstTimeInMilliseconds = getTimeInMilliseconds(firstTime);
        float secondTimeInMilliseconds = getTimeInMilliseconds(secondTime);

        long averageTimesDiff = maxLapTime - minLapTime;
        float greenWeight;
        if (averageTimesDiff != 0) {
            // The sum of both times is scaled into the min..max range. For example, 80000 + 82000
            // with min 150000 and max 170000 gives 0.6, so greenWeight is 0.55 + 0.25 × 0.6 ≈ 0.7.
            // Nothing clamps this, so a sum outside the range gives a weight outside 0.55..0.8.
            float normalizedTime =
                    (firstTimeInMilliseconds + secondTimeInMilliseconds - minLapTime)
                            / averageTimesDiff;
            greenWeight =
                    TWO_DRIVERS_MIN_WEIGHT + TWO_DRIVERS_DIFF_WEIGHT * normalizedTime;
        } else {
            greenWeight = TWO_DRIVERS_MIN_WEIGHT + TWO_DRIVERS_DIFF_WEIGHT;
        }

        float averageLapTime = (firstTimeInMilliseconds + secondTimeInMilliseconds) / 2;
        String averageTime = dateFormat.format(new Date((long) averageLapTime));

        if (firstTimeInMilliseconds + secondTimeInMilliseconds != 0) {
            float allTimes = firstTimeInMilliseconds + secondTimeInMilliseconds;
            // Both times share greenWeight in proportion to their size. In the example, green is
            // 80000/162000 × 0.7 ≈ 0.346 and red is ≈ 0.354.
            float greenTimeWeight = (firstTimeInMilliseconds / allTimes) * greenWeight;
            float redTimeWeight = (secondTimeInMilliseconds / allTimes) * greenWeight;
            setUi(firstTime, secondTime, averageTime, greenTimeWeight, redTimeWeight);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void setLapsTimes(String firstTime, String secondTime, long minLapTime, long maxLapTime,
            long bestTime) {
        String bestTimeFormat = firstTime;
        float firstTimeInMilliseconds = getTimeInMilliseconds(firstTime);
        float secondTimeInMilliseconds = getTimeInMilliseconds(secondTime);
        // The second time replaces the first only if it parsed to a nonzero value and is faster.
        // In that case diff later becomes 0.
        if (secondTimeInMilliseconds < firstTimeInMilliseconds
                && secondTimeInMilliseconds != 0) {
            bestTimeFormat = secondTime;
            firstTimeInMilliseconds = secondTimeInMilliseconds;
        }

        long averageTimesDiff = maxLapTime - minLapTime;
        float greenWeight;
        if (averageTimesDiff != 0) {
            // The better lap maps linearly from min..max onto weights 0.5..0.7. When min equals
            // max, the weight is fixed at the top value, 0.7.
            greenWeight =
                    MIN_BEST_LAP_WEIGHT + (MAX_BEST_LAP_WEIGHT - MIN_BEST_LAP_WEIGHT) * ((firstTimeInMilliseconds - minLapTime)
                            / averageTimesDiff);
        } else {
            greenWeight = MIN_BEST_LAP_WEIGHT + (MAX_BEST_LAP_WEIGHT - MIN_BEST_LAP_WEIGHT);
        }

        float diff = secondTimeInMilliseconds - firstTimeInMilliseconds;
        if (secondTimeInMilliseconds == 0) {
            diff = 0;
        }

        float redWeight;
        if (bestTime != 0) {
            long bestTimeLocal;
            if (bestTime > firstTimeInMilliseconds) {
                bestTimeLocal = (long) firstTimeInMilliseconds;
            } else {
                bestTimeLocal = bestTime;
            }
            // The gap is measured against the smaller of bestTime and the better lap, and capped
            // at 0.3. For example, a gap of 4000 against 80000 gives 4000/80000 × 0.3 = 0.015.
            redWeight =
                    diff < bestTimeLocal ? diff / bestTimeLocal * MAX_LAPS_DIFF_WEIGHT
                            : MAX_LAPS_DIFF_WEIGHT;
        } else {
            redWeight = 0;
        }

        String diffTime;
        // Gaps under a minute print as seconds, such as "+4.000". Longer gaps print with minutes,
        // such as 65432 giving "+1:05.432".
        if (diff < 1000 * 60) {
            diffTime = String.format("+%d.%03d", (long) diff / 1000, (long) diff % 1000);
        } else {
            diffTime = String.format("+%d:%02d.%03d", (int) diff / (1000 * 60),
                    (int) (diff % (1000 * 60)) / 1000, (int) diff % 1000);
        }

        if (firstTimeInMilliseconds != 0) {
            setUi(bestTimeFormat, diffTime, null, greenWeight, redWeight);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    private void setUi(String firstTime, String secondTime, String transparentTime, float greenViewWeight,
            float redViewWeight) {
        this.greenWeight = greenViewWeight;
        this.redWeight = redViewWeight;

        greenTextView.setText(firstTime);
        redTextView.setText(secondTime);
        transparentTextView.setText(transparentTime);

        // Width is 0 before layout, so the widths are applied in a posted runnable, which runs
        // after pending layout.
        post(new Runnable() {
            @Override
            public void run() {
                setGreenAndRedWidths(getWidth());
            }
        });
    }

    private void setGreenAndRedWidths(int parentWidth) {
        // A zero width leaves both views' current layout params unchanged.
        if (parentWidth != 0) {
            RelativeLayout.LayoutParams greenTextViewParams =
                    (RelativeLayout.LayoutParams) greenTextView.getLayoutParams();
            greenTextViewParams.width = (int) (greenWeight * parentWidth);
            greenTextView.setLayoutParams(greenTextViewParams);

            RelativeLayout.LayoutParams redTimeViewParams =
                    (RelativeLayout.LayoutParams) redTimeView.getLayoutParams();
            redTimeViewParams.width = (int) (redWeight * parentWidth);
            redTimeView.setLayoutParams(redTimeViewParams);
        }
    }

    private void init() {
        // Attaches the inflated children to this layout. It must run before any setter, because
        // the setters use these four fields.
        LayoutInflater.from(getContext()).inflate(R.layout.green_red_transp_view, this, true);
        greenTextView = (TextView) findViewById(R.id.green_text_view);
        redTextView = (TextView) findViewById(R.id.red_text_view);
        transparentTextView = (TextView) findViewById(R.id.transparent_text_view);
        redTimeView = findViewById(R.id.red_view);
    }
}
