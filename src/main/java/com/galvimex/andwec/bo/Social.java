/*
 * Holds three social link strings read from JSON through DataUtil and passed between components as
 * a Parcelable. The write and read paths use the same twitter, website, facebook order, which must
 * stay in step.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Social implements Parcelable {

	private static final String TWITTER = "twitter";
	private static final String WEBSITE = "website";
	private static final String FACEBOOK = "facebook";

	public final String twitter;
	public final String website;
	public final String facebook;

	public Social(JSONObject json) {
		twitter = DataUtil.manageString(json, TWITTER);
		website = DataUtil.manageString(json, WEBSITE);
		facebook = DataUtil.manageString(json, FACEBOOK);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields by position in the order writeToParcel writes them.
	 */
	public Social(Parcel in) {
		twitter = in.readString();
		website = in.readString();
		facebook = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(twitter);
		dest.writeString(website);
		dest.writeString(facebook);
	}

	public static final Parcelable.Creator<Social> CREATOR = new Parcelable.Creator<Social>() {
		@Override
		public Social createFromParcel(Parcel p) {
			return new Social(p);
		}

		@Override
		public Social[] newArray(int size) {
			return new Social[size];
		}
	};
}
