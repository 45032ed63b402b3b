/*
 * Holds the externalContent block of a timeline event: a title, a description, a type, a thumb, a
 * url and a list of keywords. It is built from a JSON object or restored from a Parcel. The
 * keyword list is always created, so it is empty rather than null when the JSON has no keywordList
 * array. TimelineEvent uses the type to recognize sections and uses the title as a fallback.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimelineExternalContent implements Parcelable {

    private static final String TITLE = "title";
    private static final String KEYWORDLIST = "keywordList";
    private static final String DESCRIPTION = "description";
    private static final String TYPE = "type";
    private static final String THUMB = "thumb";
    private static final String URL = "url";

    public final String title;
    public final ArrayList<TimelineKeyword> keywordList;
    public final String description;
    public final String type;
    public final String thumb;
    public final String url;

    public TimelineExternalContent(JSONObject input) {
        title = DataUtil.manageString(input, TITLE);

        // The list is created before parsing, so callers can iterate it without a null check.
        keywordList = new ArrayList<TimelineKeyword>();
        JSONArray jsonArray = input.optJSONArray(KEYWORDLIST);
        if(jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++) {
                // Each array slot is passed on exactly as optJSONObject returns it.
                keywordList.add(new TimelineKeyword(jsonArray.optJSONObject(i)));
            }
        }
        description = DataUtil.manageString(input, DESCRIPTION);
        type = DataUtil.manageString(input, TYPE);
        thumb = DataUtil.manageString(input, THUMB);
        url = DataUtil.manageString(input, URL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must mirror the Parcel constructor; the keyword list goes through
     * writeList, which relies on TimelineKeyword being Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(keywordList);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(thumb);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<TimelineExternalContent> CREATOR = new Parcelable.Creator<TimelineExternalContent>() {
        @Override
        public TimelineExternalContent createFromParcel(Parcel s) {
            return new TimelineExternalContent(s);
        }

        @Override
        public TimelineExternalContent[] newArray(int size) {
            return new TimelineExternalContent[size];
        }
    };

    public TimelineExternalContent(Parcel source) {
        title = source.readString();
        keywordList = new ArrayList<TimelineKeyword>();
        // Reads into a fresh list with TimelineKeyword's class loader so that the parcelable
        // keyword entries can be re-created.
        source.readList(keywordList, TimelineKeyword.class.getClassLoader());
        description = source.readString();
        type = source.readString();
        thumb = source.readString();
        url = source.readString();
    }
}
