/*
 * Holds one type/value pair from a content block's keyword list. It is parsed from JSON or
 * restored from a Parcel. TimelineEvent compares both strings case-insensitively to classify
 * events.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TimelineKeyword implements Parcelable {

    private static final String VALUE = "value";
    private static final String TYPE = "type";

    public final String value;
    public final String type;

    public TimelineKeyword(JSONObject input) {
        value = DataUtil.manageString(input, VALUE);
        type = DataUtil.manageString(input, TYPE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The value is written before the type, and the Parcel constructor reads them in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<TimelineKeyword> CREATOR = new Parcelable.Creator<TimelineKeyword>() {
        @Override
        public TimelineKeyword createFromParcel(Parcel s) {
            return new TimelineKeyword(s);
        }

        @Override
        public TimelineKeyword[] newArray(int size) {
            return new TimelineKeyword[size];
        }
    };

    public TimelineKeyword(Parcel source) {
        value = source.readString();
        type = source.readString();

    }
}
