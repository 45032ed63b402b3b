/*
 * Binds a short live timing list showing position, driver, car number, car logo and class rank
 * with its colour. A row is checked when its car number equals the selected one. Its background is
 * a state list built from the category colour, so press, check and even-row shading come from
 * drawable states rather than from code run at bind time. Clicks are allowed only when the
 * constructor's enableClick flag is set.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableEvenRelativeLayout;

import java.util.ArrayList;

public class LiveTimingAdapter extends ArrayListAdapter<LiveTiming> {

	public static final String FORMAT = "%02d";
	public static final String DASH = "-";
	public static final String CAR_FORMAT = "#%02d";

	private boolean mEnableClick;
	private int live_timing_pressed_bg;
	private int live_timing_odd_bg;

	public LiveTimingAdapter(Context context, ArrayList<LiveTiming> data, boolean enableClick) {
		super(data);
		mEnableClick = enableClick;
		// The colours are read once here, so each bind can build backgrounds without going back to
		// resources.
		live_timing_pressed_bg = context.getResources().getColor(R.color.live_timing_pressed_bg);
		live_timing_odd_bg = context.getResources().getColor(R.color.live_timing_odd_bg);
	}

	private int mCarNumberSelected = -1;

	/**
	 * Redraws so the checked row changes, then returns the index of the first row with that car
	 * number. It returns -1 when there is no such row or no data.
	 */
	public int setCarNumberSelected(int carNumberSelected) {
		mCarNumberSelected = carNumberSelected;
		notifyDataSetChanged();
		if (mData != null) {
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).car_number == carNumberSelected) {
					return i;
				}
			}
		} 
		return -1;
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

		if (convertView.getTag() == null) {
			viewHolder = new ViewHolder();

			viewHolder.mPos = (TextView) convertView.findViewById(R.id.pos);
			viewHolder.mDriver = (TextView) convertView.findViewById(R.id.driver);
			viewHolder.mCar = (TextView) convertView.findViewById(R.id.car);
			viewHolder.mCarLogo = (AsyncImageView) convertView.findViewById(R.id.carLogo);
			viewHolder.mRef = (TextView) convertView.findViewById(R.id.ref);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		if (data.rank != -1) {
			viewHolder.mPos.setText(String.format(FORMAT, data.rank));
		} else {
			viewHolder.mPos.setText(DASH);
		}
		viewHolder.mDriver.setText(data.current_pilot);
		if (data.car_number != -1) {
			viewHolder.mCar.setText(String.format(CAR_FORMAT, data.car_number));
		} else {
			viewHolder.mCar.setText(DASH);
		}
		viewHolder.mCarLogo.setUrl(data.participation.picture_url);
		
		if (data.rank_by_category != -1) {
			viewHolder.mRef.setText(String.format(FORMAT, data.rank_by_category));
		} else {
			viewHolder.mRef.setText(DASH);
		}
		if (data.category != null) {
			viewHolder.mRef.setBackgroundColor(data.category.getColor());
		} else {
			viewHolder.mRef.setBackgroundColor(Color.TRANSPARENT);
		}

		// The layout root must be a CheckableEvenRelativeLayout. The even and checked flags set
		// here drive the utils_state_* states that the background drawable reacts to.
		CheckableEvenRelativeLayout checkableEvenRelativeLayout = (CheckableEvenRelativeLayout) convertView;
		checkableEvenRelativeLayout.setEven(position % 2 == 0);
		checkableEvenRelativeLayout.setChecked(data.car_number == mCarNumberSelected);
		// Rows without a category get no background, so they show no press, check or shading
		// colour.
		if(data.category != null){
			convertView.setBackground(getStateListDrawable(data.category.getColor()));
		} else {
			convertView.setBackground(null);
		}
		return convertView;
	}

	/**
	 * A StateListDrawable uses the first entry whose states all match. The combined
	 * pressed-and-checked entry must therefore come before the single-state entries, with the
	 * empty set last as the catch-all. Example: a pressed, checked row gets the pressed colour,
	 * and a checked row gets the category colour. An even, idle row gets live_timing_odd_bg, and
	 * anything else is transparent.
	 */
	public Drawable getStateListDrawable(int color) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed, R.attr.utils_state_checked}, new ColorDrawable(live_timing_pressed_bg));
		states.addState(new int[] { android.R.attr.state_pressed}, new ColorDrawable(color));
		states.addState(new int[] { R.attr.utils_state_checked}, new ColorDrawable(color));
		states.addState(new int[] { R.attr.utils_state_even}, new ColorDrawable(live_timing_odd_bg));
		states.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		return states;
	}

	@Override
	public boolean isEnabled(int position) {
		return mEnableClick;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.foxykeep.datadroid.adapter.ArrayListAdapter#getLayoutId()
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_live_timing;
	}

	public static class ViewHolder {
		public TextView mPos;
		public TextView mDriver;
		public TextView mCar;
		public AsyncImageView mCarLogo;
		public TextView mRef;
	}

}
