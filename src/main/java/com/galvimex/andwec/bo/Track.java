/*
 * Holds a set of image and path URL strings read from a JSON object and lets them travel between
 * Android components as a Parcelable. The JSON constructor reads each key with optString, so a
 * missing key gives an empty string rather than null. writeToParcel and the Parcel constructor
 * must handle the five strings in the same order, since a Parcel carries no field names, and
 * CREATOR is what the platform calls to rebuild instances.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Track implements Parcelable {
    private static final String TRACK_PATH_ANDROID_URL = "track_path_android_url";
    private static final String TRACK_IMAGE_ANDROID_URL = "track_image_android_url";
    private static final String TRACK_PATH_IOS_IMAGE_URL = "track_path_ios_image_url";
    private static final String TRACK_COUNTDOWN_BACKGROUND_IMAGE_URL = "track_countdown_background_image_url";
    private static final String TRACK_IMAGE_IOS_URL = "track_image_ios_url";
    public final String track_path_android_url;
    public final String track_image_android_url;
    public final String track_path_ios_image_url;
    public final String track_countdown_background_image_url;
    public final String track_image_ios_url;

    public Track(JSONObject jsonObject) {
        this.track_path_android_url = jsonObject.optString(TRACK_PATH_ANDROID_URL);
        this.track_image_android_url = jsonObject.optString(TRACK_IMAGE_ANDROID_URL);
        this.track_path_ios_image_url = jsonObject.optString(TRACK_PATH_IOS_IMAGE_URL);
        this.track_countdown_background_image_url = jsonObject.optString(TRACK_COUNTDOWN_BACKGROUND_IMAGE_URL);
        this.track_image_ios_url = jsonObject.optString(TRACK_IMAGE_IOS_URL);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; reordering either side
     * without the other would put each value into the wrong field.
     */
    public Track(Parcel source) {
        track_path_android_url = source.readString();
        track_image_android_url = source.readString();
        track_path_ios_image_url = source.readString();
        track_countdown_background_image_url = source.readString();
        track_image_ios_url = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.track_path_android_url);
        dest.writeString(this.track_image_android_url);
        dest.writeString(this.track_path_ios_image_url);
        dest.writeString(this.track_countdown_background_image_url);
        dest.writeString(this.track_image_ios_url);
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

}
