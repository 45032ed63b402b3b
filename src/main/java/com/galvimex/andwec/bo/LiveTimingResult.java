/*
 * Holds one live-timing snapshot for a session: the ranked list of cars as LiveTiming rows plus
 * session info, race status, safety car flag, weather and temperatures. It is built from the
 * feed's JSON or from a Parcel, and writeToParcel writes fields in the order the Parcel
 * constructor reads them. getStatus turns the status text and safety car flag into a RACE_STATUS
 * value, and the color, label and image helpers each switch on that value, so a new status has to
 * be recognised in getStatus before those helpers can show it.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTimingResult implements Parcelable {
    private static final String AIR_TEMP = "air_temp";
    private static final String TRACK_TEMP = "track_temp";
    private static final String WIND_DIRECTION = "wind_direction";
    private static final String WIND_SPEED = "wind_speed";
    private static final String HUMIDITY = "humidity";
    private static final String PRESSURE = "pressure";
    private static final String RACE_ID = "race_id";
    /**
     * Status values compared ignoring case in getStatus, so CHK's "Chk" also matches "chk".
     * SAFETY_CAR1 has the same text as the private SAFETY_CAR key below but is used as a status
     * value, while SAFETY_CAR names the integer flag.
     */
    public static final String GREEN = "green";
    public static final String FCY = "full_yellow";
    public static final String OFF = "off";
    public static final String RED = "red";
    public static final String CHK = "Chk";
    public static final String YELLOW = "yellow";
    public static final String SAFETY_CAR1 = "safety_car";
    public static final String WEC_SESSION = "wec_session";
    private static final String SAFETY_CAR = "safety_car";
    private static final String WEATHER = "weather";
    private static final String EXTERNAL_IDS = "external_ids";
    private static final String ORIGINAL_TIMESTAMP = "original_timestamp";
    private static final String STATUS = "status";
    private static final String ELASPED = "elapsed";
    private static final String SESSION = "session";
    private static final String RANKS = "ranks";
    /**
     * Appends the Celsius unit to the raw temperature text, so "24" becomes "24°C".
     */
    private final String TEMP_FORMAT = "%s°C";
    public final Session session;
    public final int elasped;
    public final String status;
    public final String original_timestamp;
    public final long external_ids;
    public final String weather;
    public final int safety_car;
    public final String race_id;
    /**
     * Starts empty and stays empty when the JSON has no ranks array; the Parcel constructor
     * replaces it with a new list.
     */
    public ArrayList<LiveTiming> ranks = new ArrayList();
    public final static Creator<LiveTimingResult> CREATOR = new Creator<LiveTimingResult>() {
        @Override
        public LiveTimingResult createFromParcel(Parcel source) {
            return new LiveTimingResult(source);
        }

        @Override
        public LiveTimingResult[] newArray(int size) {
            return new LiveTimingResult[size];
        }
    };
    private String airTemp;
    private String trackTemp;

    /**
     * Each entry of the ranks array becomes a LiveTiming built with the favorite set stored for
     * the current competition name, read from preferences once per entry.
     */
    public LiveTimingResult(Context context, JSONObject result) {
        JSONArray ranksJson = result.optJSONArray(RANKS);
        if (ranksJson != null) {
            for (int i = 0; i < ranksJson.length(); i++) {
                Set<String> favorite = PrefsHelper.getFavorites(context, MelsazaApplication.getInit(context).getCompetitionName(context));
                ranks.add(new LiveTiming(favorite, context, ranksJson.optJSONObject(i)));
            }
        }

        // session is null when the key is absent.
        session = result.has(SESSION) ? new Session(result.optJSONObject(SESSION)) : null;
        // Integer fields use -1 when missing, so safety_car is -1 rather than 0 when the feed
        // omits it; getStatus treats only 1 as a safety car.
        elasped = result.optInt(ELASPED, -1);
        status = result.optString(STATUS);
        original_timestamp = result.optString(ORIGINAL_TIMESTAMP);
        external_ids = DataUtil.manageLong(result, EXTERNAL_IDS, WEC_SESSION);
        weather = result.optString(WEATHER);
        safety_car = result.optInt(SAFETY_CAR, -1);
        // Passes null as the fallback, so race_id is null when absent, whereas the other optString
        // calls fall back to an empty string.
        race_id = result.optString(RACE_ID, null);

        airTemp = result.optString(AIR_TEMP);
        trackTemp = result.optString(TRACK_TEMP);
    }

    /**
     * Reads in the order writeToParcel writes; readList rebuilds the LiveTiming entries with
     * LiveTiming's class loader.
     */
    public LiveTimingResult(Parcel in) {
        in.readList(ranks = new ArrayList<>(), LiveTiming.class.getClassLoader());
        session = in.readParcelable(Session.class.getClassLoader());
        elasped = in.readInt();
        status = in.readString();
        original_timestamp = in.readString();
        external_ids = in.readLong();
        weather = in.readString();
        safety_car = in.readInt();
        race_id = in.readString();

        airTemp = in.readString();
        trackTemp = in.readString();
    }

    /**
     * A safety_car flag of 1 wins over the status text, so safety_car 1 with status "green" gives
     * SAFETY_CAR. Otherwise the text is matched ignoring case, and any other value, including an
     * empty one, gives OFF.
     */
    public RACE_STATUS getStatus() {
        if (safety_car == 1) {
            return RACE_STATUS.SAFETY_CAR;
        } else {
            if (status.equalsIgnoreCase(GREEN)) {
                return RACE_STATUS.GREEN;
            } else if (status.equalsIgnoreCase(OFF)) {
                return RACE_STATUS.OFF;
            } else if (status.equalsIgnoreCase(CHK)) {
                return RACE_STATUS.CHK;
            } else if (status.equalsIgnoreCase(RED)) {
                return RACE_STATUS.RED;
            } else if (status.equalsIgnoreCase(YELLOW)) {
                return RACE_STATUS.YELLOW;
            } else if (status.equalsIgnoreCase(SAFETY_CAR1)) {
                return RACE_STATUS.SAFETY_CAR;
            } else if (status.equalsIgnoreCase(FCY)) {
                return RACE_STATUS.FCY;
            }
        }
        return RACE_STATUS.OFF;
    }

    /**
     * CHK has no case here and takes the default grey, the same as OFF; safety car, yellow and
     * full-course yellow share orange.
     */
    public int getRaceStatusColor(Context context) {
        RACE_STATUS status = getStatus();
        switch (status) {
            case OFF:
                return context.getResources().getColor(R.color.status_race_grey);
            case GREEN:
                return context.getResources().getColor(R.color.status_race_green);
            case RED:
                return context.getResources().getColor(R.color.status_race_red);
            case SAFETY_CAR:
            case YELLOW:
            case FCY:
                return context.getResources().getColor(R.color.status_race_orange);
            default:
                return context.getResources().getColor(R.color.status_race_grey);
        }
    }

    /**
     * Returns an empty string when context is null; CHK reaches the default and gets
     * __track_status_5, the only label no other state uses.
     */
    public String getRaceStatus(Context context) {
        if (context != null) {
            RACE_STATUS status = getStatus();
            switch (status) {
                case OFF:
                    return context.getString(R.string.__track_status_3);
                case GREEN:
                    return context.getString(R.string.__track_status_0);
                case YELLOW:
                    return context.getString(R.string.__track_status_1);
                case SAFETY_CAR:
                    return context.getString(R.string.__track_status_4);
                case RED:
                    return context.getString(R.string.__track_status_2);
                case FCY:
                    return context.getString(R.string.__track_status_6);
                default:
                    return context.getString(R.string.__track_status_5);
            }
        }
        return "";
    }

    /**
     * Returns 0, which is not a valid resource id, for OFF and any state without an image, marking
     * that nothing is to be shown.
     */
    public int getRaceStatusImage() {

        RACE_STATUS status = getStatus();
        switch (status) {
            case GREEN:
                return R.drawable.race_status_green;
            case YELLOW:
                return R.drawable.race_status_yellow;
            case RED:
                return R.drawable.race_status_red;
            case SAFETY_CAR:
                return R.drawable.race_status_safety_car;
            case FCY:
                return R.drawable.race_status_fcy;
            case CHK:
                return R.drawable.highlight_arrivee;
            case OFF:
            default:
                return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Temperatures go last, after race_id, matching the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(ranks);
        dest.writeParcelable(session, 0);
        dest.writeInt(elasped);
        dest.writeString(status);
        dest.writeString(original_timestamp);
        dest.writeLong(external_ids);
        dest.writeString(weather);
        dest.writeInt(safety_car);
        dest.writeString(race_id);

        dest.writeString(airTemp);
        dest.writeString(trackTemp);
    }

    /**
     * From JSON the text is never null, since optString falls back to an empty string; the null
     * check covers values read back from a Parcel.
     */
    public String getAirTemperature() {
        if (airTemp == null) return "";
        return String.format(TEMP_FORMAT, airTemp);
    }

    public String getTrackTemperature() {
        if (trackTemp == null) return "";
        return String.format(TEMP_FORMAT, trackTemp);
    }

    /**
     * OFF is also the fallback of getStatus for unrecognised status text.
     */
    public enum RACE_STATUS {
        OFF, GREEN, YELLOW, SAFETY_CAR, RED, CHK, FCY
    }
}
