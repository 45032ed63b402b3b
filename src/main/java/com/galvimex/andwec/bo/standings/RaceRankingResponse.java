/*
 * Bundles the session list with every competitor's ranking, so both can pass between Android
 * components in one Parcel.
 */
package com.galvimex.andwec.bo.standings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RaceRankingResponse implements Parcelable {

    private ArrayList<Session> sessions;
    private ArrayList<AllRacesRanking> rankings;

    /**
     * Keeps the given lists by reference, so later changes to them show through the getters.
     */
    public RaceRankingResponse(ArrayList<Session> sessions, ArrayList<AllRacesRanking> rankings) {
        this.sessions = sessions;
        this.rankings = rankings;
    }

    /**
     * Sessions are read before rankings, matching writeToParcel; each list is rebuilt through its
     * element type's CREATOR.
     */
    protected RaceRankingResponse(Parcel in) {
        sessions = in.createTypedArrayList(Session.CREATOR);
        rankings = in.createTypedArrayList(AllRacesRanking.CREATOR);
    }

    public static final Creator<RaceRankingResponse> CREATOR = new Creator<RaceRankingResponse>() {
        @Override
        public RaceRankingResponse createFromParcel(Parcel in) {
            return new RaceRankingResponse(in);
        }

        @Override
        public RaceRankingResponse[] newArray(int size) {
            return new RaceRankingResponse[size];
        }
    };

    public ArrayList<AllRacesRanking> getRankings() {
        return rankings;
    }

    public ArrayList<Session> getSessions() {
        return sessions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through its own writeToParcel.
        dest.writeTypedList(sessions);
        dest.writeTypedList(rankings);
    }
}
