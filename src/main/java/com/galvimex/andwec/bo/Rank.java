/*
 * Holds one standings row parsed from JSON: team, driver and manufacturer names, a numeric rank,
 * points kept as text and a list of Race entries. The JSON constructor fills it; writeToParcel and
 * the Parcel constructor copy it across components and must keep the same field order, which
 * starts with points rather than following the JSON order.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rank implements Parcelable {

    private static final String TEAM = "team";
    private static final String DRIVER = "driver";
    private static final String MANUFACTURER = "manufacturer";
    private static final String RANK = "rank";
    private static final String POINTS = "points";
    private static final String RACES = "races";

    public final String points;
    public final String team;
    public final String driver;
    public final String manufacturer;
    public final int rank;
    public final ArrayList<Race> races;

    public Rank(JSONObject json) {
        team = json.optString(TEAM);
        driver = json.optString(DRIVER);
        manufacturer = json.optString(MANUFACTURER);
        // rank is 0 when the key is missing, and points stays a string, so it is never parsed as a
        // number here.
        rank = json.optInt(RANK);
        points = json.optString(POINTS);
        races = new ArrayList<Race>();
        JSONArray jsonRaces = json.optJSONArray(RACES);
        if (jsonRaces != null) {
            for (int i = 0; i < jsonRaces.length(); i++) {
                // Each element of the races array is passed to the Race constructor; a missing
                // array leaves the list empty.
                races.add(new Race(jsonRaces.optJSONObject(i)));
            }
        }
    }

    public Rank(Parcel parcel) {
        // Read order mirrors writeToParcel: points, driver, team, manufacturer, rank, races.
        points = parcel.readString();
        driver = parcel.readString();
        team = parcel.readString();
        manufacturer = parcel.readString();
        rank = parcel.readInt();
        races = new ArrayList<Race>();
        parcel.readList(races, Race.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(points);
        dest.writeString(driver);
        dest.writeString(team);
        dest.writeString(manufacturer);
        dest.writeInt(rank);
        dest.writeList(races);
    }

    public static final Parcelable.Creator<Rank> CREATOR = new Parcelable.Creator<Rank>() {
        public Rank createFromParcel(Parcel parcel) {
            return new Rank(parcel);
        }

        public Rank[] newArray(int size) {
            return new Rank[size];
        }
    };
}
