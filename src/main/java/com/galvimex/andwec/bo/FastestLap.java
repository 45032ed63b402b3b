/*
 * Holds one fastest lap: car, driver, lap time, average speed and its unit as strings, plus a
 * Category found by id in the app's saved Init. It is built from JSON with a Context for that
 * lookup, or from a Parcel. writeToParcel writes category first and then the five strings, in the
 * order the Parcel constructor reads them.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.andwec.MelsazaApplication;

import org.json.JSONObject;

public class FastestLap implements Parcelable {

	public static final String CATEGORY_ID = "category_id";
	public static final String CAR_NAME = "car_name";
	public static final String AVERAGE_SPEED_UNIT = "average_speed_unit";
	public static final String DRIVER_NAME = "driver_name";
	public static final String AVERAGE_SPEED = "average_speed";
	public static final String TIME = "time";
	
	public static final String CATEGORY = "category";

	public Category category;
	public final String car;
	public final String average_speed;
	public final String time;
	public final String driver;
	public final String average_speed_unit;

	public FastestLap(final Context context, final JSONObject fastestLap) {
		// Only the category_id value is in the JSON. It is looked up through MelsazaApplication, so
		// a Context is needed to parse; races parsed before any init is saved get no category.
		final String categoryId = fastestLap.optString(CATEGORY_ID);
		final Init init = MelsazaApplication.getInit(context);
		// category stays null when no Init is available, and writeParcelable and readParcelable
		// carry that null through a Parcel round trip.
		category = init == null ? null : init.getCategory(categoryId);

		// optString gives an empty string for any missing key.
		car = fastestLap.optString(CAR_NAME);
		time = fastestLap.optString(TIME);
		average_speed = fastestLap.optString(AVERAGE_SPEED);
		driver = fastestLap.optString(DRIVER_NAME);
		average_speed_unit = fastestLap.optString(AVERAGE_SPEED_UNIT);
	}

	public FastestLap(final Parcel in) {
		category = in.readParcelable(Category.class.getClassLoader());
		car = in.readString();
		time = in.readString();
		average_speed = in.readString();
		driver = in.readString();
		average_speed_unit = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeParcelable(category, 0);
		out.writeString(car);
		out.writeString(time);
		out.writeString(average_speed);
		out.writeString(driver);
		out.writeString(average_speed_unit);
	}

	/**
	 * Concatenates value and unit with no separator, so "215.3" and "km/h" give "215.3km/h"; if
	 * both keys were missing the result is an empty string.
	 */
	public String getAverageSpeed() {
		return average_speed + average_speed_unit;
	}

	public static final Parcelable.Creator<FastestLap> CREATOR = new Parcelable.Creator<FastestLap>() {
		public FastestLap createFromParcel(Parcel in) {
			return new FastestLap(in);
		}

		public FastestLap[] newArray(int size) {
			return new FastestLap[size];
		}
	};
}
