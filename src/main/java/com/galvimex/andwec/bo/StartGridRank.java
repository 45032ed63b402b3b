/*
 * Holds one starting grid entry: position, car number, driver name, lap time, car picture address
 * and a category colour, parsed from JSON or rebuilt from a Parcel. The colour is taken from the
 * nested participation.category object and converted into an int with Color.parseColor.
 * writeToParcel and readFromParcel keep the order time, rank, pilot, carNumber, carUrl, color,
 * which must stay in step.
 */
package com.galvimex.andwec.bo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StartGridRank implements Parcelable {

    private static final String CAR_NUMBER = "car_number";
    private static final String RANK = "rank";
    private static final String PILOT_NAME = "pilot";
    private static final String CAR_URL = "picture_url";

    private static final String PARTICIPATION = "participation";
    private static final String COLOR = "color";
    private static final String TIME = "time";
    private static final String CATEGORY = "category";

    private int color;
    private double time;
    private int rank;
    private int carNumber;
    private String pilot;
    private String carUrl;

    public StartGridRank(JSONObject json) {
        // optDouble gives NaN when "time" is missing or not numeric, and optInt gives 0 for a
        // missing rank or car number.
        time = json.optDouble(TIME);
        rank = json.optInt(RANK);
        pilot = json.optString(PILOT_NAME);
        carNumber = json.optInt(CAR_NUMBER);

        // Without a participation object, carUrl stays null and color stays 0.
        JSONObject participation = json.optJSONObject(PARTICIPATION);
        if (participation != null) {
            carUrl = participation.optString(CAR_URL);
            JSONObject categoryObject = participation.optJSONObject(CATEGORY);
            if (categoryObject != null) {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" strings and a set of colour
                // names, and throws IllegalArgumentException for an unknown colour, which aborts
                // this constructor.
                color = Color.parseColor(categoryObject.optString(COLOR));
            }
        }
    }

    public StartGridRank(Parcel in) {
        readFromParcel(in);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPilot() {
        return pilot;
    }

    public void setPilot(String pilot) {
        this.pilot = pilot;
    }

    public int getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(int carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public void setCarUrl(String carUrl) {
        this.carUrl = carUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the exact order readFromParcel reads them; the colour goes as its
        // parsed int, so no parsing happens on the read side.
        dest.writeDouble(time);
        dest.writeInt(rank);
        dest.writeString(pilot);
        dest.writeInt(carNumber);
        dest.writeString(carUrl);
        dest.writeInt(color);
    }

    /**
     * Order here must stay in step with writeToParcel, since Parcel values are matched by
     * position.
     */
    private void readFromParcel(Parcel in) {
        time = in.readDouble();
        rank = in.readInt();
        pilot = in.readString();
        carNumber = in.readInt();
        carUrl = in.readString();
        color = in.readInt();
    }

    public static final Parcelable.Creator<StartGridRank> CREATOR = new Parcelable.Creator<StartGridRank>() {
        public StartGridRank createFromParcel(Parcel in) {
            return new StartGridRank(in);
        }

        public StartGridRank[] newArray(int size) {
            return new StartGridRank[size];
        }
    };
}
