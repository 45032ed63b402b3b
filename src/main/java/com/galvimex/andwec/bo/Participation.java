/*
 * Holds one participation entry (car, team, number, category and standings) parsed from JSON, and
 * passes it as a Parcelable. The JSON constructor builds the nested Car and Team objects from
 * sub-objects and hands them the context and set of favorites it received. The Parcel constructor
 * and writeToParcel mirror each other field by field, so both must change together.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import org.json.JSONObject;

public class Participation implements Parcelable {

    /*
      Members
     */
    private final static String ID = "id";
    public final String id;
    private final static String CAR = "car";
    public final Car car;
    private final static String PARTICIPANT_ID = "participant_id";
    public final String participantId;
    private final static String CATEGORY_ID = "category_id";
    public final String category_id;
    private final static String TYRES = "tyres";
    public final String tyres;
    private final static String NUMBER = "number";
    public final int number;
    private final static String TEAM = "team";
    /**
     * Not final because it is assigned only when the JSON has a "team" key; otherwise it stays
     * null.
     */
    public Team team;
    private final static String RACE_ID = "race_id";
    public final String race_id;
    public final static String PICTURE_URL = "picture_url";
    public final String picture_url;

    public final static String CUSTOM_CAR_NUMBER_URL = "custom_car_number_large_url";
    public final String customCarNumberUrl;
    private final static String STANDING_POINTS = "standing_points";
    public final int standingPoints;
    private final static String STANDING_POSITION = "standing_position";
    public final int standingPosition;
    public final String categoryLabel;


    /*
      Constructor
     */
    public Participation(Context context, Set<String> favorites, JSONObject json) {
        id = json.optString(ID);

        final JSONObject carJson = json.optJSONObject(CAR);
        // Null when "car" is absent or is not a JSON object.
        car = carJson != null ? new Car(favorites, carJson, context) : null;

        participantId = json.optString(PARTICIPANT_ID);
        category_id = json.optString(CATEGORY_ID);
        tyres = json.optString(TYRES);
        // The number and both standing values fall back to -1 when missing, which marks them as
        // unknown.
        number = json.optInt(NUMBER, -1);

        if (json.has(TEAM))
            team = new Team(context, favorites, json.optJSONObject(TEAM));

        race_id = json.optString(RACE_ID);
        picture_url = json.optString(PICTURE_URL);
        standingPoints = json.optInt(STANDING_POINTS, -1);
        standingPosition = json.optInt(STANDING_POSITION, -1);
        customCarNumberUrl = json.optString(CUSTOM_CAR_NUMBER_URL);
        // The only key read through an inline literal rather than a constant.
        categoryLabel = json.optString("category_label");
    }

    /*
      Parcelable
     */
    public Participation(Parcel in) {
        // Each read matches the position of the same field in writeToParcel.
        id = in.readString();
        // A null car written through writeParcelable comes back as null here, and the same holds
        // for team below.
        car = in.readParcelable(Car.class.getClassLoader());
        participantId = in.readString();
        category_id = in.readString();
        tyres = in.readString();
        number = in.readInt();
        team = in.readParcelable(Team.class.getClassLoader());
        race_id = in.readString();
        picture_url = in.readString();
        standingPoints = in.readInt();
        standingPosition = in.readInt();
        customCarNumberUrl = in.readString();
        categoryLabel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        // Nested objects are written with flags 0 rather than the incoming flags.
        out.writeParcelable(car, 0);
        out.writeString(participantId);
        out.writeString(category_id);
        out.writeString(tyres);
        out.writeInt(number);
        out.writeParcelable(team, 0);
        out.writeString(race_id);
        out.writeString(picture_url);
        out.writeInt(standingPoints);
        out.writeInt(standingPosition);
        out.writeString(customCarNumberUrl);
        out.writeString(categoryLabel);
    }

    public static final Parcelable.Creator<Participation> CREATOR = new Creator<Participation>() {
        @Override
        public Participation createFromParcel(Parcel source) {
            return new Participation(source);
        }

        @Override
        public Participation[] newArray(int size) {
            return new Participation[size];
        }
    };
}
