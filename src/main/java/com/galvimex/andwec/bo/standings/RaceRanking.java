/*
 * One competitor's result in one session: points, pole points, status and two flags, built from
 * org.json and carried through Parcels. AllRacesRanking keys these results by raceIndex and
 * forwards its per-race queries to the accessors here.
 */
package com.galvimex.andwec.bo.standings;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RaceRanking implements Parcelable {

    /**
     * The index is read from session_index, the same key Session uses, which lets results and
     * sessions share index values.
     */
    private static final String RACE_INDEX = "session_index";
    private int raceIndex;
    private static final String RACE_POINTS = "race_points";
    private double points;
    private static final String RACE_POINTS_VALID_FOR_NET_POINTS = "race_points_valid_for_net_points";
    private static final String NO_RANKING = "no_ranking";
    private boolean validForNetPoints;
    private boolean noRanking;
    private static final String POLE_POINTS = "pole_points";
    private int polePoints;
    private static final String STATUS = "status";
    private String status;
    private static final String STATUS_NOT_CLASSIFIED = "not_classified";
    private static final String STATUS_DID_NOT_RACE = "did_not_race";

    public RaceRanking(JSONObject raceJson) {
        validForNetPoints = raceJson.optBoolean(RACE_POINTS_VALID_FOR_NET_POINTS);
        noRanking = raceJson.optBoolean(NO_RANKING);
        // Null when absent, so notClassified and notRaced then both return false.
        status = raceJson.optString(STATUS, null);
        raceIndex = raceJson.optInt(RACE_INDEX);
        // A missing race_points key gives NaN from optDouble.
        points = raceJson.optDouble(RACE_POINTS);
        polePoints = raceJson.optInt(POLE_POINTS);
    }

    /**
     * Order must match writeToParcel: index, points, pole points, status, valid-for-net-points, no-ranking.
     */
    protected RaceRanking(Parcel in) {
        raceIndex = in.readInt();
        points = in.readDouble();
        polePoints = in.readInt();
        status = in.readString();
        validForNetPoints = in.readByte() != 0;
        noRanking = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(raceIndex);
        dest.writeDouble(points);
        dest.writeInt(polePoints);
        dest.writeString(status);
        // Each boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (validForNetPoints ? 1 : 0));
        dest.writeByte((byte) (noRanking ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RaceRanking> CREATOR = new Creator<RaceRanking>() {
        @Override
        public RaceRanking createFromParcel(Parcel in) {
            return new RaceRanking(in);
        }

        @Override
        public RaceRanking[] newArray(int size) {
            return new RaceRanking[size];
        }
    };

    public double getRacePoints() {
        return points;
    }

    public int getRaceIndex() {
        return raceIndex;
    }

    public int getPolePoints() {
        return polePoints;
    }

    /**
     * Calling equals on the constant keeps a null status from throwing.
     */
    public boolean notClassified() {
        return STATUS_NOT_CLASSIFIED.equals(status);
    }

    public boolean notRaced() {
        return STATUS_DID_NOT_RACE.equals(status);
    }

    public boolean isValidForNetPoints() {
        return validForNetPoints;
    }

    /**
     * Inverts the no_ranking flag, so a missing key, which optBoolean reads as false, means the
     * result has a ranking.
     */
    public boolean hasRanking() {
        return !noRanking;
    }
}
