/*
 * Holds the French and English radio stream URLs from the "url_fr" and "url_en" keys, and passes
 * them through a Parcel.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class InitRadio implements Parcelable {

    public final String urlFr;
    public final String urlEn;

    public InitRadio(final JSONObject json) {
        // A missing key yields an empty string, not null.
        urlEn = json.optString("url_en");
        urlFr = json.optString("url_fr");
    }

    /**
     * Reads the French URL before the English one, matching the order writeToParcel writes them.
     */
    protected InitRadio(final Parcel in) {
        urlFr = in.readString();
        urlEn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(urlFr);
        dest.writeString(urlEn);
    }

    public static final Parcelable.Creator<InitRadio> CREATOR = new Parcelable.Creator<InitRadio>() {
        @Override
        public InitRadio createFromParcel(final Parcel in) {
            return new InitRadio(in);
        }

        @Override
        public InitRadio[] newArray(final int size) {
            return new InitRadio[size];
        }
    };
}
