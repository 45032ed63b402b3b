/*
 * Holds a partner's id, name, logo and website URLs and category, read from JSON and carried as a
 * Parcelable. A missing id becomes 0 through optLong, and missing strings become empty. The Parcel
 * constructor and writeToParcel share one field order, starting with the long id. name has no
 * getter and only travels through the Parcel.
 */
package com.galvimex.andwec.bo.insidewec;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Partner implements Parcelable {
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String LOGO = "logo";
    private static final String WEBSITE = "website";
    private static final String CATEGORY = "category";

    private final long id;
    private final String name;
    private final String logoUrl;
    private final String websiteUrl;
    private final String category;

    public Partner(JSONObject jsonObject) {
        id = jsonObject.optLong(ID);
        name = jsonObject.optString(NAME);
        logoUrl = jsonObject.optString(LOGO);
        websiteUrl = jsonObject.optString(WEBSITE);
        category = jsonObject.optString(CATEGORY);
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads a long first because writeToParcel writes id with writeLong; reading it as an int
     * would misalign every string after it.
     */
    protected Partner(Parcel in) {
        id = in.readLong();
        name = in.readString();
        logoUrl = in.readString();
        websiteUrl = in.readString();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(websiteUrl);
        dest.writeString(category);
    }

    public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
        @Override
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };
}
