/*
 * Collects the lookup names of a video's available formats and of its thumbnail image formats from
 * JSON, along with its name. The two lists and the name then travel through a Parcel.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraVideo implements Parcelable {

	private static final String NAME = "name";
	private static final String AVAILABLEIMAGEFORMATS = "availableImageFormats";
	private static final String VIDEOTHUMB = "videoThumb";
	private static final String AVAILABLEVIDEOFORMATS = "availableVideoFormats";

	public static final String LOOKUP_NAME = "lookupName";

	/**
	 * Both lists are created empty along with the object and filled in place by either
	 * constructor, which lets them stay final.
	 */
	public final ArrayList<String> availableVideoFormats = new ArrayList<String>();
	public final ArrayList<String> availableThumbFormats = new ArrayList<String>();
	public final String name;

	public CameraVideo(JSONObject jsonObject) {

		JSONArray array = jsonObject.optJSONArray(AVAILABLEVIDEOFORMATS);
		for (int i = 0; i < array.length(); i++) {
			// Each array entry is an object; its lookupName is added, or an empty string when that
			// key is absent.
			availableVideoFormats.add(array.optJSONObject(i).optString(LOOKUP_NAME));
		}

		array = jsonObject.optJSONObject(VIDEOTHUMB).optJSONArray(AVAILABLEIMAGEFORMATS);
		// Thumbnail formats sit one level deeper, under videoThumb; when that object has no format
		// array, the thumbnail list stays empty.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				availableThumbFormats.add(array.optJSONObject(i).optString(LOOKUP_NAME));
			}
		}

		name = DataUtil.manageString(jsonObject, NAME);
	}

	public CameraVideo(Parcel parcel) {
		parcel.readList(availableVideoFormats, String.class.getClassLoader());
		parcel.readList(availableThumbFormats, String.class.getClassLoader());
		name = parcel.readString();
	}

	public static final Creator<CameraVideo> CREATOR = new Creator<CameraVideo>() {

		@Override
		public CameraVideo createFromParcel(Parcel source) {
			return new CameraVideo(source);
		}

		@Override
		public CameraVideo[] newArray(int size) {
			return new CameraVideo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(availableVideoFormats);
		dest.writeList(availableThumbFormats);
		dest.writeString(name);
	}
}
