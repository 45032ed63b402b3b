/*
 * Holds four URL strings from JSON, named c_cast_url_video, c_cast_api_fr, c_cast_url_thumbs and
 * c_cast_api_en, and passes them between components through a Parcel.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Ccast implements Parcelable {

    private static final String C_CAST_URL_VIDEO = "c_cast_url_video";
    private static final String C_CAST_API_FR = "c_cast_api_fr";
    private static final String C_CAST_URL_THUMBS = "c_cast_url_thumbs";
    private static final String C_CAST_API_EN = "c_cast_api_en";
    public final String c_cast_url_video;
    public final String c_cast_api_fr;
    public final String c_cast_url_thumbs;
    public final String c_cast_api_en;

    public Ccast(Parcel parcel) {
        c_cast_url_video = parcel.readString();
        c_cast_api_fr = parcel.readString();
        c_cast_url_thumbs = parcel.readString();
        c_cast_api_en = parcel.readString();
    }

    public Ccast(JSONObject jsonObject) {
        // Missing keys give empty strings, since optString defaults to ""; each value passes
        // through replaceHttps, which returns it as given.
        c_cast_url_video = replaceHttps(jsonObject.optString(C_CAST_URL_VIDEO));
        c_cast_api_fr = replaceHttps(jsonObject.optString(C_CAST_API_FR));
        c_cast_url_thumbs = replaceHttps(jsonObject.optString(C_CAST_URL_THUMBS));
        c_cast_api_en = replaceHttps(jsonObject.optString(C_CAST_API_EN));
    }

    private String replaceHttps(String url)
    {
        return url;
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor, as Android requires of every
     * Parcelable.
     */
    public static final Creator<Ccast> CREATOR = new Creator<Ccast>() {

        @Override
        public Ccast createFromParcel(Parcel source) {
            return new Ccast(source);
        }

        @Override
        public Ccast[] newArray(int size) {
            return new Ccast[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: video, api_fr, thumbs, api_en.
        dest.writeString(c_cast_url_video);
        dest.writeString(c_cast_api_fr);
        dest.writeString(c_cast_url_thumbs);
        dest.writeString(c_cast_api_en);
    }

}
