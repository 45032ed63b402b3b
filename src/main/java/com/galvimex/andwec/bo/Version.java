/*
 * Describes version data for a platform and bundle, read from JSON and carried as a Parcelable.
 * The integer fields fall back to -1 when the key is absent or not numeric, which keeps an unset
 * version distinct from 0, while the string fields fall back to an empty string. The Parcel layout
 * interleaves ints and strings, and both directions must keep it.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Version implements Parcelable {
    private static final String CURRENT_VERSION = "current_version";
    private static final String UPDATE_URL = "update_url";
    private static final String MIN_VERSION = "min_version";
    private static final String PLATFORM = "platform";
    private static final String BUNDLE = "bundle";
    public final int current_version;
    public final String update_url;
    public final int min_version;
    public final String platform;
    public final String bundle;

    public Version(JSONObject jsonObject) {
        this.current_version = jsonObject.optInt(CURRENT_VERSION, -1);
        this.update_url = jsonObject.optString(UPDATE_URL);
        this.min_version = jsonObject.optInt(MIN_VERSION, -1);
        this.platform = jsonObject.optString(PLATFORM);
        this.bundle = jsonObject.optString(BUNDLE);
    }

    /**
     * The order is int, string, int, string, string, matching writeToParcel; reading a string
     * where an int was written would corrupt every later field.
     */
    public Version(Parcel source) {
        current_version = source.readInt();
        update_url = source.readString();
        min_version = source.readInt();
        platform = source.readString();
        bundle = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.current_version);
        dest.writeString(update_url);
        dest.writeInt(this.min_version);
        dest.writeString(platform);
        dest.writeString(bundle);
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

}
