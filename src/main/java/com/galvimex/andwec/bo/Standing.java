/*
 * Represents one championship standing, identified by id and type, that owns an ordered list of
 * Rank entries parsed from a JSON "ranks" array. It can also be built from an id alone as a
 * placeholder, or rebuilt from a Parcel. writeToParcel and the Parcel constructor both use the
 * order id, timestamp, type, ranks.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Standing implements Parcelable {

    public static final String TYPE_DRIVER = "driver";
    public static final String TYPE_TEAM = "team";
    public static final String TYPE_MANUFACTURER = "manufacturer";

    private static final String TYPE = "type";
    private static final String TIMESTAMP = "timestamp";
    private static final String ID = "id";
    private static final String RANKS = "ranks";

    public final String id;
    public final String type;
    public final long timestamp;
    public final ArrayList<Rank> ranks;
	/**
	 * labelId is set after construction through setLabelId and is not written to the Parcel, so it
	 * is lost on a Parcel round trip.
	 */
	public String labelId;

    public Standing(JSONObject json) {
        // Missing id and type become empty strings and a missing timestamp becomes -1; an absent
        // or non-array "ranks" leaves the list empty but non-null.
        id = json.optString(ID, "");
        type = json.optString(TYPE, "");
        timestamp = json.optLong(TIMESTAMP, -1);

        ranks = new ArrayList<Rank>();
        JSONArray array = json.optJSONArray(RANKS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is handed to Rank as returned by optJSONObject, which is null for
                // an entry that is not an object.
                ranks.add(new Rank(array.optJSONObject(i)));
            }
        }
    }

    /**
     * Id-only instance: type and ranks are null and timestamp is -1, so callers must not iterate
     * ranks on it.
     */
    public Standing(String id) {
        this.id = id;
        type = null;
        this.timestamp = -1;
        this.ranks = null;
    }

    public Standing(Parcel in) {
        id = in.readString();
        // timestamp is read before type here, matching writeToParcel's order.
        timestamp = in.readLong();
        type = in.readString();
        ranks = new ArrayList<Rank>();
        in.readList(ranks, Rank.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(timestamp);
        dest.writeString(type);
        dest.writeList(ranks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Standing> CREATOR = new Parcelable.Creator<Standing>() {
        @Override
        public Standing createFromParcel(Parcel p) {
            return new Standing(p);
        }

        @Override
        public Standing[] newArray(int size) {
            return new Standing[size];
        }
    };

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String id) {
		labelId = id;
	}
}
