/*
 * Parses a pilots response (a delay, a total, a count and a list of Pilot objects) and carries it
 * as a Parcelable. Each array entry wraps its driver under a "pilot" key. Every Pilot built
 * receives the same carNumber and car.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PilotsResult implements Parcelable {
    private final static String DELAY_MS = "delay_ms";
    public final int delay_ms;
    private final static String TOTAL = "total";
    public final int total;
    private final static String PILOTS = "pilots";
    public final ArrayList<Pilot> pilots;
    public final static String PILOT = "pilot";
    private final static String COUNT = "count";
    public final int count;

    public PilotsResult(JSONObject json, String carNumber, Car car) {
        // The delay, total and count all default to -1 when their keys are missing.
        delay_ms = json.optInt(DELAY_MS, -1);
        total = json.optInt(TOTAL, -1);

        pilots = new ArrayList<Pilot>();
        // When "pilots" is absent, the list stays empty rather than null.
        final JSONArray pilotsArray = json.optJSONArray(PILOTS);
        if (pilotsArray != null) {
            for (int index = 0; index < pilotsArray.length(); index++) {
                final JSONObject pilotWrapper = pilotsArray.optJSONObject(index);
                final Pilot pilot = new Pilot(pilotWrapper.optJSONObject(PILOT), carNumber, car);
                pilots.add(pilot);
            }
        }
        count = json.optInt(COUNT, -1);
    }

    public PilotsResult(JSONObject json, String carNumber) {
        // Gives every pilot a null car.
        this(json, carNumber, null);
    }

    public PilotsResult(Parcel in) {
        delay_ms = in.readInt();
        total = in.readInt();
        pilots = new ArrayList<Pilot>();
        // Rebuilds the elements written by writeList using Pilot's class loader; the list sits
        // between total and count in both methods.
        in.readList(pilots, Pilot.class.getClassLoader());
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(delay_ms);
        out.writeInt(total);
        out.writeList(pilots);
        out.writeInt(count);
    }

    public static final Parcelable.Creator<PilotsResult> CREATOR = new Creator<PilotsResult>() {

        @Override
        public PilotsResult[] newArray(int size) {
            return new PilotsResult[size];
        }

        @Override
        public PilotsResult createFromParcel(Parcel source) {
            return new PilotsResult(source);
        }
    };
}
