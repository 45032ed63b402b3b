/*
 * Race descriptor with a numeric id, a country code and a name, built from org.json or restored
 * from a Parcel.
 */
package com.galvimex.andwec.bo.standings;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Race implements Parcelable {

    private static final String ID = "id";
    private int id;
    private static final String COUNTRY = "country";
    private String countryISO2;
    private static final String NAME = "name";
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryISO2() {
        return countryISO2;
    }

    /**
     * optInt and optString fall back to 0 and an empty string, so missing keys never leave null
     * fields here.
     */
    public Race(JSONObject jsonObject) {
        id = jsonObject.optInt(ID);
        countryISO2 = jsonObject.optString(COUNTRY);
        name = jsonObject.optString(NAME);
    }

    /**
     * Reads id, country, then name, the same order writeToParcel writes them; changing only one
     * side misaligns the fields.
     */
    protected Race(Parcel in) {
        id = in.readInt();
        countryISO2 = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(countryISO2);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild Race instances and arrays when unparceling.
     */
    public static final Creator<Race> CREATOR = new Creator<Race>() {
        @Override
        public Race createFromParcel(Parcel in) {
            return new Race(in);
        }

        @Override
        public Race[] newArray(int size) {
            return new Race[size];
        }
    };
}
