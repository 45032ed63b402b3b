/*
 * One competitor's season standing: position, display-name parts and total points, plus
 * per-session results from points_by_session. Those results are held as RaceRanking objects keyed
 * by session index. The per-race accessors take that index and return fixed fallbacks when a
 * session has no entry. Instances are built from org.json or from a Parcel, and the Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.galvimex.andwec.bo.standings;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRacesRanking implements Parcelable {

    /**
     * Not set by the JSON constructor; it only keeps its slot at the head of the parcel layout.
     */
    private RaceRanking info;
    private static final String KEY = "key";
    private String key;
    private static final String NET_POSITION = "net_position";
    private int position;
    private static final String SURNAME = "surname";
    private String surname;
    private static final String NAME = "name";
    private String name;
    private static final String SECOND_NAME = "second_name";
    private static final String TEAM = "team";
    private String team;
    private static final String MANUFACTURER = "manufacturer";
    private String manufacturer;
    private static final String TOTAL_NET_POINTS = "total_net_points";
    private double totalNetPoints;
    private static final String ECM_DRIVER_ID = "ecm_driver_id";
    private String ecmDriverId;

    /**
     * Maps each RaceRanking's session index to its entry, so lookups by race id are direct; after
     * either constructor runs, the map is non-null.
     */
    private SparseArray<RaceRanking> raceRankings;
    private static final String POINTS_BY_RACE = "points_by_session";

    public AllRacesRanking(JSONObject jsonObject) {
        key = jsonObject.optString(KEY);
        position = jsonObject.optInt(NET_POSITION);
        // The null default lets isEmpty catch both a missing and an empty surname, in which case
        // second_name is used instead.
        surname = jsonObject.optString(SURNAME, null);
        if (TextUtils.isEmpty(surname)) {
            surname = jsonObject.optString(SECOND_NAME);
        }
        name = jsonObject.optString(NAME, null);
        team = jsonObject.optString(TEAM, null);
        manufacturer = jsonObject.optString(MANUFACTURER, null);
        // optDouble yields NaN when total_net_points is missing.
        totalNetPoints = jsonObject.optDouble(TOTAL_NET_POINTS);
        raceRankings = new SparseArray<>();
        JSONArray racesRankingsJson = jsonObject.optJSONArray(POINTS_BY_RACE);
        if (racesRankingsJson != null) {
            for (int i = 0; i < racesRankingsJson.length(); i++) {
                JSONObject raceRankingJson = racesRankingsJson.optJSONObject(i);
                RaceRanking rr = new RaceRanking(raceRankingJson);
                // Entries that share a session index overwrite each other, so the last one in the
                // array wins.
                raceRankings.put(rr.getRaceIndex(), rr);
            }
        }
        ecmDriverId = jsonObject.optString(ECM_DRIVER_ID);
    }

    public String getKey() {
        return key;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getTotalPoints() {
        return totalNetPoints;
    }

    /**
     * Picks the first non-empty label: the team prefixed with the key, else the manufacturer, else
     * the name and surname. Example: key "7" and team "Blue" give "#7 Blue " with a trailing
     * space; with no team but manufacturer "Acme", the result is "Acme".
     */
    public String getTableName() {
        if (!TextUtils.isEmpty(team)) {
            return String.format("#%s %s ", key, team);
        } else if (!TextUtils.isEmpty(manufacturer)) {
            return manufacturer;
        } else {
            return String.format("%s %s", name, surname);
        }
    }

    /**
     * Returns -1 when the session has no entry, so callers can tell a missing result from zero
     * points.
     */
    public double getRacePoints(int raceId) {
        RaceRanking rr = raceRankings.get(raceId);
        if (rr != null) {
            return rr.getRacePoints();
        }
        return -1;
    }

    /**
     * A session with no entry counts as not classified.
     */
    public boolean notClassified(int raceId) {
        RaceRanking rr = raceRankings.get(raceId);
        if (rr != null) {
            return rr.notClassified();
        }
        return true;
    }

    /**
     * A session with no entry counts as not raced.
     */
    public boolean notRaced(int raceId) {
        RaceRanking rr = raceRankings.get(raceId);
        if (rr != null) {
            return rr.notRaced();
        }
        return true;
    }

    /**
     * A session with no entry contributes 0 pole points.
     */
    public int getRacePolePoints(int raceId) {
        RaceRanking rr = raceRankings.get(raceId);
        if (rr != null) {
            return rr.getPolePoints();
        }
        return 0;
    }

    /**
     * This method and hasRanking return false when the session has no entry, unlike notClassified
     * and notRaced, which return true.
     */
    public boolean isValidForNetPoints(int raceId) {
        RaceRanking rr = raceRankings.get(raceId);
        return rr != null && rr.isValidForNetPoints();
    }

    public boolean hasRanking(int raceId) {
        RaceRanking rr = raceRankings.get(raceId);
        return rr != null && rr.hasRanking();


    }

    public String getEcmDriverId() {
        return ecmDriverId;
    }

    /**
     * Reads info, then the scalar fields, then a count followed by that many pairs of index and
     * RaceRanking, mirroring writeToParcel.
     */
    protected AllRacesRanking(Parcel in) {
        info = in.readParcelable(RaceRanking.class.getClassLoader());
        key = in.readString();
        position = in.readInt();
        surname = in.readString();
        name = in.readString();
        team = in.readString();
        manufacturer = in.readString();
        totalNetPoints = in.readDouble();
        ecmDriverId = in.readString();
        int raceCount = in.readInt();
        raceRankings = new SparseArray<>(raceCount);
        for (int i = 0; i < raceCount; i++) {
            raceRankings.put(in.readInt(), (RaceRanking) in.readParcelable(RaceRanking.class.getClassLoader()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeString(key);
        dest.writeInt(position);
        dest.writeString(surname);
        dest.writeString(name);
        dest.writeString(team);
        dest.writeString(manufacturer);
        dest.writeDouble(totalNetPoints);
        dest.writeString(ecmDriverId);
        // Writes the entry count first, so the reading constructor knows how many key and value
        // pairs follow.
        dest.writeInt(raceRankings.size());
        for (int i = 0; i < raceRankings.size(); i++) {
            dest.writeInt(raceRankings.keyAt(i));
            dest.writeParcelable(raceRankings.valueAt(i), flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AllRacesRanking> CREATOR = new Creator<AllRacesRanking>() {
        @Override
        public AllRacesRanking createFromParcel(Parcel in) {
            return new AllRacesRanking(in);
        }

        @Override
        public AllRacesRanking[] newArray(int size) {
            return new AllRacesRanking[size];
        }
    };
}
