/*
 * Groups up to three Sector objects, found under the keys "2", "1" and "0" of a JSON object, and
 * carries them through a Parcel. A slot stays null when its key is absent or does not hold an
 * object. The write and read paths both use the 2, 1, 0 order, so each Sector lands back in its
 * own field.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Sectors implements Parcelable {
    private static final String SECTOR_2 = "2";
    private static final String SECTOR_1 = "1";
    private static final String SECTOR_0 = "0";

    public final Sector sector2;
    public final Sector sector1;
    public final Sector sector0;

    /**
     * optJSONObject gives null for a missing or non-object value, and that null is kept rather
     * than replaced by an empty Sector.
     */
    public Sectors(JSONObject sectors) {
        JSONObject object2 = sectors.optJSONObject(SECTOR_2);
        sector2 = object2 != null ? new Sector(object2) : null;
        JSONObject object1 = sectors.optJSONObject(SECTOR_1);
        sector1 = object1 != null ? new Sector(object1) : null;
        JSONObject object0 = sectors.optJSONObject(SECTOR_0);
        sector0 = object0 != null ? new Sector(object0) : null;
    }

    public Sectors(Parcel in) {
        sector2 = in.readParcelable(Sector.class.getClassLoader());
        sector1 = in.readParcelable(Sector.class.getClassLoader());
        sector0 = in.readParcelable(Sector.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records a null marker for an empty slot, and readParcelable turns that
        // marker back into null.
        dest.writeParcelable(sector2, 0);
        dest.writeParcelable(sector1, 0);
        dest.writeParcelable(sector0, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Sectors> CREATOR = new Parcelable.Creator<Sectors>() {
        @Override
        public Sectors createFromParcel(Parcel p) {
            return new Sectors(p);
        }

        @Override
        public Sectors[] newArray(int size) {
            return new Sectors[size];
        }
    };
}
