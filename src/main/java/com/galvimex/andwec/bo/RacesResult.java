/*
 * Wraps one page of races from a JSON response: three counters and a list of RaceInfo objects,
 * each parsed with its fastest laps. The JSON constructor builds it from the response, and
 * writeToParcel and the Parcel constructor move it between components using the same field order.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RacesResult implements Parcelable {

    private static final String DELAY_MS = "delay_ms";
    private static final String TOTAL = "total";
    private static final String RACES = "races";

    private static final String COUNT = "count";

    public final int delay_ms;
    public final int total;
    public final ArrayList<RaceInfo> races;
    public final int count;

    public RacesResult(Context context, JSONObject json) {
        // delay_ms, total and count fall back to -1 when their keys are missing.
        delay_ms = json.optInt(DELAY_MS, -1);
        total = json.optInt(TOTAL, -1);
        count = json.optInt(COUNT, -1);
        races = new ArrayList<RaceInfo>();
        JSONArray jsonRaces = json.optJSONArray(RACES);
        if (jsonRaces != null) {
            for (int i = 0; i < jsonRaces.length(); i++) {
                // Each array element is parsed with fastestLapInfo set to true, so every race
                // carries its fastest_laps bundle; a missing races array leaves the list empty.
                races.add(new RaceInfo(context, jsonRaces.optJSONObject(i), true));
            }
        }
    }

    public RacesResult(Parcel parcel) {
        delay_ms = parcel.readInt();
        total = parcel.readInt();
        count = parcel.readInt();
        races = new ArrayList<RaceInfo>();
        // RaceInfo's class loader lets readList rebuild each race through RaceInfo.CREATOR.
        parcel.readList(races, RaceInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delay_ms);
        dest.writeInt(total);
        dest.writeInt(count);
        dest.writeList(races);
    }

    public static final Parcelable.Creator<RacesResult> CREATOR = new Parcelable.Creator<RacesResult>() {
        public RacesResult createFromParcel(Parcel parcel) {
            return new RacesResult(parcel);
        }

        public RacesResult[] newArray(int size) {
            return new RacesResult[size];
        }
    };
}
