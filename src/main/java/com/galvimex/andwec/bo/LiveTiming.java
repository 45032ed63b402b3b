/*
 * Holds one car's row of live timing data, built either from a JSON object of the timing feed or
 * from a Parcel, and written back to a Parcel in the same field order so it can pass between
 * Android components. The JSON constructor also builds nested Sectors and Participation objects
 * and looks up the car's Category through the application's init data by the participation's
 * category id. Display helpers turn the status text into a localized label or an icon, and give
 * the category's color and name and a hybrid label and color. The label strings and engine color
 * are computed lazily and cached in fields that are not parcelled, so they are rebuilt after
 * unparcelling.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;

import java.util.Set;

import org.json.JSONObject;

public class LiveTiming implements Parcelable {

    /**
     * Lets Android recreate instances from a Parcel; createFromParcel delegates to the Parcel
     * constructor and newArray returns an empty typed array.
     */
    public static final Creator<LiveTiming> CREATOR = new Creator<LiveTiming>() {
        @Override
        public LiveTiming createFromParcel(Parcel source) {
            return new LiveTiming(source);
        }

        @Override
        public LiveTiming[] newArray(int size) {
            return new LiveTiming[size];
        }
    };
    /**
     * Status values as sent by the feed; getStateString and getStateDrawable compare them ignoring
     * case, so "run" and "RUN" both match RUN.
     */
    public static final String CHK = "chk";
    public static final String RUN = "Run";
    public static final String OUT = "Out";
    public static final String IN = "In";
    public static final String RET = "Ret";
    /**
     * Literal text that stands for a JSON null; the JSON constructor turns a speed equal to it
     * into a real null.
     */
    public static final String NULL = "null";
    /**
     * JSON keys read by the JSON constructor; LAST_CHRONO_TIME's key text is last_chrono_date,
     * matching the field it fills.
     */
    private static final String CAR_NUMBER = "car_number";
    private static final String GAP = "gap";
    private static final String GAP_PREV = "gap_prev";
    private static final String GAP_CATEGORY_PREV = "gap_class_prev";
    private static final String CURRENT_SECTOR = "current_sector";
    private static final String BEST_LAP = "best_lap";
    private static final String LAST_LAP = "last_lap";
    private static final String SPEED = "speed";
    private static final String STATUS = "status";
    private static final String SECTORS = "sectors";
    private static final String CURRENT_TYRES = "current_tyres";
    private static final String RANK_BY_CATEGORY = "rank_by_category";
    private static final String PITSTOP = "pitstop";
    private static final String RANK = "rank";
    private static final String CURRENT_LAP = "current_lap";
    private static final String LAST_CHRONO_TIME = "last_chrono_date";
    private static final String PARTICIPATION = "participation";
    private static final String CURRENT_PILOT = "current_pilot";
    private static final String GAP_CATEGORY = "gap_class";
    private static final String AVERAGE_TIME = "average_time";
    private static final String AVERAGE_D1_L1 = "average_d1_l1";
    private static final String AVERAGE_D1_L2 = "average_d1_l2";
    private static final String AVERAGE_D2_L1 = "average_d2_l1";
    private static final String AVERAGE_D2_L2 = "average_d2_l2";
    private static final String AVERAGE_LAPS = "average_laps";
    /**
     * Integer fields hold -1 when their key is missing from the JSON, since every optInt call
     * passes -1 as the fallback.
     */
    public final int current_sector;
    public final String best_lap;
    public final String last_lap;
    /**
     * Not final, unlike most fields, because the JSON constructor may replace the parsed text with
     * null.
     */
    public String speed;
    public final String status;
    public final int car_number;
    public final Sectors sectors;
    public final String current_tyres;
    public final int rank_by_category;
    public final int pitstop;
    public final int rank;
    public final int current_lap;
    public final String last_chrono_date;
    public final Participation participation;
    public final String current_pilot;
    public final String gap;
    public final String gapPrev, gapCategoryPrev;
    public final String gapForCategory;
    public final String average_time, average_d1_l1, average_d1_l2, average_d2_l1, average_d2_l2, average_laps;
    /**
     * Looked up from application init data in the JSON constructor and carried through the Parcel;
     * getCategoryColor and getCategoryName fall back to 0 and an empty string when it is null.
     */
    public Category category;
    /**
     * Lazy cache for getStateString(Context); it is not written to the Parcel, so it starts null
     * after unparcelling and is filled on first call.
     */
    public String stateString;

    /**
     * engineString and engineColor cache getEngine and getEngineColor; -1 marks the color as not
     * yet computed.
     */
    private String engineString;
    private int engineColor = -1;

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel data carries no names,
     * so adding, removing or reordering a field here without the same change there shifts every
     * later value.
     */
    public LiveTiming(Parcel source) {
        this.current_sector = source.readInt();
        this.best_lap = source.readString();
        this.last_lap = source.readString();
        this.speed = source.readString();
        this.status = source.readString();
        this.car_number = source.readInt();
        // Nested objects are read with their own class loader, which readParcelable needs to find
        // their Creator; a null written by writeParcelable comes back as null.
        this.sectors = source.readParcelable(Sectors.class.getClassLoader());
        this.current_tyres = source.readString();
        this.rank_by_category = source.readInt();
        this.pitstop = source.readInt();
        this.rank = source.readInt();
        this.current_lap = source.readInt();
        this.last_chrono_date = source.readString();
        this.participation = source.readParcelable(Participation.class.getClassLoader());
        this.current_pilot = source.readString();
        this.gap = source.readString();
        this.category = source.readParcelable(Category.class.getClassLoader());
        this.average_time = source.readString();
        this.average_d1_l1 = source.readString();
        this.average_d1_l2 = source.readString();
        this.average_d2_l1 = source.readString();
        this.average_d2_l2 = source.readString();
        this.average_laps = source.readString();
        this.gapForCategory = source.readString();
        gapPrev = source.readString();
        gapCategoryPrev = source.readString();
    }

    /**
     * Parses one rank entry; optString gives an empty string for absent keys, so string fields are
     * never null here except speed. The favorite set and context are passed on to Participation.
     */
    public LiveTiming(Set<String> favorite, Context context, JSONObject result) {
        current_sector = result.optInt(CURRENT_SECTOR, -1);
        best_lap = result.optString(BEST_LAP);
        last_lap = result.optString(LAST_LAP);
        speed = result.optString(SPEED);
        // optString returns the text "null" for a JSON null value, so this maps that case back to
        // a real null; for example {"speed": null} yields speed == null, while a missing key
        // yields an empty string.
        if (speed != null && speed.equals(NULL)) speed = null;

        status = result.optString(STATUS);
        car_number = result.optInt(CAR_NUMBER, -1);
        JSONObject sects = result.optJSONObject(SECTORS);
        // Sectors and Participation stay null when their key is absent or not a JSON object.
        sectors = sects == null ? null : new Sectors(sects);
        current_tyres = result.optString(CURRENT_TYRES);
        rank_by_category = result.optInt(RANK_BY_CATEGORY, -1);
        pitstop = result.optInt(PITSTOP, -1);
        rank = result.optInt(RANK, -1);
        current_lap = result.optInt(CURRENT_LAP, -1);
        last_chrono_date = result.optString(LAST_CHRONO_TIME);
        JSONObject part = result.optJSONObject(PARTICIPATION);
        participation = part == null ? null : new Participation(context, favorite, part);
        current_pilot = result.optString(CURRENT_PILOT);
        gap = result.optString(GAP);
        // Depends on participation having been built just above, so this assignment must stay
        // after it.
        category = MelsazaApplication.getInit(context).getCategory(participation.category_id);
        average_time = result.optString(AVERAGE_TIME);
        average_d1_l1 = result.optString(AVERAGE_D1_L1);
        average_d1_l2 = result.optString(AVERAGE_D1_L2);
        average_d2_l1 = result.optString(AVERAGE_D2_L1);
        average_d2_l2 = result.optString(AVERAGE_D2_L2);
        average_laps = result.optString(AVERAGE_LAPS);
        gapForCategory = result.optString(GAP_CATEGORY);
        gapPrev = result.optString(GAP_PREV);
        gapCategoryPrev = result.optString(GAP_CATEGORY_PREV);
    }

    /**
     * Maps a status text to a localized label, matching ignoring case; an unrecognised or empty
     * status falls back to the running label, so "Ret" gives the retired string and "" gives the
     * same as "Run".
     */
    public static String getStateString(Context context, String status) {
        if (status.equalsIgnoreCase(LiveTiming.RUN)) {
            return context.getString(R.string.__run);
        } else if (status.equalsIgnoreCase(LiveTiming.OUT)) {
            return context.getString(R.string.__out);
        } else if (status.equalsIgnoreCase(LiveTiming.IN)) {
            return context.getString(R.string.__in_pit);
        } else if (status.equalsIgnoreCase(LiveTiming.RET)) {
            return context.getString(R.string.__retired);
        } else if (status.equalsIgnoreCase(LiveTiming.CHK)) {
            return context.getString(R.string.__chk);
        }
        return context.getString(R.string.__run);
    }

    /**
     * Returns 0 when no category was found, which as a color int is fully transparent.
     */
    public int getCategoryColor() {
        if (category != null) {
            return category.getColor();
        }
        return 0;
    }

    public String getCategoryName() {
        if (category != null) {
            return category.name;
        }
        return "";
    }

    /**
     * Builds the hybrid label on first use and caches it; when is_hybrid is not 1 the cached value
     * is an empty string, which TextUtils.isEmpty treats as unset, so that case is re-evaluated on
     * each call.
     */
    public String getEngine(Context context) {
        if (TextUtils.isEmpty(engineString)) {
            if (participation.car.is_hybrid != 1) {
                engineString = "";
            } else {
                engineString = context.getString(R.string.__hybrid);
            }
        }

        return engineString;
    }

    /**
     * Unlike getEngine and getEngineColor, this checks participation and its car for null and
     * returns false for them.
     */
    public boolean isHybrid() {
        return participation != null && participation.car != null && participation.car.is_hybrid == 1;
    }

    /**
     * Non-hybrid cars get 0 and hybrid cars the car_hybrid_engine resource color; once cached,
     * later calls ignore the context passed in.
     */
    public int getEngineColor(Context context) {
        if (engineColor == -1) {
            if (participation.car.is_hybrid != 1) {
                engineColor = 0;
            } else {
                engineColor = context.getResources().getColor(R.color.car_hybrid_engine);
            }
        }

        return engineColor;
    }

    /**
     * Same case-insensitive matching and run fallback as getStateString, returning an icon
     * resource instead of a label.
     */
    public int getStateDrawable() {
        if (status.equalsIgnoreCase(LiveTiming.RUN)) {
            return R.drawable.ic_timing_status_run;
        } else if (status.equalsIgnoreCase(LiveTiming.OUT)) {
            return R.drawable.ic_timing_status_out;
        } else if (status.equalsIgnoreCase(LiveTiming.IN)) {
            return R.drawable.ic_timing_status_in;
        } else if (status.equalsIgnoreCase(LiveTiming.RET)) {
            return R.drawable.ic_timing_status_ret;
        } else if (status.equalsIgnoreCase(LiveTiming.CHK)) {
            return R.drawable.ic_timing_status_chk;
        }
        return R.drawable.ic_timing_status_run;
    }

    /**
     * Caches the static lookup's label in stateString on first call, so later calls ignore the
     * context argument.
     */
    public String getStateString(Context context) {
        if (TextUtils.isEmpty(stateString)) {
            stateString = getStateString(context, status);
        }

        return stateString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor; engineString, engineColor and
     * stateString are left out and recomputed after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.current_sector);
        dest.writeString(this.best_lap);
        dest.writeString(this.last_lap);
        dest.writeString(this.speed);
        dest.writeString(this.status);
        dest.writeInt(this.car_number);
        // Nested parcelables are written with flags 0 rather than the incoming flags.
        dest.writeParcelable(this.sectors, 0);
        dest.writeString(this.current_tyres);
        dest.writeInt(this.rank_by_category);
        dest.writeInt(this.pitstop);
        dest.writeInt(this.rank);
        dest.writeInt(this.current_lap);
        dest.writeString(this.last_chrono_date);
        dest.writeParcelable(this.participation, 0);
        dest.writeString(this.current_pilot);
        dest.writeString(this.gap);
        dest.writeParcelable(this.category, 0);
        dest.writeString(this.average_time);
        dest.writeString(this.average_d1_l1);
        dest.writeString(this.average_d1_l2);
        dest.writeString(this.average_d2_l1);
        dest.writeString(this.average_d2_l2);
        dest.writeString(this.average_laps);
        dest.writeString(this.gapForCategory);
        dest.writeString(gapPrev);
        dest.writeString(gapCategoryPrev);
    }

    /**
     * Lists four of the status values above; CHK has no constant here.
     */
    public enum WECRankingState {
        RUN,
        OUT,
        IN,
        RET,
    }

}
