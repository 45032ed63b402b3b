/*
 * Holds one race result (a pole value, rank text, race id and two status flags) read from JSON,
 * and passes it as a Parcelable. Booleans travel through the Parcel as single bytes.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Class to manage the Rank of a Pilot
 */
public class Race implements Parcelable {

    private final static String POLE = "pole";
    public final int pole;
    private final static String RANK = "rank";
    public final String rank;
    private final static String RACE_ID = "race_id";
    public final String raceId;
    private final static String HAS_NOT_RACED = "has_not_raced";
    public final boolean hasNotRaced;
    private final static String IS_NOT_CLASSIFIED = "is_not_classified";
    public final boolean isNoClassified;

    /**
     * Constructor with a JSON
     */
    public Race(JSONObject json) {
        // A missing pole gives 0, a missing rank or race id gives "", and both flags default to
        // false.
        pole = json.optInt(POLE);
        rank = json.optString(RANK);
        raceId = json.optString(RACE_ID);
        hasNotRaced = json.optBoolean(HAS_NOT_RACED, false);
        isNoClassified = json.optBoolean(IS_NOT_CLASSIFIED, false);
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public Race(Parcel in) {
        pole = in.readInt();
        rank = in.readString();
        raceId = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        hasNotRaced = in.readByte() != 0x00;
        isNoClassified = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(pole);
        out.writeString(rank);
        out.writeString(raceId);
        out.writeByte((byte) (hasNotRaced ? 0x01 : 0x00));
        out.writeByte((byte) (isNoClassified ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator<Race> CREATOR = new Parcelable.Creator<Race>() {

        @Override
        public Race[] newArray(int size) {
            return new Race[size];
        }

        @Override
        public Race createFromParcel(Parcel source) {
            return new Race(source);
        }
    };


}
