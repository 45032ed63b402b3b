/*
 * Holds one sector's current and best values as strings, built from a JSON object or from a
 * Parcel, and written back to a Parcel in the same current-then-best order that the Parcel
 * constructor reads.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Sector implements Parcelable {
    public static final String BEST = "best";
    public static final String CURRENT = "current";

    public final String current;
    public final String best;

    /**
     * optString turns a missing key into an empty string, so neither field is null after JSON
     * parsing.
     */
    public Sector(JSONObject sectorJson) {
        current = sectorJson.optString(CURRENT);
        best = sectorJson.optString(BEST);
    }

    public Sector(Parcel in) {
        current = in.readString();
        best = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(current);
        dest.writeString(best);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Sector> CREATOR = new Parcelable.Creator<Sector>() {
        @Override
        public Sector createFromParcel(Parcel p) {
            return new Sector(p);
        }

        @Override
        public Sector[] newArray(int size) {
            return new Sector[size];
        }
    };
}
