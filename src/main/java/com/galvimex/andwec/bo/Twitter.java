/*
 * Carries eight list slug and owner strings, some with fr or en suffixes, taken from a JSON object
 * and passed between Android components as a Parcelable. Values come from optString, so an absent
 * key becomes an empty string. Serialization is positional: writeToParcel writes the eight strings
 * in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Twitter implements Parcelable {
    private static final String FIRST_LIST_SLUG = "first_list_slug";
    private static final String SECOND_LIST_SLUG_FR = "second_list_slug_fr";
    private static final String SECOND_LIST_OWNER_EN = "second_list_owner_en";
    private static final String SECOND_LIST_OWNER_FR = "second_list_owner_fr";
    private static final String FIRST_LIST_OWNER = "first_list_owner";
    private static final String SECOND_LIST_SLUG_EN = "second_list_slug_en";
    private static final String FIRST_LIST_OWNER_FR = "first_list_owner_fr";
    private static final String FIRST_LIST_SLUG_FR = "first_list_slug_fr";
    public final String first_list_slug;
    public final String second_list_slug_fr;
    public final String second_list_owner_en;
    public final String second_list_owner_fr;
    public final String first_list_owner;
    public final String second_list_slug_en;
    public final String first_list_owner_fr;
    public final String first_list_slug_fr;

    /**
     * Each field is read by its own key constant, so extra keys in the object are ignored, and a
     * key whose value is not a string is turned into its string form by optString.
     */
    public Twitter(JSONObject jsonObject) {
        this.first_list_slug = jsonObject.optString(FIRST_LIST_SLUG);
        this.second_list_slug_fr = jsonObject.optString(SECOND_LIST_SLUG_FR);
        this.second_list_owner_en = jsonObject.optString(SECOND_LIST_OWNER_EN);
        this.second_list_owner_fr = jsonObject.optString(SECOND_LIST_OWNER_FR);
        this.first_list_owner = jsonObject.optString(FIRST_LIST_OWNER);
        this.second_list_slug_en = jsonObject.optString(SECOND_LIST_SLUG_EN);
        this.first_list_owner_fr = jsonObject.optString(FIRST_LIST_OWNER_FR);
        this.first_list_slug_fr = jsonObject.optString(FIRST_LIST_SLUG_FR);
    }

    /**
     * The read order here mirrors writeToParcel line for line; a new field must be added at the
     * same position in both methods, or every later field shifts by one.
     */
    public Twitter(Parcel source) {
        first_list_slug = source.readString();
        second_list_slug_fr = source.readString();
        second_list_owner_en = source.readString();
        second_list_owner_fr = source.readString();
        first_list_owner = source.readString();
        second_list_slug_en = source.readString();
        first_list_owner_fr = source.readString();
        first_list_slug_fr = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.first_list_slug);
        dest.writeString(this.second_list_slug_fr);
        dest.writeString(this.second_list_owner_en);
        dest.writeString(this.second_list_owner_fr);
        dest.writeString(this.first_list_owner);
        dest.writeString(this.second_list_slug_en);
        dest.writeString(this.first_list_owner_fr);
        dest.writeString(this.first_list_slug_fr);
    }

    public static final Parcelable.Creator<Twitter> CREATOR = new Parcelable.Creator<Twitter>() {
        @Override
        public Twitter createFromParcel(Parcel source) {
            return new Twitter(source);
        }

        @Override
        public Twitter[] newArray(int size) {
            return new Twitter[size];
        }
    };


}
