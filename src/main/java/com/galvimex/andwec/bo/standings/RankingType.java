/*
 * Describes one standings table: an id, English and French titles, a description and a raw type
 * string that is mapped to the TYPE enum on demand. Instances come from org.json or from a Parcel,
 * whose constructor reads the five fields in the order writeToParcel writes them.
 */
package com.galvimex.andwec.bo.standings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andwec.helpers.LocaleHelper;

import org.json.JSONObject;

public class RankingType implements Parcelable {

    /**
     * The categories a standings table can rank.
     */
    public enum TYPE {
        DRIVER, MANUFACTURER, TEAM
    }

    private static final String ID = "id";
    private int id;
    private static final String TITLE = "title";
    private String title;
    private static final String TITLE_FR = "title_fr";
    private String titleFr;
    private static final String DESCRIPTION = "description";
    private String description;
    private static final String TYPE_2 = "type";
    private String type;
    private static final String TYPE_DRIVER = "Driver";
    private static final String TYPE_TEAM = "Team";
    private static final String TYPE_MANUFACTURER = "Manufacturer";

    /**
     * optString and optInt give an empty string or 0 for missing keys.
     */
    public RankingType(JSONObject jsonObject) {
        id = jsonObject.optInt(ID);
        title = jsonObject.optString(TITLE);
        titleFr = jsonObject.optString(TITLE_FR);
        description = jsonObject.optString(DESCRIPTION);
        type = jsonObject.optString(TYPE_2);
    }

    protected RankingType(Parcel in) {
        id = in.readInt();
        title = in.readString();
        titleFr = in.readString();
        description = in.readString();
        type = in.readString();
    }

    /**
     * Chooses the French title when LocaleHelper reports French as the default language, otherwise
     * the English one.
     */
    public String getTitle(Context context) {
        return LocaleHelper.isFrenchDefaultLanguage(context) ? titleFr : title;
    }

    public int getId() {
        return id;
    }

    /**
     * Maps the raw string by exact, case-sensitive match: "Team" gives TEAM and "Manufacturer"
     * gives MANUFACTURER. Anything else gives DRIVER, including "team", an empty string or null.
     */
    public TYPE getType() {
        if (type != null) {
            switch (type) {
                case TYPE_TEAM:
                    return TYPE.TEAM;
                case TYPE_MANUFACTURER:
                    return TYPE.MANUFACTURER;
                case TYPE_DRIVER:
                default:
                    return TYPE.DRIVER;
            }
        } else {
            return TYPE.DRIVER;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(titleFr);
        dest.writeString(description);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RankingType> CREATOR = new Creator<RankingType>() {
        @Override
        public RankingType createFromParcel(Parcel in) {
            return new RankingType(in);
        }

        @Override
        public RankingType[] newArray(int size) {
            return new RankingType[size];
        }
    };
}
