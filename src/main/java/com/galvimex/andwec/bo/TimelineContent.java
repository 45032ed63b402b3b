/*
 * Parses one timeline entry from JSON: title, type, description, keywords, cameras nested under
 * detail, record channel profile, thumbnail name and the thumbnail's available image formats. When
 * the description itself holds JSON, the Android video URL is pulled from it into videoUrl, the
 * only non-final field. The entry round-trips through a Parcel in a fixed field order. Two helpers
 * read the keyword list, one returning the TIME value and one joining all values for tracking.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineContent implements Parcelable {

  private static final String NAME = "name";
  private static final String THUMB = "thumb";
  private static final String AVAILABLEIMAGEFORMATS = "availableImageFormats";
  public static final String LOOKUP_NAME = "lookupName";
  public static final String EMPTY = "";
  public static final String TIME = "TIME";
  private static final String DESCRIPTION = "description";
  private static final String DETAIL = "detail";
  private static final String TITLE = "title";
  private static final String TYPE = "type";

  private static final String RECORDCHANNELPROFILE = "recordChannelProfile";
  private static final String KEYWORDLIST = "keywordList";

  public static final String URL_ANDROID = "url_android";
  public static final String CAM_LIST = "camList";

  public String videoUrl;
  public final String title;
  public final ArrayList<Camera> cameras;
  public final ArrayList<TimelineKeyword> keywordList;
  public final String type;
  public final String thumbName;
  public final String recordChannelProfile;
  public final String description;
  public final ArrayList<String> availableThumbFormats;

  public TimelineContent(long timestamp, JSONObject jsonObject, boolean isMobile) {
    this.title = DataUtil.manageString(jsonObject, TITLE);

    this.keywordList = new ArrayList<TimelineKeyword>();
    final JSONArray jsonKeyword = jsonObject.optJSONArray(KEYWORDLIST);
    if (jsonKeyword != null) {
      for (int i = 0; i < jsonKeyword.length(); i++) {
        this.keywordList.add(new TimelineKeyword(jsonKeyword.optJSONObject(i)));
      }
    }

    // Cameras come from the camList array inside the detail object; a missing detail or camList
    // leaves the list empty.
    this.cameras = new ArrayList<Camera>();
    final JSONObject detailJson = jsonObject.optJSONObject(DETAIL);
    final JSONArray camerasJson = detailJson != null ? detailJson.optJSONArray(CAM_LIST) : null;
    if (camerasJson != null) {
      for (int i = 0; i < camerasJson.length(); i++) {
        cameras.add(new Camera(camerasJson.optJSONObject(i)));
      }
    }

    this.recordChannelProfile = DataUtil.manageString(jsonObject, RECORDCHANNELPROFILE);

    this.description = DataUtil.manageString(jsonObject, DESCRIPTION);
    // Only a description containing "{" is parsed as JSON. On a parse error a warning is logged
    // and videoUrl keeps its default null, the same value the else branch sets.
    if (description != null && description.contains("{")) {
      try {
        final JSONObject descriptionJson = new JSONObject(description);
        this.videoUrl = DataUtil.manageString(descriptionJson, URL_ANDROID);
      } catch (JSONException e) {
        Log.w("TimelineContent error", "description : " + description);
        e.printStackTrace();
      }
    } else {
      this.videoUrl = null;
    }

    this.type = DataUtil.manageString(jsonObject, TYPE);

    this.availableThumbFormats = new ArrayList<String>();
    // Any exception in this block stops collection but keeps the formats gathered so far; an array
    // element that is not an object makes optJSONObject return null and throws here. The thumb
    // name below is still read.
    try {
      final JSONObject thumbJson = (jsonObject.optJSONObject(THUMB));
      if (thumbJson != null) {
        final JSONArray array = thumbJson.optJSONArray(AVAILABLEIMAGEFORMATS);
        if (array != null) {
          for (int i = 0; i < array.length(); i++) {
            availableThumbFormats.add(array.optJSONObject(i).optString(LOOKUP_NAME));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.thumbName = DataUtil.manageString(jsonObject, THUMB, NAME);
  }

  /**
   * Fields are read in the same order writeToParcel writes them: title, keywords, cameras,
   * profile, description, type, thumb name, formats, and videoUrl last.
   */
  public TimelineContent(Parcel in) {
    title = in.readString();
    keywordList = new ArrayList<TimelineKeyword>();
    in.readList(keywordList, TimelineKeyword.class.getClassLoader());
    cameras = new ArrayList<Camera>();
    in.readList(cameras, Camera.class.getClassLoader());
    recordChannelProfile = in.readString();
    description = in.readString();
    type = in.readString();
    thumbName = in.readString();
    availableThumbFormats = new ArrayList<String>();
    in.readList(availableThumbFormats, String.class.getClassLoader());
    videoUrl = in.readString();
  }

  public static final Parcelable.Creator<TimelineContent> CREATOR = new Parcelable.Creator<TimelineContent>() {
    public TimelineContent createFromParcel(Parcel in) {
      return new TimelineContent(in);
    }

    public TimelineContent[] newArray(int size) {
      return new TimelineContent[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns the value of the first keyword whose type is exactly TIME (case-sensitive), or the
   * empty string when none matches.
   */
  public String getTime() {
    if (keywordList != null) {
      for (TimelineKeyword keyword : keywordList) {
        if (keyword.type.equals(TIME)) {
          return keyword.value;
        }
      }
    }
    return EMPTY;
  }

  /**
   * Joins every keyword value with commas, then drops the trailing comma, so values 12 and LAP
   * give "12,LAP". An empty list gives "", and a null value is appended as the text "null". Any
   * exception makes the method return null instead.
   */
  public String getTrackingMainKeyword() {
    try {
      final StringBuilder result = new StringBuilder();
      for (TimelineKeyword keyword : keywordList) {
        result.append(keyword.value);
        result.append(",");
      }
      if (result.length() != 0) {
        result.setLength(result.length() - 1);
      }
      return result.toString();
    } catch (Exception e) {
      // Nothing to do
    }
    return null;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(title);
    dest.writeList(keywordList);
    dest.writeList(cameras);
    dest.writeString(recordChannelProfile);
    dest.writeString(description);
    dest.writeString(type);
    dest.writeString(thumbName);
    dest.writeList(availableThumbFormats);
    dest.writeString(videoUrl);
  }
}
