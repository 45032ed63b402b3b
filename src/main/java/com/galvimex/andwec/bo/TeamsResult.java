/*
 * Parses a team list response made of three numeric counters and an array of teams. Each team is
 * built as a Team with the stored favorites for the current competition. The counters default to
 * -1 when absent, so -1 marks a missing value rather than a count. The whole result round-trips
 * through a Parcel in a fixed field order.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamsResult implements Parcelable {

    private static final String DELAY_MS = "delay_ms";
    private static final String TOTAL = "total";
    private static final String TEAMS = "teams";
    private static final String COUNT = "count";

    public final int delay_ms;
    public final int total;
    public final ArrayList<Team> teams;
    public final int count;

    public TeamsResult(Context context, JSONObject jsonObject) {
        this.delay_ms = jsonObject.optInt(DELAY_MS, -1);
        this.total = jsonObject.optInt(TOTAL, -1);

        // A missing or non-array teams value yields an empty list, never null.
        this.teams = new ArrayList<Team>();
        final JSONArray teamsJson = jsonObject.optJSONArray(TEAMS);
        if (teamsJson != null) {
            for (int i = 0; i < teamsJson.length(); i++) {
                // Favorites are looked up again for every team entry, keyed by the competition
                // name from the application's init object.
                Set<String> favorites = PrefsHelper.getFavorites(context, MelsazaApplication.getInit(context).getCompetitionName(context));
                this.teams.add(new Team(context, favorites, teamsJson.optJSONObject(i)));

            }
        }
        this.count = jsonObject.optInt(COUNT, -1);
    }

    /**
     * Fields are read in the order writeToParcel writes them: delay, total, teams, then count;
     * changing one side alone misaligns every later field.
     */
    public TeamsResult(Parcel in) {
        delay_ms = in.readInt();
        total = in.readInt();
        teams = new ArrayList<Team>();
        in.readList(teams, Team.class.getClassLoader());
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delay_ms);
        dest.writeInt(total);
        dest.writeList(teams);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<TeamsResult> CREATOR = new Parcelable.Creator<TeamsResult>() {
        public TeamsResult createFromParcel(Parcel in) {
            return new TeamsResult(in);
        }

        public TeamsResult[] newArray(int size) {
            return new TeamsResult[size];
        }
    };
}
