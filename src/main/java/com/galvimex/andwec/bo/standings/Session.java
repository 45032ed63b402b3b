/*
 * Names a scoring session by index, event name and session name, built from org.json or restored
 * from a Parcel.
 */
package com.galvimex.andwec.bo.standings;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Session implements Parcelable {

    /**
     * Read from the same key that RaceRanking uses for its index, so a session and its results
     * share index values.
     */
    private static final String SESSION_INDEX = "session_index";
    private int index;
    private static final String EVENT_NAME = "event_name";
    private String eventName;
    private static final String SESSION_NAME = "session_name";
    private String sessionName;

    /**
     * Missing keys give index 0 and empty strings rather than null.
     */
    public Session(JSONObject sessionJson) {
        this.index = sessionJson.optInt(SESSION_INDEX);
        this.eventName = sessionJson.optString(EVENT_NAME);
        this.sessionName = sessionJson.optString(SESSION_NAME);
    }

    public int getIndex() {
        return index;
    }

    public String getEventName() {
        return eventName;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * Reads the index, event name and session name in the order writeToParcel writes them.
     */
    protected Session(Parcel in) {
        index = in.readInt();
        eventName = in.readString();
        sessionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(eventName);
        dest.writeString(sessionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android and by RaceRankingResponse's createTypedArrayList to rebuild sessions from a
     * Parcel.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
