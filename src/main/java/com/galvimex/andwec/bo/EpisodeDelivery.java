/*
 * Pairs an integer order with a URL for one delivery of an episode format, parsed from a JSON
 * object through DataUtil or restored from a Parcel.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class EpisodeDelivery implements Parcelable {

	private static final String ORDER = "order";
	private static final String URL = "url";
	public final int order;
	public final String url;

	public EpisodeDelivery(final JSONObject data) {
		order = DataUtil.manageInt(data, ORDER);
		url = DataUtil.manageString(data, URL);
	}

	public EpisodeDelivery(final Parcel in) {
		// Reads order and then url, the same order writeToParcel writes them; the two methods must
		// stay in step.
		order = in.readInt();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(order);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<EpisodeDelivery> CREATOR = new Parcelable.Creator<EpisodeDelivery>() {
		public EpisodeDelivery createFromParcel(Parcel in) {
			return new EpisodeDelivery(in);
		}

		public EpisodeDelivery[] newArray(int size) {
			return new EpisodeDelivery[size];
		}
	};

}
