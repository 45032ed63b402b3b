/*
 * Shows a list of favorite-team rows, each with the car number, the team name and an icon marking
 * whether the car is a favorite. The count, the empty check and row binding all read mData, which
 * the constructor and setData set. getView recycles rows through a ViewHolder kept in the view tag
 * and shades alternate rows.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.TeamFavorite;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTeamsAdapter extends ArrayAdapter<TeamFavorite> {

	public static final String FORMAT = "#%02d";

	private List<TeamFavorite> mData;

	public FavoriteTeamsAdapter(Context context, int textViewResourceId, List<TeamFavorite> objects) {
		super(context, textViewResourceId, objects);
		mData = objects;
	}

	/**
	 * Only replaces the list that getCount and getView read; it does not call
	 * notifyDataSetChanged, so the caller has to do that to redraw.
	 */
	public void setData(ArrayList<TeamFavorite> data) {
		mData = data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		if (mData != null && mData.size() > 0) {
			return mData.size();
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		if (mData != null && mData.size() > 0) {
			return mData.size();
		} else {
			return 1;
		}
	}

	@Override
	public boolean isEmpty() {
		if (mData == null || mData.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			// The layout root must be an EvenRelativeLayout, because the row is cast to one before
			// it is returned.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_favorite, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.mName = (TextView) view.findViewById(R.id.TextViewItemSettingsFavoriteTitle);
			viewHolder.mImg = (ImageView) view.findViewById(R.id.ImageViewItemSettingsFavorite);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		TeamFavorite teamFavorite = mData.get(position);

		// Car number 7 gives "#07" followed by a space and the team's name_id; numbers above 99
		// print in full, such as "#123".
		viewHolder.mName.setText(String.format(FORMAT, teamFavorite.getCar().number) + " " + teamFavorite.getTeam().name_id);

		viewHolder.mImg.setImageResource(teamFavorite.getCar().isFavorite ? R.drawable.ic_team_favorite_selected : R.drawable.ic_team);

		((EvenRelativeLayout)view).setEven(position % 2 == 0);

		return view;
	}

	public static class ViewHolder {
		public TextView mName;
		public ImageView mImg;
	}

	/**
	 * Swaps the icon on a row already on screen without rebinding it. The next getView takes the
	 * icon from getCar().isFavorite, so that flag has to match or the change is lost when the row
	 * is redrawn.
	 */
	public void changeFavoriteState(View view, boolean value) {
		((ImageView) view.findViewById(R.id.ImageViewItemSettingsFavorite)).setImageResource(value ? R.drawable.ic_team_favorite_selected : R.drawable.ic_team);
	}
}
