/*
 * Builds an immutable news item from a JSON object and passes it between Android components as a
 * Parcelable. The JSON constructor picks the title, content and large-picture keys from the news
 * type the caller supplies, then reads the shared fields with fallback defaults. The Parcel
 * constructor and writeToParcel must list the fields in the same order. getDate turns the
 * publication timestamp into a localized display string, or null when there is none.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class News implements Parcelable {
    /*
   * Members
   */
    public final String id;
    /**
     * Filled by DataUtil.manageLong from the "external_ids" entry, using the "wec_news" key.
     */
    public final long external_id;
    public final String creation_date;
    /**
     * Holds -1 when the JSON has no usable value; getDate relies on this sentinel.
     */
    public final long publication_date;
    public final String end_publish_date;
    public final long last_modification_date;
    public final String copyright;
    private final static String CONTENT = "content";
    private final static String CONTENT_EN = "content_en";
    private final static String CONTENT_FR = "content_fr";
    public final String content;
    public final String picture_small_url;
    public final String picture_large_url;
    private final static String TITLE = "title";
    private final static String TITLE_EN = "title_en";
    private final static String TITLE_FR = "title_en";
    public final String title;
    public final String lang_id;
    private final static String ORDER_ID ="order_id";
    public final int orderId;

    private final static String ID = "id";
    private final static String EXTERNAL_IDS = "external_ids";
    public static final String WEC_NEWS = "wec_news";
    private final static String CREATION_DATE = "creation_date";
    private final static String PUBLICATION_DATE = "publication_date";
    private final static String END_PUBLISH_DATE = "end_publish_date";
    private final static String LAST_MODIFICATION_DATE = "last_modification_date";
    private final static String COPYRIGHT = "copyright";
    private final static String PICTURE_SMALL_URL = "picture_small_url";
    private final static String PICTURE_LARGE_URL = "picture_large_url";
    private final static String PICTURE_LARGE_ANDROID = "picture_large_android_url";
    private final static String LANG_ID = "lang_id";
    private final static String VERSION = "version";
    public final int version;
    public final String status_id;
	private final static String STATUS_ID = "status_id";
	public static final String SHARE_URL = "share_url";
	public final String share_url;
	/**
	 * Set from the caller's newsType argument, not from the JSON, and compared against the
	 * NEWS_TYPE_* constants below.
	 */
	public final int type_news;
	public static final int NEWS_TYPE_PRESENTATION = 2;
	public static final int NEWS_TYPE_POST_MEDIA = 3;
	public static final int NEWS_TYPE_NEWS = 1;
    /*
     * Constructors
     */
    public News(JSONObject o, boolean isFrench, int newsType) {
		type_news = newsType;
		// Post-media (3) and presentation (2) items always read their title from "title_en", while
		// their content comes from "content_fr" when isFrench is true and "content_en" otherwise.
		// Every other type, including NEWS_TYPE_NEWS (1), reads the plain "title" and "content"
		// keys. For example, type 3 with isFrench true reads "content_fr".
		if (type_news == NEWS_TYPE_POST_MEDIA || type_news == NEWS_TYPE_PRESENTATION) {
			title = o.optString(TITLE_EN);
			// The local variable shadows the field, so the assignment below needs this.content.
			String content = isFrench ? CONTENT_FR : CONTENT_EN;
			this.content = o.optString(content);
		} else {
			title = o.optString(TITLE);
			content = o.optString(CONTENT);
		}
        picture_small_url = o.optString(PICTURE_SMALL_URL);
		// Only post-media items take their large picture from "picture_large_android_url".
		if (type_news == NEWS_TYPE_POST_MEDIA) {
			picture_large_url = o.optString(PICTURE_LARGE_ANDROID);
		} else {
			picture_large_url = o.optString(PICTURE_LARGE_URL);
		}
        id = o.optString(ID);
        external_id = DataUtil.manageLong(o, EXTERNAL_IDS, WEC_NEWS);
        creation_date = o.optString(CREATION_DATE);
        publication_date = o.optLong(PUBLICATION_DATE, -1l);
        end_publish_date = o.optString(END_PUBLISH_DATE);
        last_modification_date = o.optLong(LAST_MODIFICATION_DATE, -1l);
        copyright = o.optString(COPYRIGHT);
        // A missing order_id gives 0 and a missing version gives -1, so the two absent cases have
        // different defaults.
        orderId = o.optInt(ORDER_ID, 0);
        version = o.optInt(VERSION, -1);
        lang_id = o.optString(LANG_ID);
		status_id = o.optString(STATUS_ID);
		share_url = o.optString(SHARE_URL);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads shifts
     * every later value into the wrong field.
     */
    public News(Parcel in) {
		type_news = in.readInt();
        external_id = in.readLong();
        status_id = in.readString();
        picture_small_url = in.readString();
        last_modification_date = in.readLong();
        id = in.readString();
        content = in.readString();
        creation_date = in.readString();
        end_publish_date = in.readString();
        title = in.readString();
        lang_id = in.readString();
        publication_date = in.readLong();
        picture_large_url = in.readString();
        copyright = in.readString();
		share_url = in.readString();
        orderId = in.readInt();
        version = in.readInt();
    }


    /*
     * Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
		out.writeInt(type_news);
        out.writeLong(external_id);
        out.writeString(status_id);
        out.writeString(picture_small_url);
        out.writeLong(last_modification_date);
        out.writeString(id);
        out.writeString(content);
        out.writeString(creation_date);
        out.writeString(end_publish_date);
        out.writeString(title);
        out.writeString(lang_id);
        out.writeLong(publication_date);
        out.writeString(picture_large_url);
        out.writeString(copyright);
		out.writeString(share_url);
        out.writeInt(orderId);
        out.writeInt(version);
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }

        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }
    };


    public String getDate(Context context) {
        // -1 is the sentinel for a missing date and yields null. Otherwise the millisecond
        // timestamp is formatted with the date, an abbreviated weekday and the time. Any exception
        // from the formatter also yields null, so callers must handle a null result.
        if (publication_date != -1l) {

            try {
                return DateUtils.formatDateTime(context,
                        publication_date,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
