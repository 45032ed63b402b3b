/*
 * Describes one timed event from a JSON feed and carries it between components as a Parcelable,
 * with its start time in epoch milliseconds and its length in seconds. The formatting methods turn
 * start_date, and for the interval also duration_seconds, into day names, dates and hour ranges,
 * either in the device time zone or in a named zone that the caller passes. compareTo orders
 * sessions by start time. getFinishTime feeds isFinished, and the type checks feed
 * shouldDisplayInCountdown. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Session implements Parcelable, Comparable<Session> {
    private static final String TAG_RACE_INFO = "RaceInfo";

    private static final String TYPE_QUALIFICATION = "qualification";
    private static final String TYPE_RACE = "Race";
    private static final String TYPE_FREE_PRACTICE = "Free practice";

    public static final String WEC_SESSION = "wec_session";

    private static final String STATUS = "status";
    private static final String ON_CALENDAR = "on_calendar";
    private static final String DURATION_SECONDS = "duration_seconds";
    private static final String ID = "id";
    private static final String NAME_EN = "name_en";
    private static final String EXTERNAL_IDS = "external_ids";
    private static final String NAME_FR = "name_fr";
    private static final String ALKAMEL_SESSION_ID = "alkamel_session_id";
    private static final String TYPE = "type";
    private static final String START_DATE = "start_date";
    private static final String RACE_ID = "race_id";
    private static final String CHRONO_TYPE_Q24H = "Q24H";

    public final String id;
    public final String status;
    public final Boolean on_calendar;
    /**
     * Length in seconds, or -1 when the key is missing; getFinishTime and getTimeIntervalInHours
     * add it to start_date.
     */
    public final int duration_seconds;
    public final String name_en;
    public final long external_ids;
    public final String name_fr;
    public final long alkamel_session_id;
    public final String type;
    /**
     * Epoch milliseconds, or -1 when the key is missing; every formatter and compareTo read this
     * value.
     */
    public final long start_date;
    public final long race_id;
    private final String chronoType;

    public Session(JSONObject json) {
        // Unlike the other strings, id falls back to null instead of an empty string when the key
        // is absent.
        id = json.optString(ID, null);
        status = json.optString(STATUS);
        on_calendar = json.optBoolean(ON_CALENDAR);
        duration_seconds = json.optInt(DURATION_SECONDS, -1);
        name_en = json.optString(NAME_EN);
        external_ids = DataUtil.manageLong(json, EXTERNAL_IDS, WEC_SESSION);
        name_fr = json.optString(NAME_FR);
        alkamel_session_id = json.optLong(ALKAMEL_SESSION_ID, -1);
        type = json.optString(TYPE);
        start_date = json.optLong(START_DATE, -1);
        race_id = json.optLong(RACE_ID, -1);
        chronoType = DataUtil.manageString(json, "chrono_type");
    }

    public Session(Parcel in) {
        id = in.readString();
        status = in.readString();
        // on_calendar travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        on_calendar = in.readByte() != 0;
        duration_seconds = in.readInt();
        name_en = in.readString();
        external_ids = in.readLong();
        name_fr = in.readString();
        alkamel_session_id = in.readLong();
        type = in.readString();
        start_date = in.readLong();
        race_id = in.readLong();
        chronoType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because Parcel values are
        // read back by position, not by name.
        dest.writeString(id);
        dest.writeString(status);
        dest.writeByte((byte) (on_calendar ? 1 : 0));
        dest.writeInt(duration_seconds);
        dest.writeString(name_en);
        dest.writeLong(external_ids);
        dest.writeString(name_fr);
        dest.writeLong(alkamel_session_id);
        dest.writeString(type);
        dest.writeLong(start_date);
        dest.writeLong(race_id);
        dest.writeString(chronoType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel p) {
            return new Session(p);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };


    /**
     * Gives the full weekday, day number, month name and 24-hour time in the default locale, in
     * the named zone only when useTimeZone is set and timeZone is non-empty.
     */
    public String getStartDateWithTimezone(boolean useTimeZone, String timeZone) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start_date);
        Date date = calendar.getTime();

        // kk counts hours 1 to 24, so a session starting at midnight shows "24:00" rather than
        // "00:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM '-' kk':'mm", Locale
                .getDefault());
        if (useTimeZone && !TextUtils.isEmpty(timeZone)) {
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a
            // misspelt zone silently formats in GMT.
            final TimeZone tz = TimeZone.getTimeZone(timeZone);
            simpleDateFormat.setTimeZone(tz);
        } else {
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
        }
        return simpleDateFormat.format(date);
    }

    /**
     * Lets the platform format the weekday and date for the device settings; if formatting throws,
     * the error is logged and an empty string is returned.
     */
    public String getStartDate(Context context) {
        String text = "";
        try {
            text = DateUtils.formatDateTime(context, start_date,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
        } catch (Exception e) {
            Log.e(TAG_RACE_INFO, "getStartDate error", e);
            e.printStackTrace();
        }
        return text;
    }

    public String getStartHour() {
        String startHour = "";
        try {
            // No zone is set on this formatter, so the hour is always in the device's default time
            // zone, unlike the zone-aware methods.
            startHour = new SimpleDateFormat("HH:mm").format(start_date);
        } catch (Exception e) {
            Log.e(TAG_RACE_INFO, "getStartHour error", e);
            e.printStackTrace();
        }
        return startHour;
    }

    /**
     * Builds "start - end" in HH:mm, in the given zone when useTime is set and timeZone is
     * non-empty, and adds a day suffix when the length is at least one whole day. Any exception
     * yields an empty string.
     */
    public String getTimeIntervalInHours(Context context, boolean useTime, String timeZone) {
        String time = "";
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            if (useTime && !TextUtils.isEmpty(timeZone)) {
                final TimeZone tz = TimeZone.getTimeZone(timeZone);
                sdf.setTimeZone(tz);
            }
            final String startTime = sdf.format(start_date);
            // A zero length shows only the start time; a missing length reads as -1, which is
            // non-zero and takes the range branch.
            if (duration_seconds != 0) {
                // Multiplying by 1000L keeps the sum in long arithmetic, so long durations do not
                // overflow int.
                String endTime = sdf.format(start_date + duration_seconds * 1000L);
                // Sessions spanning whole days get a "+N days" suffix
                final int days = duration_seconds / 86400;
                // Example: start 15:00 and duration 90000 s give days = 1 and an end of 16:00,
                // shown as "15:00 - 16:00 (<short days label>+1)".
                if (days > 0) {
                    time = String.format("%s - %s (%s+%d)", startTime, endTime, context.getString(R.string._DaysShort), days);
                } else {
                    time = startTime + " - " + endTime;
                }
            } else {
                time = startTime;
            }
        } catch (Exception e) {
            Log.e(TAG_RACE_INFO, "getTimeIntervalsInHours error", e);
            e.printStackTrace();
        }
        return time;
    }

    public String getDayOfWeek(boolean useTimeZone, String timeZone) {
        return getDayOfWeek(useTimeZone, timeZone, false);
    }

    public String getDayOfWeek(boolean useTimeZone, String timeZone, Boolean displayFullName) {
        // "EEEE" gives the full day name and "EEE" the abbreviated one, both in the default
        // locale.
        final String pattern = displayFullName ? "EEEE" : "EEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale
                .getDefault());
        if (useTimeZone && !TextUtils.isEmpty(timeZone)) {
            final TimeZone tz = TimeZone.getTimeZone(timeZone);
            simpleDateFormat.setTimeZone(tz);
        } else {
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
        }
        return simpleDateFormat.format(start_date);
    }

    public String getName(Context context) {
        // Returns the French name when LocaleHelper reports French as the default language, and
        // the English name otherwise.
        return LocaleHelper.isFrenchDefaultLanguage(context) ? name_fr : name_en;
    }

    @Override
    public int compareTo(Session another) {
        // Sorting with this comparison puts sessions in ascending start time; equal starts compare
        // as equal.
        return Long.valueOf(start_date).compareTo(another.start_date);
    }

    public long getFinishTime() {
        // Example: start 1,000,000 ms and duration 3600 s give 1,000,000 + 3,600,000 = 4,600,000
        // ms; the long multiplier keeps durations past about 24.8 days from overflowing int.
        return start_date + duration_seconds * 1000L;
    }

    public boolean isFinished() {
        // Compares against the wall clock, so the answer changes over time for the same object.
        return getFinishTime() < System.currentTimeMillis();
    }

    public boolean isRace() {
        // The type checks use exact, case-sensitive matches against their constants, so any other
        // spelling matches none of them.
        return TYPE_RACE.equals(type);
    }

    public boolean isQualification() {
        return TYPE_QUALIFICATION.equals(type);
    }

    public boolean isFreePractice() {
        return TYPE_FREE_PRACTICE.equals(type);
    }

    public boolean shouldDisplayInCountdown() {
        // Every session type except free practice counts for the countdown, including types that
        // match none of the constants.
        return !isFreePractice();
    }

    public boolean isNewQualification() {
        // The match ignores case, and a null chronoType simply gives false.
        return CHRONO_TYPE_Q24H.equalsIgnoreCase(chronoType);
    }
}
