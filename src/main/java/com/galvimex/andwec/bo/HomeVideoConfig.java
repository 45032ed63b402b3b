/*
 * Keeps English and French variants of a home-page video's title, URL and picture URL, plus a flag
 * for showing the title, all read from fixed JSON keys or restored from a Parcel. The getters
 * choose the French or English value by calling LocaleHelper.isFrenchDefaultLanguage with the
 * given Context on each call, so no language choice is stored here. Parcel writing and reading
 * share one order: the six strings as declared, then the flag as a byte.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andwec.helpers.LocaleHelper;

import org.json.JSONObject;

public class HomeVideoConfig implements Parcelable {

    private final String videoTitleEn;
    private final String videoTitleFr;
    private final String videoUrlEn;
    private final String videoUrlFr;
    private final String videoPictureEn;
    private final String videoPictureFr;
    public final boolean displayHomeVideoTitle;

    public HomeVideoConfig(final JSONObject data) {
        videoTitleEn = data.optString("youtube_video_title_en");
        videoTitleFr = data.optString("youtube_video_title_fr");
        videoUrlEn = data.optString("youtube_video_url_en");
        videoUrlFr = data.optString("youtube_video_url_fr");
        videoPictureEn = data.optString("youtube_video_picture_miniature_url_en");
        videoPictureFr = data.optString("youtube_video_picture_miniature_url_fr");
        // The flag is read as a string and then parsed, so only the text "true" in any letter
        // case, or a JSON boolean true, gives true; a missing key yields an empty string and
        // false.
        displayHomeVideoTitle = Boolean.parseBoolean(data.optString("display_video_title_home_page"));
    }

    protected HomeVideoConfig(final Parcel in) {
        videoTitleEn = in.readString();
        videoTitleFr = in.readString();
        videoUrlEn = in.readString();
        videoUrlFr = in.readString();
        videoPictureEn = in.readString();
        videoPictureFr = in.readString();
        // Any positive byte counts as true; writeToParcel only writes 1 or 0.
        displayHomeVideoTitle = in.readByte() > 0;
    }

    /**
     * Returns null whenever the title is switched off, whatever the language, so callers must
     * handle a null title.
     */
    public String getVideoTitle(final Context context) {
        String title = null;
        if (displayHomeVideoTitle) {
            if (LocaleHelper.isFrenchDefaultLanguage(context)) {
                title = videoTitleFr;
            } else {
                title = videoTitleEn;
            }
        }
        return title;
    }

    /**
     * Unlike getVideoTitle, this is not gated by the flag: it returns one of the two stored URLs,
     * which is empty if its key was missing.
     */
    public String getVideoUrl(final Context context) {
        String url = null;
        if (LocaleHelper.isFrenchDefaultLanguage(context)) {
            url = videoUrlFr;
        } else {
            url = videoUrlEn;
        }
        return url;
    }

    public String getPictureUrl(final Context context) {
        String url = null;
        if (LocaleHelper.isFrenchDefaultLanguage(context)) {
            url = videoPictureFr;
        } else {
            url = videoPictureEn;
        }
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(videoTitleEn);
        parcel.writeString(videoTitleFr);
        parcel.writeString(videoUrlEn);
        parcel.writeString(videoUrlFr);
        parcel.writeString(videoPictureEn);
        parcel.writeString(videoPictureFr);
        parcel.writeByte((byte) (displayHomeVideoTitle ? 1 : 0));
    }

    public static final Parcelable.Creator<HomeVideoConfig> CREATOR = new Parcelable.Creator<HomeVideoConfig>() {
        @Override
        public HomeVideoConfig createFromParcel(final Parcel parcel) {
            return new HomeVideoConfig(parcel);
        }

        @Override
        public HomeVideoConfig[] newArray(final int size) {
            return new HomeVideoConfig[size];
        }
    };
}
