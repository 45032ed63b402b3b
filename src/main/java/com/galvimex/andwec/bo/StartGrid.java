/*
 * Holds a starting grid: ids tying it to a race and session, a status, the pole side and an
 * ordered list of StartGridRank entries parsed from a JSON "ranks" array. It can be rebuilt from a
 * Parcel, and all fields stay mutable through setters. writeToParcel and readFromParcel must keep
 * the same field order, with ranks last.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartGrid implements Parcelable {
    private static final String SESSION_ID = "session_id";
    private static final String ALKAMEL_ID = "alkamel_session_id";
    private static final String RACE_ID = "race_id";
    private static final String ID = "id";
    private static final String STATUS = "status";
    private static final String RANKS = "ranks";
    private static final String POLE_TYPE = "pole_type";

    private String pole_type;
    private String id;
    private String raceId;
    private String status;
    private String sessionId;
    private int alkamelSessionId;
    private ArrayList<StartGridRank> ranks;

    public StartGrid(JSONObject json) {
        sessionId = json.optString(SESSION_ID);
        // optInt gives 0 when the key is missing or not numeric, while the string ids become empty
        // strings.
        alkamelSessionId = json.optInt(ALKAMEL_ID);
        raceId = json.optString(RACE_ID);
        id = json.optString(ID);
        status = json.optString(STATUS);
        pole_type = json.optString(POLE_TYPE);

        ranks = new ArrayList<StartGridRank>();
        JSONArray array = json.optJSONArray(RANKS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // Non-object entries come back as null and are skipped, so the list may be shorter
                // than the JSON array.
                if (jsonObject != null) {
                    ranks.add(new StartGridRank(jsonObject));
                }
            }
        }
    }

    public StartGrid(Parcel in) {
        // Delegates to readFromParcel so the whole read order sits in one place next to
        // writeToParcel.
        readFromParcel(in);
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by this grid.
     */
    public ArrayList<StartGridRank> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<StartGridRank> ranks) {
        this.ranks = ranks;
    }

    public boolean isPoleRight() {
        // Lower-casing with Locale.ROOT makes the check independent of the device language; for
        // example "Pole Right" and "RIGHT" both give true, while an empty pole_type gives false.
        return pole_type != null && pole_type.toLowerCase(Locale.ROOT).contains("right");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public int getAlkamelSessionId() {
        return alkamelSessionId;
    }

    public void setAlkamelSessionId(int alkamelSessionId) {
        this.alkamelSessionId = alkamelSessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror readFromParcel; writeList stores each StartGridRank through the Parcel's
     * own value encoding.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeInt(alkamelSessionId);
        dest.writeString(raceId);
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(pole_type);
        dest.writeList(ranks);
    }

    private void readFromParcel(Parcel in) {
        sessionId = in.readString();
        alkamelSessionId = in.readInt();
        raceId = in.readString();
        id = in.readString();
        status = in.readString();
        pole_type = in.readString();
        // A fresh list is filled in place by readList, using StartGridRank's class loader to
        // rebuild each element.
        ranks = new ArrayList<StartGridRank>();
        in.readList(ranks, StartGridRank.class.getClassLoader());
    }

    public static final Parcelable.Creator<StartGrid> CREATOR = new Parcelable.Creator<StartGrid>() {
        public StartGrid createFromParcel(Parcel p) {
            return new StartGrid(p);
        }

        public StartGrid[] newArray(int size) {
            return new StartGrid[size];
        }
    };
}
