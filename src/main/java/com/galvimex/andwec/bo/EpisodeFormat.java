/*
 * Describes one episode format, with extension, lookup name, sizes and profile kept as strings,
 * plus its list of EpisodeDelivery entries. Episode builds these from its possible-format arrays,
 * and each format in turn builds its deliveries from a deliveries array. A Parcel round trip
 * writes the six strings, then the delivery list, then profile, and the Parcel constructor reads
 * them back in that exact order.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeFormat implements Parcelable {

	private static final String EXTENSION = "extension";
	private static final String LOOKUPNAME = "lookupName";
	private static final String HEIGHT = "height";
	private static final String WIDTHASTEXT = "widthAsText";
	private static final String WIDTH = "width";
	private static final String EIGHTASTEXT = "eightAsText";
	private static final String PROFILE = "profile";
	private static final String DELIVERIES = "deliveries";

	public final String extension;
	public final String lookupName;
	public final String height;
	public final String widthAsText;
	public final String width;
	public final String eightAsText;
	public final String profile;

	/**
	 * Never null after construction; empty when the JSON has no deliveries array.
	 */
	public final ArrayList<EpisodeDelivery> deliveries;

	public EpisodeFormat(final JSONObject data) {
		extension = DataUtil.manageString(data, EXTENSION);
		lookupName = DataUtil.manageString(data, LOOKUPNAME);
		height = DataUtil.manageString(data, HEIGHT);
		widthAsText = DataUtil.manageString(data, WIDTHASTEXT);
		width = DataUtil.manageString(data, WIDTH);
		eightAsText = DataUtil.manageString(data, EIGHTASTEXT);

		deliveries = new ArrayList<EpisodeDelivery>();
		final JSONArray jsoDeliveries = data.optJSONArray(DELIVERIES);
		if (jsoDeliveries != null) {
			// Deliveries keep the array's order, so index 0 is the first entry in the JSON.
			for (int index = 0; index < jsoDeliveries.length(); index++) {
				deliveries.add(new EpisodeDelivery(jsoDeliveries.optJSONObject(index)));
			}
		}

		profile = DataUtil.manageString(data, PROFILE);
	}

	public EpisodeFormat(final Parcel in) {
		extension = in.readString();
		lookupName = in.readString();
		height = in.readString();
		widthAsText = in.readString();
		width = in.readString();
		eightAsText = in.readString();

		deliveries = new ArrayList<EpisodeDelivery>();
		// EpisodeDelivery's class loader lets readList locate its CREATOR for each element.
		in.readList(deliveries, EpisodeDelivery.class.getClassLoader());

		// profile comes after the list because writeToParcel writes it after the list; moving it
		// in only one of the two methods would misread both.
		profile = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(extension);
		dest.writeString(lookupName);
		dest.writeString(height);
		dest.writeString(widthAsText);
		dest.writeString(width);
		dest.writeString(eightAsText);

		dest.writeList(deliveries);

		dest.writeString(profile);
	}

	public static final Parcelable.Creator<EpisodeFormat> CREATOR = new Parcelable.Creator<EpisodeFormat>() {
		public EpisodeFormat createFromParcel(Parcel in) {
			return new EpisodeFormat(in);
		}

		public EpisodeFormat[] newArray(int size) {
			return new EpisodeFormat[size];
		}
	};
}
