/*
 * Holds one id/key/value entry read from a JSON object and carries it across Android Parcels,
 * writing and reading its three strings in one fixed order.
 */
package com.galvimex.andwec.bo.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Metadata implements Parcelable {

    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final String _ID = "id";

    /**
     * Missing JSON fields become empty strings through optString, so none of the three fields is
     * null after this constructor.
     */
    public Metadata(JSONObject object) {
        this._id = object.optString(_ID);
        this.value = object.optString(VALUE);
        this.key = object.optString(KEY);
    }

    /**
     * Reads _id, value, key in the order writeToParcel writes them; changing either side alone
     * would scramble the fields.
     */
    public Metadata(Parcel in) {
        _id = in.readString();
        value = in.readString();
        key = in.readString();
    }

    public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel in) {
            return new Metadata(in);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(value);
        dest.writeString(key);
    }

    public final String _id;
    public final String value;
    public final String key;
}
