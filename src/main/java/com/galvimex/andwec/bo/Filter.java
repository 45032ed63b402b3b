package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media filter: the id of a car, category, pilot, team or participation, by type.
 */
public class Filter implements Parcelable {

    public enum TYPE {
        CARS, CATEGORIES, PILOTS, TEAMS, PARTICIPATIONS
    }

    public final TYPE type;
    public final String id;

    public Filter(TYPE type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Reads the type and id in the order writeToParcel writes them.
     */
    public Filter(Parcel in) {
        type = TYPE.values()[in.readInt()];
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel p) {
            return new Filter(p);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
