/*
 * Holds a symbol, name and logo URL read from JSON with optString, so missing keys yield empty
 * strings. The values move between components as a Parcelable whose writeToParcel and Parcel
 * constructor share one field order.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Tyres implements Parcelable {
    private static final String SYMBOL = "symbol";
    private static final String NAME = "name";
    private static final String LOGO_URL = "logo_url";
    public final String symbol;
    public final String name;
    public final String logo_url;

    public Tyres(JSONObject jsonObject) {
        this.symbol = jsonObject.optString(SYMBOL);
        this.name = jsonObject.optString(NAME);
        this.logo_url = jsonObject.optString(LOGO_URL);
    }

    /**
     * Reads symbol, name and logo_url in the order writeToParcel writes them, so the two methods
     * must change together.
     */
    public Tyres(Parcel source) {
        symbol = source.readString();
        name = source.readString();
        logo_url = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.symbol);
        dest.writeString(this.name);
        dest.writeString(this.logo_url);
    }

    public static final Parcelable.Creator<Tyres> CREATOR = new Parcelable.Creator<Tyres>() {
        @Override
        public Tyres createFromParcel(Parcel source) {
            return new Tyres(source);
        }

        @Override
        public Tyres[] newArray(int size) {
            return new Tyres[size];
        }
    };

}
