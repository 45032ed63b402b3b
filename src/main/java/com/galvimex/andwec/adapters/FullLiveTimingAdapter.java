/*
 * Binds live timing rows into one of several layouts chosen by a MODE, filling text and image
 * cells and two time-bar views per row. setData stores the list and then works out shared minimum
 * and maximum values for best laps, last-lap gaps and driver average sums. Every row's bars are
 * drawn against those values, so they must be recomputed whenever the data changes. A single click
 * listener, built in the constructor, reports the LiveTiming that doGetView attached to the
 * clicked row under a separate tag key. Static helpers turn a session index or a session type name
 * into a MODE.
 */
package com.galvimex.andwec.adapters;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.OnLiveTimingSelectedListener;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.views.GreenRedTransparentTextsView;
import com.galvimex.utils.CheckableEvenRelativeLayout;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class FullLiveTimingAdapter extends ArrayListAdapter<LiveTiming> {

	/**
	 * A keyed tag separate from the plain tag, so one row can hold both its ViewHolder and its
	 * current LiveTiming.
	 */
	private static final int LIVE_TIMING_TAG = R.id.live_timing_tag_key;

	public static final String FORMAT = "%02d";
	public static final String DASH = "-";
	public static final String CAR_FORMAT = "#%02d";

	protected MODE mMode;

	public FullLiveTimingAdapter(ArrayList<LiveTiming> data, MODE mode, final OnLiveTimingSelectedListener liveTimingSelectedListener) {
		super(data);
		mMode = mode;
		// One listener serves every row and reads the row's LiveTiming from its tag at click time,
		// so a recycled row reports whatever item it shows now.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				liveTimingSelectedListener.onLiveTimingSelected((LiveTiming) view.getTag(LIVE_TIMING_TAG));
			}
		};
	}
	
	public MODE getmMode() {
		return mMode;
	}

	public static enum MODE {
		FREE_PRACTICE, QUALIF, RACE, FREE_PRACTICE_FOCUS, QUALIF_FOCUS
	}

	/**
	 * The three passes run after super.setData so they scan the new list; their results feed the
	 * time bars in doGetView.
	 */
	public void setData(ArrayList<LiveTiming> data) {
		super.setData(data);
		countMaxAndMinBestLaps();
		countMaxLastLapDiff();
		countMaxAndMinDrivers();
	}

	/**
	 * Index 1 maps to free practice and 2 to qualifying; every other index, 3 included, maps to
	 * race.
	 */
	public static MODE getFullLiveTimingMode(int index) {
		if (index == 3) {
			return MODE.RACE;
		} else if (index == 1) {
			return MODE.FREE_PRACTICE;
		} else if (index == 2) {
			return MODE.QUALIF;
		} else {
			return MODE.RACE;
		}

	}

	private long maxDrivers;
	private long minDrivers;

	private long getMaxDrivers() {
		return maxDrivers;
	}

	private long getMinDrivers() {
		return minDrivers;
	}

	private long maxBestLap;
	private long minBestLap;

	private long getMaxBestLap() {
		return maxBestLap;
	}

	private long getMinBestLap() {
		return minBestLap;
	}

	private long maxLastLapDiff;

	private long getMaxLastLapDiff() {
		return maxLastLapDiff;
	}

	/**
	 * Adds the two driver averages for each row. The maximum starts at 0, and rows whose sum is 0
	 * are kept out of the minimum, so an empty list or all-zero rows leave minDrivers at
	 * Long.MAX_VALUE. Example: sums of 0, 95000 and 98000 give a minimum of 95000 and a maximum of
	 * 98000.
	 */
	private void countMaxAndMinDrivers() {
		maxDrivers = 0;
		minDrivers = Long.MAX_VALUE;
		long d1, d2;
		for (LiveTiming timing : mData) {
			d1 = GreenRedTransparentTextsView.getTimeInMilliseconds(timing.average_d1_l1);
			d2 = GreenRedTransparentTextsView.getTimeInMilliseconds(timing.average_d2_l1);
			long drivers = d1 + d2;
			maxDrivers = Math.max(drivers, maxDrivers);
			if (drivers != 0) {
				minDrivers = Math.min(drivers, minDrivers);
			}
		}
	}

	/**
	 * Same scheme for best laps: a zero time cannot raise the maximum, which starts at 0, and is
	 * skipped for the minimum.
	 */
	private void countMaxAndMinBestLaps() {
		maxBestLap = 0;
		minBestLap = Long.MAX_VALUE;
		long bestLap;
		for (LiveTiming timing : mData) {
			bestLap = GreenRedTransparentTextsView.getTimeInMilliseconds(timing.best_lap);
			maxBestLap = Math.max(maxBestLap, bestLap);
			if (bestLap != 0) {
				minBestLap = Math.min(minBestLap, bestLap);
			}
		}

	}

	/**
	 * The largest amount by which a row's last lap is slower than its best. Starting at 0 means a
	 * negative difference never counts, for example when the last lap is faster or parses to 0.
	 * Example: best 100000 and last 103500 give 3500.
	 */
	private void countMaxLastLapDiff() {
		maxLastLapDiff = 0;
		long bestLap, lastLap;
		for (LiveTiming timing : mData) {
			bestLap = GreenRedTransparentTextsView.getTimeInMilliseconds(timing.best_lap);
			lastLap = GreenRedTransparentTextsView.getTimeInMilliseconds(timing.last_lap);
			maxLastLapDiff = Math.max(maxLastLapDiff, lastLap - bestLap);
		}
	}

	public static MODE getFullLiveTimingMode(String practiceType) {
		return getFullLiveTimingMode(practiceType, false);
	}

	/**
	 * Names match ignoring case. Null and unknown names fall back to free practice, and either
	 * qualifying name becomes free practice when qualifAsPractice is set.
	 */
	public static MODE getFullLiveTimingMode(String practiceType, boolean qualifAsPractice) {
		if (practiceType == null) {
			return MODE.FREE_PRACTICE;
		}
		if (practiceType.equalsIgnoreCase("Race")) {
			return MODE.RACE;
		} else if (practiceType.equalsIgnoreCase("Free practice")) {
			return MODE.FREE_PRACTICE;
		} else if (practiceType.equalsIgnoreCase("Qualification") || practiceType.equalsIgnoreCase("Qualifying session")) {
			if (qualifAsPractice) {
				return MODE.FREE_PRACTICE;
			}
			return MODE.QUALIF;
		} else {
			return MODE.FREE_PRACTICE;
		}
	}

	private android.view.View.OnClickListener mOnClickListener;

	/**
	 * Null or empty text shows a centred dash, while non-empty text leaves the gravity as it was.
	 * Null views are skipped because each layout holds only some of the cells.
	 */
	private void setText(TextView textView, String text) {
		if (textView != null) {
			textView.setText(TextUtils.isEmpty(text) ? DASH : text);
			if (TextUtils.isEmpty(text)) {
				textView.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * List item clicks are off; taps arrive through the listener set on each row view instead.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.foxykeep.datadroid.adapter.ArrayListAdapter#doGetView(int,
	 * android.view.View, android.view.ViewGroup, java.lang.Object)
	 */
	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, LiveTiming data) {
		ViewHolder viewHolder;

		// convertView is used directly, so it must be non-null here. A null plain tag marks a
		// freshly inflated row, whose views are looked up once and cached.
		if (convertView.getTag() == null) {
			viewHolder = new ViewHolder();

			viewHolder.mPos = (TextView) convertView.findViewById(R.id.pos);
			viewHolder.mNum = (TextView) convertView.findViewById(R.id.number);
			viewHolder.mDrivers = (TextView) convertView.findViewById(R.id.drivers);
			viewHolder.mTeam = (TextView) convertView.findViewById(R.id.team);
			viewHolder.mCar = (ImageView) convertView.findViewById(R.id.car);
			viewHolder.mTires = (ImageView) convertView.findViewById(R.id.t);

			viewHolder.mLaps = (TextView) convertView.findViewById(R.id.laps);
			viewHolder.mGap = (TextView) convertView.findViewById(R.id.gap);
			viewHolder.mLastLap = (TextView) convertView.findViewById(R.id.lastLap);
			viewHolder.mBestLap = (TextView) convertView.findViewById(R.id.bestLap);
			viewHolder.mAvSpeed = (TextView) convertView.findViewById(R.id.avSpeed);
			viewHolder.mAvD1L1 = (TextView) convertView.findViewById(R.id.avD1L1);
			viewHolder.mAvD2L1 = (TextView) convertView.findViewById(R.id.avD2L1);
			viewHolder.mAvLaps = (TextView) convertView.findViewById(R.id.avLap);
			viewHolder.mPits = (TextView) convertView.findViewById(R.id.pits);
			viewHolder.mState = (TextView) convertView.findViewById(R.id.state);
			viewHolder.mRef = (TextView) convertView.findViewById(R.id.ref);

			viewHolder.mDriversTimeBar = (GreenRedTransparentTextsView) convertView.findViewById(R.id.drivers_time_bar);
			viewHolder.mLapsTimeBar = (GreenRedTransparentTextsView) convertView.findViewById(R.id.laps_time_bar);

			convertView.setTag(viewHolder);
			convertView.setOnClickListener(mOnClickListener);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, not only on creation, so a recycled row points at its new item.
		convertView.setTag(LIVE_TIMING_TAG, data);

		// A value of -1 stands for an unknown rank or number and shows a dash; rank 3 shows "03"
		// and car 7 shows "#07".
		setText(viewHolder.mPos, data.rank != -1 ? String.format(FORMAT, data.rank) : DASH);
		setText(viewHolder.mNum, data.car_number != -1 ? String.format(CAR_FORMAT, data.car_number) : DASH);
		setText(viewHolder.mDrivers, data.current_pilot);
		setText(viewHolder.mTeam, data.participation.team.name_id);

		if (viewHolder.mCar != null && !TextUtils.isEmpty(data.participation.picture_url)) {
			Glide.with(viewHolder.mCar.getContext()).load(data.participation.picture_url)
                    .centerInside()
                    .into(viewHolder.mCar);
		}

		if (viewHolder.mTires != null) {
			// Looks up the tyre image by the row's current_tyres symbol in the app's init data.
			// With no match the image is cleared, so a recycled row does not keep the previous
			// car's tyres.
			String tyresUrl = MelsazaApplication.getInit(viewHolder.mTires.getContext()).mapImageUrlPerSymbol.get(data.current_tyres);
			if (tyresUrl != null) {
                Glide.with(viewHolder.mTires.getContext()).load(tyresUrl)
                        .centerInside()
                        .into(viewHolder.mTires);
            } else {
                Glide.with(viewHolder.mTires.getContext()).clear(viewHolder.mTires);
            }
		}

		setText(viewHolder.mLaps, Utils.toString(data.current_lap));
		setText(viewHolder.mGap, data.gap);
		setText(viewHolder.mLastLap, data.last_lap);
		setText(viewHolder.mBestLap, data.best_lap);
		setText(viewHolder.mAvSpeed, data.speed);
		setText(viewHolder.mAvD1L1, data.average_d1_l1);
		setText(viewHolder.mAvD2L1, data.average_d2_l1);
		setText(viewHolder.mAvLaps, data.average_time);
		setText(viewHolder.mPits, Utils.toString(data.pitstop));

		setText(viewHolder.mState, data.getStateString(convertView.getContext()));

		setText(viewHolder.mRef, data.rank_by_category != -1 ? String.format(FORMAT, data.rank_by_category) : DASH);
		if (viewHolder.mState != null) {
			viewHolder.mState.setCompoundDrawablesWithIntrinsicBounds(data.getStateDrawable(), 0, 0, 0);
		} 
		if (viewHolder.mRef != null) {
			viewHolder.mRef.setBackgroundColor(data.getCategoryColor());
		}

		if (viewHolder.mDriversTimeBar != null) {
			// Both bars are scaled against the list-wide extremes that setData computed.
			viewHolder.mDriversTimeBar.setDriversTimes(data.average_d1_l1, data.average_d2_l1, getMinDrivers(), getMaxDrivers());
		}
		if (viewHolder.mLapsTimeBar != null) {
			viewHolder.mLapsTimeBar.setLapsTimes(data.best_lap, data.last_lap, getMinBestLap(), getMaxBestLap(), getMaxLastLapDiff());
		}

		// Alternate-row shading applies only to layouts whose root supports it.
		if (convertView instanceof CheckableEvenRelativeLayout) {
			((CheckableEvenRelativeLayout) convertView).setEven(position % 2 == 0);
		}

		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.foxykeep.datadroid.adapter.ArrayListAdapter#getLayoutId()
	 */
	@Override
	public int getLayoutId() {
		// Any mode not listed falls back to the race layout.
		if (mMode == MODE.RACE) {
			return R.layout.item_full_live_timing;
		} else if (mMode == MODE.FREE_PRACTICE) {
			return R.layout.item_full_live_timing_free_practice;
		} else if (mMode == MODE.QUALIF) {
			return R.layout.item_full_live_timing_qualif;
		} else if (mMode == MODE.FREE_PRACTICE_FOCUS) {
			return R.layout.item_full_live_timing_focus_fp;
		} else if (mMode == MODE.QUALIF_FOCUS) {
			return R.layout.item_full_live_timing_focus_qualif;
		} else {
			return R.layout.item_full_live_timing;
		}
	}

	/**
	 * @return the mMode
	 */
	public MODE getMode() {
		return mMode;
	}

	public static class ViewHolder {
		public TextView mPos;
		public TextView mNum;
		public TextView mDrivers;
		public TextView mTeam;
		public ImageView mCar;
		public ImageView mTires;

		public TextView mLaps;
		public TextView mGap;
		public TextView mLastLap;
		public TextView mBestLap;
		public TextView mAvSpeed;
		public TextView mAvD1L1;
		public TextView mAvD2L1;
		public TextView mAvLaps;
		public TextView mPits;
		public TextView mState;
		public TextView mRef;

		public GreenRedTransparentTextsView mDriversTimeBar;
		public GreenRedTransparentTextsView mLapsTimeBar;
	}
}
