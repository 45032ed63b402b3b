/*
 * Represents a race car built from JSON. It links the car to its participation, to its category
 * from the application-wide lookup and to an optional brand, and marks it as a favourite when its
 * number is in the given set. It travels through a Parcel, compares by id and number, and formats
 * a display name and a cached hybrid or non-hybrid label.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;

import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class Car implements Parcelable {

	public static final String TYRES_MICHELIN = "Michelin";
	public static final String TYRES_DUNLOP = "Dunlop";
	public static final String TYRES = "tyres";
	public static final String CATEGORY_ID = "category_id";
	public static final String PARTICIPATION = "participation";
	public static final String WEC_CAR = "wec_car";
	private static final String EXTERNAL_IDS = "external_ids";
	private static final String BRAND = "brand";
	private static final String IS_HYBRID = "is_hybrid";
	public static final String LOGO_URL = "logo_url";
	private static final String ID = "id";
	public static final String NUMBER = "number";
	public static final String PICTURE_URL = "picture_url";
	private static final String MODEL = "model";

	public enum TRANSMISSION {
		FRONT, REAR, FOUR
	}

	public final String id;
	public final String model;
	public final String tyres;
	public final String logo_url;
	public final String category_id;
	public final long external_ids;
	public final int is_hybrid;
	public final Brand brand;
	public final int number;
	public boolean isFavorite;

	public Category category;
	
	public Participation participation;

	/**
	 * Cache for getEngine; it is not written to the parcel, so a restored car fills it again on
	 * first use.
	 */
	private String engineString;

	/**
	 * favoritteCars must not be null, since the car number is looked up in it at the end.
	 */
	public Car(Set<String> favoritteCars, JSONObject jsonObject, Context context) {
		id = jsonObject.optString(ID);
		model = jsonObject.optString(MODEL);
		tyres = jsonObject.optString(TYRES);
		if (jsonObject.has(PARTICIPATION)) {
			participation = new Participation(context, favoritteCars, jsonObject.optJSONObject(PARTICIPATION));
		}
		// logo_url takes the participation's picture URL, so a car without a participation entry
		// gets an empty string.
		logo_url = null != participation ? participation.picture_url : "";
		category_id = jsonObject.optString(CATEGORY_ID);
		// The category is not read from this JSON but looked up by category_id through
		// MelsazaApplication.getInit.
		category = MelsazaApplication.getInit(context).getCategory(category_id);
		external_ids = DataUtil.manageLong(jsonObject, EXTERNAL_IDS, WEC_CAR);
		is_hybrid = jsonObject.optInt(IS_HYBRID, -1);
		JSONObject brandJsonObject = jsonObject.optJSONObject(BRAND);
		brand = brandJsonObject != null ? new Brand(brandJsonObject) : null;
		number = jsonObject.optInt(NUMBER, -1);
		// Favourites are stored as decimal strings, so number 7 matches the entry "7"; a car with
		// no number gets -1 and matches "-1".
		isFavorite = favoritteCars.contains(Integer.toString(number));
	}

	public Car(Parcel parcel) {
		id = parcel.readString();
		model = parcel.readString();
		tyres = parcel.readString();
		logo_url = parcel.readString();
		category_id = parcel.readString();
		external_ids = parcel.readLong();
		is_hybrid = parcel.readInt();
		brand = parcel.readParcelable(Brand.class.getClassLoader());
		number = parcel.readInt();
		isFavorite = parcel.readInt() == 1;
		category = parcel.readParcelable(Brand.class.getClassLoader());
		participation = parcel.readParcelable(Participation.class.getClassLoader());
	}

	public static final Creator<Car> CREATOR = new Creator<Car>() {

		@Override
		public Car createFromParcel(Parcel source) {
			return new Car(source);
		}

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor field for field, ending with isFavorite,
		// category and participation.
		dest.writeString(id);
		dest.writeString(model);
		dest.writeString(tyres);
		dest.writeString(logo_url);
		dest.writeString(category_id);
		dest.writeLong(external_ids);
		dest.writeInt(is_hybrid);
		dest.writeParcelable(brand, 0);
		dest.writeInt(number);
		dest.writeInt(isFavorite ? 1 : 0);
		dest.writeParcelable(category, 0);
		dest.writeParcelable(participation, 0);
	}

	/**
	 * Two cars are equal only when both id and number match; hashCode uses id alone, which still
	 * agrees with this because equal cars share an id.
	 */
	@Override
	public boolean equals(Object o) {
		if ((o != null) && (o instanceof Car)) {
			Car car = (Car) o;
			if (TextUtils.equals(car.id, id) && car.number == number) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

    /**
     * Formats as #number brand model; number 8 with brand name_id A and model B gives "#8 A B". A
     * missing brand or model leaves an empty slot between the spaces.
     */
    public String getFullName()
    {
        return String.format(Locale.getDefault(), "#%d %s %s", number, brand != null ? brand.name_id : "", model != null ? model : "");
    }

	/**
	 * Only is_hybrid equal to 1 gives the hybrid label; 0 and the missing-value -1 both give the
	 * non-hybrid one. The label is cached after the first call.
	 */
	public String getEngine(Context context) {
		if (TextUtils.isEmpty(engineString)) {
			if (is_hybrid != 1) {
				engineString = context.getString(R.string.__not_hybrid);
			} else {
				engineString = context.getString(R.string.__hybrid);
			}
		}
		return engineString;
	}
}
