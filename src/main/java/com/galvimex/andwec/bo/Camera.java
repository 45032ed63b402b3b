/*
 * Holds one camera feed read from JSON, with its sort index, availability flags and nested
 * CameraVideo, and carries it through a Parcel.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Camera implements Parcelable {

	private static final String ID = "id";
	private static final String SORTINDICE = "sortIndice";
	private static final String HDAVAILABLE = "hdAvailable";
	private static final String AVAILABLE = "available";
	private static final String PUBLISHED = "published";
	private static final String VIDEO = "video";

	/**
	 * Not read from JSON, so every camera built from JSON starts as new; only the parcel path can
	 * restore a false value.
	 */
	public boolean is_new = true;

	public final String id;
	public final int sortIndice;
	public final boolean hdAvailable;
	public final boolean available;
	public final boolean published;
	public final CameraVideo video;

	public Camera(Parcel parcel) {
		id = parcel.readString();
		sortIndice = parcel.readInt();
		// Each flag travels as one byte, with 1 read back as true and any other value as false,
		// matching writeToParcel.
		hdAvailable = parcel.readByte() == 1;
		available = parcel.readByte() == 1;
		published = parcel.readByte() == 1;
		video = parcel.readParcelable(CameraVideo.class.getClassLoader());
		is_new = parcel.readInt() == 1;
	}

	public Camera(JSONObject object) {
		id = DataUtil.manageString(object, ID);
		sortIndice = DataUtil.manageInt(object, SORTINDICE);
		hdAvailable = DataUtil.manageBoolean(object, HDAVAILABLE, false);
		available = DataUtil.manageBoolean(object, AVAILABLE, false);
		published = DataUtil.manageBoolean(object, PUBLISHED, false);
		// The nested video entry is handed straight to CameraVideo, which reads its formats and
		// name from it.
		video = new CameraVideo(object.optJSONObject(VIDEO));
	}

	public static final Creator<Camera> CREATOR = new Creator<Camera>() {

		@Override
		public Camera createFromParcel(Parcel source) {
			return new Camera(source);
		}

		@Override
		public Camera[] newArray(int size) {
			return new Camera[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(sortIndice);
		dest.writeByte((byte) (hdAvailable ? 1 : 0));
		dest.writeByte((byte) (available ? 1 : 0));
		dest.writeByte((byte) (published ? 1 : 0));
		dest.writeParcelable(video, 0);
		// is_new goes last as an int, after the video parcelable, which is where the Parcel
		// constructor reads it from.
		dest.writeInt(is_new ? 1 : 0);
	}
}
