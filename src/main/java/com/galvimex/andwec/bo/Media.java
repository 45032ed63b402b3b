/*
 * Describes one media item, such as a picture or video, with its ids, title, type, publication
 * time and URLs. It is built from a JSON object, with the type taken either from the caller or
 * from the object's own type field, or from a Parcel, and writeToParcel writes fields in the same
 * order the Parcel constructor reads them. getDate formats the publication time for display and
 * isVideo checks the type.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Media implements Parcelable {

    /**
     * VIDEO is the type text isVideo compares against; SHARE_URL doubles as the JSON key for
     * share_url.
     */
    public static final String VIDEO = "video";
    public static final String WEC_PICTURE = "wec_picture";
    public static final String SHARE_URL = "share_url";
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String EXTERNAL_IDS = "external_ids";
    private static final String MEDIA_TYPE_ID = "media_type_id";
    private static final String TYPE = "type";
    private static final String PUBLICATION_DATE = "publication_date";
    private static final String URL = "url";
    private static final String TAGS_PARTICIPATIONS_IDS = "tags_participations_ids";
    private static final String TAGS_TEAMS_IDS = "tags_teams_ids";
    private static final String TAGS_PILOTS_IDS = "tags_pilots_ids";
    private static final String THUMBNAIL_URL = "thumbnail_url";
    public final long id;
    public final String title;
    public final long external_ids;
    public final long media_type_id;
    public final String type;
    public final long publication_date;
    public final String url;
    public final String thumbnail_url;
    public final String share_url;

    /**
     * Uses the caller's type instead of the JSON type field; numeric fields fall back to -1 and
     * text fields to an empty string when their keys are missing.
     */
    public Media(JSONObject result, String type) {
        this.id = result.optLong(ID, -1);
        this.title = result.optString(TITLE);
        this.external_ids = DataUtil.manageLong(result, EXTERNAL_IDS, WEC_PICTURE);
        this.media_type_id = result.optLong(MEDIA_TYPE_ID, -1);
        this.type = type;
        this.publication_date = result.optLong(PUBLICATION_DATE, -1);
        this.url = result.optString(URL);
        this.thumbnail_url = result.optString(THUMBNAIL_URL);
        this.share_url = result.optString(SHARE_URL);
    }

    /**
     * Same parsing as the other JSON constructor but reads type from the object, so a missing type
     * key gives an empty string and isVideo returns false.
     */
    public Media(JSONObject result) {
        this.id = result.optLong(ID, -1);
        this.title = result.optString(TITLE);
        this.external_ids = DataUtil.manageLong(result, EXTERNAL_IDS, WEC_PICTURE);
        this.media_type_id = result.optLong(MEDIA_TYPE_ID, -1);
        this.type = result.optString(TYPE);
        this.publication_date = result.optLong(PUBLICATION_DATE, -1);
        this.url = result.optString(URL);
        this.thumbnail_url = result.optString(THUMBNAIL_URL);
        this.share_url = result.optString(SHARE_URL);
    }

    /**
     * Field order must match writeToParcel exactly, since the Parcel stores values without names.
     */
    public Media(Parcel source) {
        this.id = source.readLong();
        this.title = source.readString();
        this.external_ids = source.readLong();
        this.media_type_id = source.readLong();
        this.type = source.readString();
        this.publication_date = source.readLong();
        this.url = source.readString();
        this.thumbnail_url = source.readString();
        this.share_url = source.readString();
    }

    /**
     * publication_date is passed to DateUtils as milliseconds since the epoch and shown as
     * abbreviated weekday, date and time; any exception during formatting returns null rather than
     * propagating.
     */
    public String getDate(Context context) {
        try {
            return DateUtils.formatDateTime(context, this.publication_date, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.external_ids);
        dest.writeLong(this.media_type_id);
        dest.writeString(this.type);
        dest.writeLong(this.publication_date);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail_url);
        dest.writeString(this.share_url);
    }

    /**
     * Case-insensitive, so "Video" counts; an empty or null type is not a video.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(VIDEO);
    }
}
