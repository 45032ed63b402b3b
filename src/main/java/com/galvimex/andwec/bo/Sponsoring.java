/*
 * Holds the sponsor banner image addresses and their redirect targets, kept separately for
 * handsets and tablets, parsed from JSON and passed between components as a Parcelable. The JSON
 * constructor reads four keys and fills the four public fields, one image and one redirect per
 * device class. writeToParcel and the Parcel constructor must keep the same redirect-handset,
 * redirect-tablet, image-handset, image-tablet order.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Sponsoring implements Parcelable {

	private static final String LOGO_URL = "logo_url";
	private static final String MINI_AD_IMAGE_URL = "mini_ad_image_url";
	private static final String SQUARE_AD_IMAGE_URL = "square_ad_image_url";
	private static final String IPHONE_AD_IMAGE_URL = "iphone_ad_image_url";
	private static final String ACTION_BAR_IMAGE_HANDSET = "action_bar_imag_url_smartphone";
	private static final String ACTION_BAR_IMAGE_TABLET = "action_bar_image_url_tablette";

	private static final String SQUARE_AD_LINK_URL = "square_ad_link_url";
	private static final String MINI_AD_LINK_URL = "mini_ad_link_url";
	private static final String ACTION_BAR_REDIRECT_HANDSET = "action_bar_redirect_url_smartphone";
	private static final String ACTION_BAR_REDIRECT_TABLET = "action_bar_redirect_url_tablette";

	public final String actionBarRedirectHandset;
	public final String actionBarRedirectTablet;
	public final String actionBarImageHandset;
	public final String actionBarImageTablet;

	/**
	 * optString gives an empty string for any missing key, so each field is non-null after parsing
	 * and callers check for emptiness rather than null.
	 */
	public Sponsoring(JSONObject jsonObject) {
		actionBarRedirectHandset = jsonObject.optString(ACTION_BAR_REDIRECT_HANDSET);
		actionBarRedirectTablet = jsonObject.optString(ACTION_BAR_REDIRECT_TABLET);
		actionBarImageHandset = jsonObject.optString(ACTION_BAR_IMAGE_HANDSET);
		actionBarImageTablet = jsonObject.optString(ACTION_BAR_IMAGE_TABLET);
	}

	/**
	 * Values are read by position, so this order must match writeToParcel.
	 */
	public Sponsoring(Parcel in) {
		actionBarRedirectHandset = in.readString();
		actionBarRedirectTablet = in.readString();
		actionBarImageHandset = in.readString();
		actionBarImageTablet = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(actionBarRedirectHandset);
		dest.writeString(actionBarRedirectTablet);
		dest.writeString(actionBarImageHandset);
		dest.writeString(actionBarImageTablet);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Sponsoring> CREATOR = new Parcelable.Creator<Sponsoring>() {
		@Override
		public Sponsoring createFromParcel(Parcel p) {
			return new Sponsoring(p);
		}

		@Override
		public Sponsoring[] newArray(int size) {
			return new Sponsoring[size];
		}
	};
}
