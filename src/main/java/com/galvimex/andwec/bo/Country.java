/*
 * Holds one country's id, English and French names, three-letter ISO code and a long external id.
 * It is built either from a JSON object or from a Parcel, so it can be passed between Android
 * components; writeToParcel and the Parcel constructor must handle the five fields in the same
 * order.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Country implements Parcelable {

	private static final String ID = "id";
	private static final String EXTERNAL_IDS = "external_ids";
	public static final String WEC_COUNTRY = "wec_country";
	private static final String NAME_EN = "name_en";
	private static final String NAME_FR = "name_fr";
	private static final String ISO_CODE_3 = "iso_code_3";

	public final String id;

	public final String name_en;

	public final String name_fr;

	public final String isoCode3;

	public final long external_ids;

	public Country(final JSONObject data) {
		// optString returns an empty string, not null, when the key is absent.
		id = data.optString(ID);
		name_en = data.optString(NAME_EN);
		external_ids = DataUtil.manageLong(data, EXTERNAL_IDS, WEC_COUNTRY);
		name_fr = data.optString(NAME_FR);
		isoCode3 = data.optString(ISO_CODE_3);
	}

	public Country(final Parcel in) {
		id = in.readString();
		name_en = in.readString();
		// Reads in the order writeToParcel writes: id, name_en, external_ids, name_fr, isoCode3.
		// Swapping any two reads shifts every later value.
		external_ids = in.readLong();
		name_fr = in.readString();
		isoCode3 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name_en);
		dest.writeLong(external_ids);
		dest.writeString(name_fr);
		dest.writeString(isoCode3);
	}

	public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
		public Country createFromParcel(Parcel in) {
			return new Country(in);
		}

		public Country[] newArray(int size) {
			return new Country[size];
		}
	};
}
