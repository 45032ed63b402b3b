/*
 * Holds a pole value and a race value read from JSON and lets them pass between components as a
 * Parcelable, writing and reading pole first, then race.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Result implements Parcelable {

    private static final String POLE = "pole";
    private static final String RACE = "race";

    public final int pole;
    public final String race;

    public Result(JSONObject json) {
        // pole is -1 when the key is missing, while a missing race becomes an empty string.
        pole = json.optInt(POLE, -1);
        race = json.optString(RACE);
    }

    public Result(Parcel parcel) {
        pole = parcel.readInt();
        race = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pole);
        dest.writeString(race);
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        public Result createFromParcel(Parcel parcel) {
            return new Result(parcel);
        }

        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
