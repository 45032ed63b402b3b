/*
 * Tracks one car's live place in its current sector and turns it into an animated progress
 * fraction. A JSON snapshot gives status, lap, sector, time already spent in the sector and the
 * sector's average time. getSectorPercent then advances its own clock from animation time between
 * calls. update replaces the snapshot only when the car has moved on, and resets that clock when
 * it does.
 */
package com.galvimex.andwec.bo;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.galvimex.andwec.MelsazaApplication;

import java.util.Set;

import org.json.JSONObject;

public class CarPosition implements Parcelable {

	private static final String CAR_NUMBER = "car_number";
	private static final String LAP_NUMBER = "current_lap";
	public static final String CATEGORY_ID = "category_id";
	public static final String STATUS = "status";
	private static final String CURRENT_SECTOR = "current_sector";
	private static final String PREVIOUS_SECTOR_PERFORMANCE = "previous_sector_performance";
	public static final String CURRENT_SECTOR_AVERAGE = "current_sector_average";
	private static final String CURRENT_SECTOR_DURATION = "current_sector_timing";

	public String status;
	public int current_sector;
	//in %
	public double previous_sector_performance;
	public double current_sector_average;
	/**
	 * Seconds already spent in the current sector when the snapshot was taken, in the same unit as
	 * current_sector_average; getSectorPercent multiplies it by 1000.
	 */
	public double current_sector_timing;
	
	public int lap_number;
	public Category category;
	public final int car_number;
	private String mCarNumber;
	public boolean isFavorite;
	/**
	 * lastTimeMillis is the animation time of the previous getSectorPercent call, with 0 meaning
	 * the clock has not started; currentTimeMillis is the estimated time in the sector in
	 * milliseconds.
	 */
	public long lastTimeMillis = 0;
	public long currentTimeMillis = 0;
	private float updateStartPercent = -1;

	public CarPosition(Context context, JSONObject jsonObject, Set<String> favoritteCars) {
		status = jsonObject.optString(STATUS);
		current_sector = jsonObject.optInt(CURRENT_SECTOR, -1);
		previous_sector_performance = jsonObject.optDouble(PREVIOUS_SECTOR_PERFORMANCE);

		category = MelsazaApplication.getInit(context).getCategory(jsonObject.optString(CATEGORY_ID));
		if (category == null) {
			// Unknown category ids get a black placeholder with id not_found, so category is never
			// null after this constructor.
			category = new Category("", Color.BLACK, "not_found");
		}

		car_number = jsonObject.optInt(CAR_NUMBER, -1);
		lap_number = jsonObject.optInt(LAP_NUMBER, -1);
		// Read as an int, so a fractional timing is truncated, and a missing one becomes -1.
		current_sector_timing = jsonObject.optInt(CURRENT_SECTOR_DURATION, -1);
		isFavorite = favoritteCars != null ? favoritteCars.contains(Integer.toString(car_number)) : false;
		current_sector_average = jsonObject.optDouble(CURRENT_SECTOR_AVERAGE);
	}

	public CarPosition(Parcel parcel) {
		status = parcel.readString();
		current_sector = parcel.readInt();
		previous_sector_performance = parcel.readDouble();
		category = parcel.readParcelable(Category.class.getClassLoader());
		car_number = parcel.readInt();
		lap_number = parcel.readInt();
		current_sector_timing = parcel.readDouble();
		isFavorite = parcel.readInt() == 1;
		current_sector_average = parcel.readDouble();
	}

	public static final Creator<CarPosition> CREATOR = new Creator<CarPosition>() {

		@Override
		public CarPosition createFromParcel(Parcel source) {
			return new CarPosition(source);
		}

		@Override
		public CarPosition[] newArray(int size) {
			return new CarPosition[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the snapshot fields travel; the animation clock, start percent and formatted number
		// start fresh in a restored object.
		dest.writeString(status);
		dest.writeInt(current_sector);
		dest.writeDouble(previous_sector_performance);
		dest.writeParcelable(category, 0);
		dest.writeInt(car_number);
		dest.writeInt(lap_number);
		dest.writeDouble(current_sector_timing);
		dest.writeInt(isFavorite ? 1 : 0);
		dest.writeDouble(current_sector_average);
	}

	public boolean isInStand() {
		// Only a status of In, in any letter case, counts as being in the stand; Run, Out, Ret and
		// anything else do not.
		if (status.equalsIgnoreCase("Run")) {
			return false;
		} else if (status.equalsIgnoreCase("Out")) {
			return false;
		} else if (status.equalsIgnoreCase("In")) {
			return true;
		} else if (status.equalsIgnoreCase("Ret")) {
			return false;
		}
		return false;
	}

	public boolean isRetired() {
		return status.equalsIgnoreCase("Ret");
	}

	public String getCarNumber() {
		if (TextUtils.isEmpty(mCarNumber)) {
			// Pads to at least two digits, so 7 gives "07" and 23 stays "23"; the result is
			// cached.
			mCarNumber = String.format("%02d", car_number);
		}
		return mCarNumber;
	}
	
	public float getSectorPercent() {
		return getSectorPercent(null);
	}

	public float getSectorPercent(Interpolator interpolator) {
		float percent=0;
		double time;

		long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();
		if(lastTimeMillis!=0) {
			currentTimeMillis += (currentAnimationTime-lastTimeMillis);
		}
		else {
			// The first call seeds the clock from the snapshot: a timing of 10 seconds starts it
			// at 10000 ms.
			currentTimeMillis = ((int)current_sector_timing) * 1000;
		}
		time = currentTimeMillis;
		lastTimeMillis = currentAnimationTime;

		// -1 marks the start percent as not yet set. Once set, it is kept until update() takes
		// new data.
		if(updateStartPercent == -1) {
			// Set on the first call after construction or update, when time equals the timing in
			// ms, so it is that timing's share of the adjusted average; for example, 10000 / 40000
			// = 0.25.
			updateStartPercent = (float)(time/getCurrentSectorAverage());
		}

		// This check compares raw seconds, without the performance adjustment; a car already at or
		// past its average is drawn at the end of the sector.
		if(current_sector_timing>=current_sector_average) {
			percent = 1;
		}
		else {
			time = time - (current_sector_timing * 1000);

			// With the start percent seeded as above, the scale factor is 1, so progress grows by
			// elapsed time over the adjusted average: 15 s after a start of 0.25 with a 40000 ms
			// average gives 0.25 + 0.375 = 0.625.
			percent = (float)(updateStartPercent + (time/(getCurrentSectorAverage()))*((1-updateStartPercent)/(1-(current_sector_timing*1000/getCurrentSectorAverage()))));
			if(percent>1) {
				percent=1;
			}
		}

		return percent;
	}

	/**
	 * For example, an average of 40 with performance 80 gives 40 × 1000 / 0.8 = 50000. Zero,
	 * negative or NaN performance falls back to the average alone, in milliseconds too.
	 */
	private double getCurrentSectorAverage() {
		if (previous_sector_performance > 0) {
			//prend en compte la performance
			return (current_sector_average * 1000 / (previous_sector_performance / 100));
		} else {
			return current_sector_average * 1000;
		}
	}

	public void update(CarPosition carPosition) {
		// New data is taken only on a higher lap, a different sector or a changed status; a
		// fresher timing within the same sector and lap is ignored, so the running animation keeps
		// its clock.
		if (carPosition.lap_number > lap_number || carPosition.current_sector != current_sector || !carPosition.status.equals(status)) {
			this.current_sector = carPosition.current_sector;
			this.current_sector_average = carPosition.current_sector_average;
			this.current_sector_timing = carPosition.current_sector_timing;
			status = carPosition.status;
			// Zeroing these makes the next getSectorPercent reseed its clock and start percent
			// from the new timing.
			lastTimeMillis = 0;
			currentTimeMillis = 0;
			updateStartPercent = -1;
			previous_sector_performance = carPosition.previous_sector_performance;
			lap_number = carPosition.lap_number;
		}
	}
}
