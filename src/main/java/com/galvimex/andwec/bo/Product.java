/*
 * Describes a purchasable product parsed from JSON (store identifiers, localized names, a price
 * and a platform list) and passes it as a Parcelable. Every scalar field is kept as a string, with
 * "" for missing keys. toString prints every field.
 */
package com.galvimex.andwec.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product implements Parcelable {
	/*
	 * Members 
	 */
	public final String id;
	private final static String ID = "id";
	public final String android_product_id;
	private final static String ANDROID_PRODUCT_ID = "android_product_id";
	public final String name_fr;
	private final static String NAME_FR = "name_fr";
	public final String ios_product_id;
	private final static String IOS_PRODUCT_ID = "ios_product_id";
	public final String default_locale;
	private final static String DEFAULT_LOCALE = "default_locale";
	public final String type;
	private final static String TYPE = "type";
	public final String wec_product_id;
	private final static String WEC_PRODUCT_ID = "wec_product_id";
	public final String name_en;
	private static final String NAME_EN = "name_en";
	public final String name;
	private static final String NAME = "name";
	/**
	 * The price is kept as the raw text from JSON and is never parsed into a number.
	 */
	public final String price_in_euros;
	private static final String PRICE_IN_EUROS = "price_in_euros";
	public final ArrayList<String> platforms;
	private static final String PLATFORMS = "platforms";
	
	/*
	 * Constructors 
	 */
	public Product(JSONObject json) {
		id = json.optString(ID);
		android_product_id = json.optString(ANDROID_PRODUCT_ID);
		name_fr = json.optString(NAME_FR);
		ios_product_id = json.optString(IOS_PRODUCT_ID);
		default_locale = json.optString(DEFAULT_LOCALE);
		type = json.optString(TYPE);
		wec_product_id = json.optString(WEC_PRODUCT_ID);
		name_en = json.optString(NAME_EN);
		name = json.optString(NAME);
		price_in_euros = json.optString(PRICE_IN_EUROS);
		// Never null; the list is empty when "platforms" is missing. optString converts non-string
		// entries, so a numeric 1 becomes "1".
		platforms = new ArrayList<String>();
		final JSONArray platformsArray = json.optJSONArray(PLATFORMS);
		if (platformsArray != null) {
			for (int index = 0; index < platformsArray.length(); index++) {
				platforms.add(platformsArray.optString(index));
			}
		}
	}
	
	/**
	 * Reads in the same order writeToParcel writes; platforms comes last on both sides.
	 */
	public Product(Parcel in) {
		id = in.readString();
		android_product_id = in.readString();
		name_fr = in.readString();
		ios_product_id = in.readString();
		default_locale = in.readString();
		type = in.readString();
		wec_product_id = in.readString();
		name_en = in.readString();
		name = in.readString();
		price_in_euros = in.readString();
		platforms = new ArrayList<String>();
		// Restores the list written by writeList, using String's class loader.
		in.readList(platforms, String.class.getClassLoader());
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
		out.writeString(id);
		out.writeString(android_product_id);
		out.writeString(name_fr);
		out.writeString(ios_product_id);
		out.writeString(default_locale);
		out.writeString(type);
		out.writeString(wec_product_id);
		out.writeString(name_en);
		out.writeString(name);
		out.writeString(price_in_euros);
		out.writeList(platforms);
	}
	
	public static final Parcelable.Creator<Product> CREATOR = new Creator<Product>() {

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}

		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}
	};

	@Override
	public String toString() {
		// Quotes every string field; the list is appended through its own toString, for example
		// "[android, ios]".
		return "Product{" +
				"id='" + id + '\'' +
				", android_product_id='" + android_product_id + '\'' +
				", name_fr='" + name_fr + '\'' +
				", ios_product_id='" + ios_product_id + '\'' +
				", default_locale='" + default_locale + '\'' +
				", type='" + type + '\'' +
				", wec_product_id='" + wec_product_id + '\'' +
				", name_en='" + name_en + '\'' +
				", name='" + name + '\'' +
				", price_in_euros='" + price_in_euros + '\'' +
				", platforms=" + platforms +
				'}';
	}
}
