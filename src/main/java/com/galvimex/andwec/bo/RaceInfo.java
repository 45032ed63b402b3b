/*
 * Holds one race event parsed from a JSON object and lets it travel between Android components as
 * a Parcelable. The JSON constructor reads each field with org.json opt calls, so missing strings
 * become empty strings, missing ints take the given default and missing longs become 0 unless a
 * default is given. The Parcel constructor and writeToParcel must list fields in the same order,
 * and that order differs from the JSON order. Date helpers turn start_date and end_date, treated
 * as epoch milliseconds, into display text, and two of them cache their result in mDate and
 * mFullDate. Equality and hashing use only id.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaceInfo implements Parcelable {

    /**
     * Keys read from the incoming JSON object; "on_calendar", "address", "track", "car_name" and
     * "driver_name" are written inline where they are read instead of having a constant.
     */
    private static final String INAPPPURCHASE_BUNDLE_ID_ANDROID = "inapppurchase_bundle_id_android";
    private static final String INAPPPURCHASE_REPLAY_BUNDLE_ID_ANDROID = "inapppurchase_replay_bundle_id_android";
    private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private static final String FASTEST_LAPS = "fastest_laps";

    private static final String CCAST_EPISODE_ID = "ccast_episode_id";
    private static final String MAP_POSITIONS_IOS_X = "map_positions_ios_x";
    private static final String MAP_POSITIONS_IOS_Y = "map_positions_ios_y";
    private static final String LANTITUDE = "latitude";
    private static final String MAP_POSITIONS_ANDROID_Y = "map_positions_android_y";
    private static final String LONGITUTE = "longitude";
    private static final String MAP_POSITIONS_ANDROID_X = "map_positions_android_x";
    private static final String LIVE_TIMING_PATH_IMAGE_IOS_URL = "live_timing_path_image_ios_url";
    private static final String LIVE_TIMING_PATH_IMAGE_ANDROID_URL = "live_timing_path_image_android_url";
    private static final String LIVE_TIMING_IMAGE_IOS_URL = "live_timing_image_ios_url";
    private static final String LIVE_TIMING_IMAGE_ANDROID_URL = "live_timing_image_android_url";
    private static final String STATUS = "status";
    private static final String TIMEZONE = "timezone";
    private static final String IS_VISIBLE = "is_visible";
    private static final String COUNTRY = "country";
    private static final String VISUAL_URL = "visual_url";
    private static final String NAME_FR = "name_fr";
    private static final String LAYOUT_URL = "layout_url";
    private static final String HEADER_URL = "header_url";
    private static final String COUNTDOWN_IMAGE_URL = "countdown_image_url";
    private static final String SMALL_TRACK_IMAGE_URL = "small_track_image_url";
    private static final String OVERVIEW_EN = "overview_en";
    private static final String END_DATE = "end_date";
    private static final String CITY = "city";
    private static final String PHONE = "phone";
    private static final String TRACK_IMAGE_URL = "track_image_url";
    private static final String OVERVIEW_FR = "overview_fr";
    private static final String WEB_URL = "web_url";
    private static final String TEASER_URL = "teaser_url";
    private static final String WEBSITE_URL = "website_url";
    private static final String LENGTH_MILES = "length_miles";
    private static final String LENGTH_KILOMETERS = "length_kilometers";
    private static final String TRACK_PICTURE_URL = "picture_url";
    private static final String TRACK_SCHEMA = "schema";
    private static final String TURNS = "turns";
    private static final String EXTERNAL_IDS = "external_ids";
    private static final String NAME_EN = "name_en";
    private static final String ID = "id";
    private static final String START_DATE = "start_date";
    private static final String ALLOWED_LIVE_PACKS = "allowed_live_packs";
    private static final String ALLOWED_REPLAY_PACKS = "allowed_replay_packs";
    private static final String POSTER_URL = "poster_url";
    private static final String SEASON_ID = "season_id";

    /**
     * Passed together with the external_ids key to DataUtil.manageLong when the external_ids field
     * is read.
     */
    public static final String WEC_RACE = "wec_race";

    public final String inapppurchase_bundle_id_android;
    public final String inapppurchase_replay_bundle_id_android;
    /**
     * Maps each class index that has at least one named fastest lap to its ArrayList of
     * FastestLap, plus the key "indexes" holding the list of those class indexes; it stays empty
     * when fastest laps were not requested or are absent.
     */
    public final Bundle fastest_laps;
    public final long ccast_episode_id;
    public final int map_positions_ios_y;
    public final int map_positions_ios_x;
    /**
     * Latitude and longitude are kept as ints: optInt truncates a fractional JSON number, and -1
     * is the default when the key is missing.
     */
    public final int latitude;
    public final int map_positions_android_y;
    public final int longitude;
    public final int map_positions_android_x;
    public final String live_timing_path_image_ios_url;
    public final String live_timing_path_image_android_url;
    public final String live_timing_image_ios_url;
    public final String live_timing_image_android_url;
    public final String status;
    public final String timezone;
    public final boolean is_visible;
    public final Country country;
    public final String visual_url;
    public final String name_fr;
    public final String layout_url;
    public final String header_url;
    public final String countdown_image_url;
    public final String small_track_image_url;
    public final String overview_en;
    public final long end_date;
    public final String city;
    public final String phone;
    public final String track_image_url;
    public final String overview_fr;
    public final String web_url;
    public final String teaser_url;
    public final String website_url;
    public final String length_miles;
    public final String length_kilometers;
    public final String turns;
    public final String id;
    public final String name_en;
    public final long start_date;
    /**
     * Boxed, but both constructors always give it a value, so isCalendarShow and writeToParcel can
     * unbox it.
     */
    public final Boolean on_calendar;
    public final long external_ids;
    public final String address;
    public final String poster_url;
    public final String season_id;
    public final String trackPictureUrl;
    public final String trackSchemaUrl;

    /**
     * Pack identifiers taken from the allowed_live_packs and allowed_replay_packs arrays; both
     * constructors create these lists, so they are never null, only possibly empty.
     */
    private ArrayList<String> allowedLivePacks;
    private ArrayList<String> allowedReplayPacks;
    /**
     * Lazy caches for getStartDate and getFullStartDate; they are not written to the Parcel, so a
     * restored copy formats again on first use.
     */
    private String mDate;
    private String mFullDate;

    /**
     * Builds the race from one JSON object; context is only handed to each FastestLap, and
     * fastestLapInfo decides whether the fastest_laps object is read at all.
     */
    public RaceInfo(Context context, JSONObject json, boolean fastestLapInfo) {
        inapppurchase_bundle_id_android = json.optString(INAPPPURCHASE_BUNDLE_ID_ANDROID);
        inapppurchase_replay_bundle_id_android = json.optString(INAPPPURCHASE_REPLAY_BUNDLE_ID_ANDROID);

        fastest_laps = new Bundle();
        // Fastest laps are stored per class index, with the list of indexes under "indexes"
        if (fastestLapInfo) {
            // Collects only the class indexes that end up with at least one lap, so "indexes"
            // never names an empty class.
            ArrayList<String> classIndexes = new ArrayList<>();
            JSONObject jsonFastestLaps = json.optJSONObject(FASTEST_LAPS);
            if (jsonFastestLaps != null) {
                // Each key of fastest_laps is a class index whose value is an array of lap
                // objects; a key with a missing or empty array is skipped.
                Iterator<String> classIndexesKeys = jsonFastestLaps.keys();
                while (classIndexesKeys.hasNext()) {
                    String classIndex = classIndexesKeys.next();
                    ArrayList<FastestLap> fastestLaps = new ArrayList<>();
                    JSONArray laps = jsonFastestLaps.optJSONArray(classIndex);
                    if (laps != null && laps.length() != 0) {
                        for (int i = 0; i < laps.length(); i++) {
                            // A lap is kept only when both car_name and driver_name are non-empty;
                            // for example an array of three laps where one has no driver_name
                            // yields two FastestLap entries.
                            JSONObject jsonFastLap = laps.optJSONObject(i);
                            // we have an class but no names!
                            if (!TextUtils.isEmpty(jsonFastLap.optString("car_name")) &&
                                    !TextUtils.isEmpty(jsonFastLap.optString("driver_name"))) {
                                fastestLaps.add(new FastestLap(context, laps.optJSONObject(i)));
                            }
                        }
                        // If every lap of the class was dropped, neither the class list nor the
                        // bundle gets an entry for it.
                        if (fastestLaps.size() > 0) {
                            classIndexes.add(classIndex);
                            fastest_laps.putParcelableArrayList(classIndex, fastestLaps);
                        }
                    }
                }
                // Written only when the fastest_laps object exists, so the bundle has no "indexes"
                // key when the JSON lacks it.
                fastest_laps.putStringArrayList("indexes", classIndexes);
            }
            // Orders the class indexes numerically from highest to lowest, e.g. "1", "3", "2"
            // become "3", "2", "1"; Integer.valueOf throws NumberFormatException if a key is not
            // an integer, which aborts the constructor.
            Collections.sort(classIndexes, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return Integer.valueOf(lhs) < Integer.valueOf(rhs) ? 1 : -1;
                }
            });
        }
        phone = json.optString(PHONE);
        live_timing_path_image_ios_url = json.optString(LIVE_TIMING_PATH_IMAGE_IOS_URL);
        map_positions_ios_x = json.optInt(MAP_POSITIONS_IOS_X, -1);
        map_positions_ios_y = json.optInt(MAP_POSITIONS_IOS_Y, -1);
        live_timing_image_android_url = json.optString(LIVE_TIMING_IMAGE_ANDROID_URL);
        live_timing_path_image_android_url = json.optString(LIVE_TIMING_PATH_IMAGE_ANDROID_URL);
        turns = json.optString(TURNS);
        city = json.optString(CITY);
        timezone = json.optString(TIMEZONE);
        // Only the integer 1 counts as visible; 0, any other number or a missing key gives false.
        is_visible = json.optInt(IS_VISIBLE, 0) == 1;
        id = json.optString(ID);
        end_date = json.optLong(END_DATE);
        overview_en = json.optString(OVERVIEW_EN);
        live_timing_image_ios_url = json.optString(LIVE_TIMING_IMAGE_IOS_URL);
        website_url = json.optString(WEBSITE_URL);
        map_positions_android_x = json.optInt(MAP_POSITIONS_ANDROID_X, -1);
        longitude = json.optInt(LONGITUTE, -1);
        map_positions_android_y = json.optInt(MAP_POSITIONS_ANDROID_Y, -1);
        length_miles = json.optString(LENGTH_MILES);
        teaser_url = json.optString(TEASER_URL);
        status = json.optString(STATUS);
        // ccast_episode_id defaults to -1 when absent, unlike end_date and start_date, which
        // default to 0.
        ccast_episode_id = json.optLong(CCAST_EPISODE_ID, -1);
        visual_url = json.optString(VISUAL_URL);
        header_url = json.optString(HEADER_URL);
        name_en = json.optString(NAME_EN);
        external_ids = DataUtil.manageLong(json, EXTERNAL_IDS, WEC_RACE);
        name_fr = json.optString(NAME_FR);
        web_url = json.optString(WEB_URL);
        overview_fr = json.optString(OVERVIEW_FR);
        // optBoolean yields false when the key is missing.
        on_calendar = json.optBoolean("on_calendar");
        length_kilometers = json.optString(LENGTH_KILOMETERS);
        JSONObject jsonCountry = json.optJSONObject(COUNTRY);
        // country stays null when the JSON has no country object; getCountryName checks for that.
        country = jsonCountry != null ? new Country(jsonCountry) : null;
        track_image_url = json.optString(TRACK_IMAGE_URL);
        poster_url = json.optString(POSTER_URL);
        countdown_image_url = json.optString(COUNTDOWN_IMAGE_URL);
        address = json.optString("address");
        layout_url = json.optString(LAYOUT_URL);
        latitude = json.optInt(LANTITUDE, -1);
        small_track_image_url = json.optString(SMALL_TRACK_IMAGE_URL);
        start_date = json.optLong(START_DATE);

        // Each array entry that getString rejects is logged and skipped while the rest are kept; a
        // missing array leaves the list empty.
        JSONArray jsonPacks = json.optJSONArray(ALLOWED_LIVE_PACKS);
        allowedLivePacks = new ArrayList<>();
        if (jsonPacks != null) {
            for (int i = 0; i < jsonPacks.length(); i++) {
                try {
                    allowedLivePacks.add(jsonPacks.getString(i));
                } catch (JSONException e) {
                    Log.e("RaceInfo", "Error parsing allowed live packs", e);
                }
            }
        }
        // The same array variable is reused for the replay packs, which follow the same
        // skip-and-log rule.
        jsonPacks = json.optJSONArray(ALLOWED_REPLAY_PACKS);
        allowedReplayPacks = new ArrayList<>();
        if (jsonPacks != null) {
            for (int i = 0; i < jsonPacks.length(); i++) {
                try {
                    allowedReplayPacks.add(jsonPacks.getString(i));
                } catch (JSONException e) {
                    Log.e("RaceInfo", "Error parsing allowed replay packs", e);
                }
            }
        }

        // season_id falls back to an explicit empty string, the same result optString gives
        // without a fallback.
        season_id = json.optString(SEASON_ID, "");
        JSONObject track = json.optJSONObject("track");
        // Both track URLs are null when there is no "track" object, but empty strings when the
        // object exists without those keys.
        trackPictureUrl = track != null ? track.optString(TRACK_PICTURE_URL) : null;
        trackSchemaUrl = track != null ? track.optString(TRACK_SCHEMA) : null;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not the JSON
     * constructor's order; adding or moving a field means changing both methods the same way.
     */
    public RaceInfo(Parcel parcel) {
        inapppurchase_bundle_id_android = parcel.readString();
        inapppurchase_replay_bundle_id_android = parcel.readString();
        // The FastestLap class loader lets the bundle unmarshal its FastestLap lists.
        fastest_laps = parcel.readBundle(FastestLap.class.getClassLoader());
        phone = parcel.readString();
        live_timing_path_image_ios_url = parcel.readString();
        map_positions_ios_x = parcel.readInt();
        map_positions_ios_y = parcel.readInt();
        live_timing_image_android_url = parcel.readString();
        live_timing_path_image_android_url = parcel.readString();
        turns = parcel.readString();
        city = parcel.readString();
        timezone = parcel.readString();
        // is_visible and on_calendar come back from the single bytes writeToParcel wrote as 1 or
        // 0.
        is_visible = parcel.readByte() == 1;
        id = parcel.readString();
        on_calendar = parcel.readByte() != 0;
        end_date = parcel.readLong();
        overview_en = parcel.readString();
        live_timing_image_ios_url = parcel.readString();
        website_url = parcel.readString();
        map_positions_android_x = parcel.readInt();
        longitude = parcel.readInt();
        map_positions_android_y = parcel.readInt();
        length_miles = parcel.readString();
        teaser_url = parcel.readString();
        status = parcel.readString();
        visual_url = parcel.readString();
        name_en = parcel.readString();
        external_ids = parcel.readLong();
        name_fr = parcel.readString();
        web_url = parcel.readString();
        overview_fr = parcel.readString();
        length_kilometers = parcel.readString();
        // Country's class loader is needed to rebuild it; a null country written by writeToParcel
        // reads back as null.
        country = parcel.readParcelable(Country.class.getClassLoader());
        track_image_url = parcel.readString();
        poster_url = parcel.readString();
        countdown_image_url = parcel.readString();
        address = parcel.readString();
        layout_url = parcel.readString();
        latitude = parcel.readInt();
        small_track_image_url = parcel.readString();
        start_date = parcel.readLong();
        ccast_episode_id = parcel.readLong();
        // Lists are created before readList fills them, so they exist even when the written lists
        // were empty.
        allowedLivePacks = new ArrayList<>();
        parcel.readList(allowedLivePacks, String.class.getClassLoader());
        allowedReplayPacks = new ArrayList<>();
        parcel.readList(allowedReplayPacks, String.class.getClassLoader());
        season_id = parcel.readString();
        header_url = parcel.readString();
        trackPictureUrl = parcel.readString();
        trackSchemaUrl = parcel.readString();
    }


    /**
     * Formats start_date as an abbreviated weekday and date in the device locale and caches it in
     * mDate; if formatting throws, mDate stays null, null is returned and the next call tries
     * again.
     */
    public String getStartDate(Context context) {
        if (TextUtils.isEmpty(mDate)) {
            try {
                mDate = DateUtils.formatDateTime(context, start_date, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            } catch (Exception e) {
                Log.e("RaceInfo", "getStartDate error", e);
                e.printStackTrace();
            }
        }
        return mDate;
    }

    /**
     * Same as getStartDate but with the year. It reads and fills its own mFullDate cache.
     */
    public String getFullStartDate(Context context) {
        if (TextUtils.isEmpty(mFullDate)) {
            try {
                mFullDate = DateUtils.formatDateTime(context, start_date, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
            } catch (Exception e) {
                Log.e("RaceInfo", "getStartDate error", e);
                e.printStackTrace();
            }
        }
        return mFullDate;
    }

    /**
     * Formats start_date as 24-hour "HH:mm" in the device's default time zone, not the race's own;
     * any failure returns an empty string.
     */
    public String getStartHour() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(start_date);
        } catch (Exception e) {
            Log.e("RaceInfo", "getStartHour error", e);
            e.printStackTrace();
            return "";
        }
    }

    public String getSeasonId() {
        return season_id;
    }

    /**
     * Four-digit year of start_date in the device's default time zone, or an empty string if
     * formatting fails.
     */
    public String getStartYear() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            return sdf.format(start_date);
        } catch (Exception e) {
            Log.e("RaceInfo", "getStartYear error", e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * With onBoardFormat the month is computed in the race's own timezone field instead of the
     * device's; TimeZone.getTimeZone falls back to GMT for an unknown or empty ID, so a missing
     * timezone formats in GMT.
     */
    public String getStartMonth(boolean onBoardFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM");
            if (onBoardFormat) {
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            }
            return sdf.format(start_date);
        } catch (Exception e) {
            Log.e("RaceInfo", "getStartMonth error", e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same time zone choice as getStartMonth, giving a two-digit day such as "07"; near midnight
     * the day can differ between the two choices.
     */
    public String getStartDayOfMonth(boolean onBoardFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            if (onBoardFormat) {
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            }
            return sdf.format(start_date);
        } catch (Exception e) {
            Log.e("RaceInfo", "getStartDayOfMonth error", e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gives weekday, day and abbreviated month, then hour and minute separated by " : "; if
     * setting the time zone throws, the error is logged and the device time zone is used.
     */
    public String getStartDateWithHour(boolean onBoardFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM - HH : mm");
        try {
            if (onBoardFormat) {
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            }
        } catch (Exception e) {
            Log.e("RaceInfo", "getStartDateWithHour error", e);
            e.printStackTrace();
        }

        return sdf.format(start_date);
    }

    /**
     * Formats both start_date and end_date with the weekday, day and month pattern; when both give
     * the same text, as for a one-day event, only one is returned, otherwise they are joined as
     * "start - end".
     */
    public String getStartDateWithoutHour(boolean onBoardFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM");
        try {
            if (onBoardFormat) {
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            }
        } catch (Exception e) {
            Log.e("RaceInfo", "getStartDateWithHour error", e);
            e.printStackTrace();
        }
        String startDate = sdf.format(start_date);
        String endDate = sdf.format(end_date);
        return startDate.equals(endDate) ? startDate : startDate + " - " + endDate;
    }

    /**
     * Returns the French name when isFrench is true, else the English one; either may be an empty
     * string when missing from the JSON.
     */
    public String getName(boolean isFrench) {
        return isFrench ? name_fr : name_en;
    }

    /**
     * Null when the race has no country object; otherwise the country's French or English name.
     */
    public String getCountryName(boolean isFrench) {
        if (country != null) {
            return isFrench ? country.name_fr : country.name_en;
        }
        return null;
    }

    public String getOverView(boolean isFrench) {
        return isFrench ? overview_fr : overview_en;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Case-sensitive match of status against exactly "Cancelled" or "Postponed"; any other text,
     * including an empty status, gives false.
     */
    public Boolean isCancelledStatus() {
        return (getStatus().equals("Cancelled") || getStatus().equals("Postponed"));
    }

    /**
     * Returns the internal list itself, so changes a caller makes are seen by this object and by
     * later parceling.
     */
    public ArrayList<String> getAllowedLivePacks() {
        return allowedLivePacks;
    }

    public ArrayList<String> getAllowedReplayPacks() {
        return allowedReplayPacks;
    }

    /**
     * Two races are equal when their ids match, whatever their other fields; TextUtils.equals also
     * treats two null ids as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof RaceInfo) {
            RaceInfo that = (RaceInfo)o;
            return TextUtils.equals(this.id, that.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only id, matching equals, so races with the same id get the same hash.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Lets Parcel and Bundle rebuild RaceInfo objects through the Parcel constructor.
     */
    public static final Parcelable.Creator<RaceInfo> CREATOR = new Parcelable.Creator<RaceInfo>() {
        public RaceInfo createFromParcel(Parcel parcel) {
            return new RaceInfo(parcel);
        }

        public RaceInfo[] newArray(int size) {
            return new RaceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; a mismatch shifts every
        // later read.
        dest.writeString(inapppurchase_bundle_id_android);
        dest.writeString(inapppurchase_replay_bundle_id_android);
        dest.writeBundle(fastest_laps);
        dest.writeString(phone);
        dest.writeString(live_timing_path_image_ios_url);
        dest.writeInt(map_positions_ios_x);
        dest.writeInt(map_positions_ios_y);
        dest.writeString(live_timing_image_android_url);
        dest.writeString(live_timing_path_image_android_url);
        dest.writeString(turns);
        dest.writeString(city);
        dest.writeString(timezone);
        dest.writeByte((byte) (is_visible ? 1 : 0));
        dest.writeString(id);
        // Unboxes on_calendar, which both constructors set to a non-null value.
        dest.writeByte((byte) (on_calendar ? 1 : 0));
        dest.writeLong(end_date);
        dest.writeString(overview_en);
        dest.writeString(live_timing_image_ios_url);
        dest.writeString(website_url);
        dest.writeInt(map_positions_android_x);
        dest.writeInt(longitude);
        dest.writeInt(map_positions_android_y);
        dest.writeString(length_miles);
        dest.writeString(teaser_url);
        dest.writeString(status);
        dest.writeString(visual_url);
        dest.writeString(name_en);
        dest.writeLong(external_ids);
        dest.writeString(name_fr);
        dest.writeString(web_url);
        dest.writeString(overview_fr);
        dest.writeString(length_kilometers);
        dest.writeParcelable(country, 0);
        dest.writeString(track_image_url);
        dest.writeString(poster_url);
        dest.writeString(countdown_image_url);
        dest.writeString(address);
        dest.writeString(layout_url);
        dest.writeInt(latitude);
        dest.writeString(small_track_image_url);
        dest.writeLong(start_date);
        dest.writeLong(ccast_episode_id);
        // writeList stores each String element, which the Parcel constructor reads back with
        // readList.
        dest.writeList(allowedLivePacks);
        dest.writeList(allowedReplayPacks);
        dest.writeString(season_id);
        dest.writeString(header_url);
        dest.writeString(trackPictureUrl);
        dest.writeString(trackSchemaUrl);
    }

    /**
     * A race counts as ended only when end_date is positive and earlier than now; end_date 0, as
     * when the key was missing, never counts as ended.
     */
    public boolean isEnded() {
        return end_date > 0 && (end_date < System.currentTimeMillis()) ? true : false;
    }

    public boolean isCalendarShow() {
        return on_calendar;
    }
}
