/*
 * Shows live-camera timeline events as rows with a thumbnail, an upper-cased title, an event-type
 * pictogram and a "watching now" marker on one selected position. The thumbnail URL depends on the
 * Episode set through setEpisode and on the context given to the constructor, so the episode
 * should be set before rows are drawn. Selection is held as a list position, and changing it
 * redraws the list.
 */
package com.galvimex.andwec.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.AppHelper;

import java.util.ArrayList;

public class LiveCamsAdapter extends ArrayListAdapter<TimelineEvent> {
	protected Episode mEpisode;

	/**
	 * -1 means no row is marked. Because it is a position, it has to be updated if the list order
	 * changes.
	 */
	protected int mSelectedItem = -1;

	protected Context mContext;

	public LiveCamsAdapter(Context context, ArrayList<TimelineEvent> data) {
		super(data);
		mContext = context;
	}

	public void setEpisode(Episode episode) {
		mEpisode = episode;
	}

	public Episode getEpisode() {
		return mEpisode;
	}

	/**
	 * notifyDataSetChanged makes the visible rows rebind, so the marker moves at once.
	 */
	public void setSelectedItem(int selectedItem) {
		mSelectedItem = selectedItem;
		notifyDataSetChanged();
	}

	public int getSelectedItemPosition() {
		return mSelectedItem;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.foxykeep.datadroid.adapter.ArrayListAdapter#doGetView(int,
	 * android.view.View, android.view.ViewGroup, java.lang.Object)
	 */
	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, TimelineEvent data) {
		LiveCamsAdapter.ViewHolder viewHolder;
		if (convertView.getTag() == null) {
			viewHolder = new LiveCamsAdapter.ViewHolder();

			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mYouWatchNow = (TextView) convertView.findViewById(R.id.youWatchNow);
			viewHolder.mPicto = (ImageView) convertView.findViewById(R.id.picto);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LiveCamsAdapter.ViewHolder) convertView.getTag();
		}

		// A null item leaves the recycled row's old content in place.
		if (data == null) {
			return convertView;
		}

		// Without a thumbnail URL, any pending load is cleared before the placeholder is set, so
		// an image still loading for a recycled row cannot replace it.
		if (!TextUtils.isEmpty(data.getThumbUrl(mContext, mEpisode))) {
            AppHelper.loadImage(viewHolder.mImage, data.getThumbUrl(mContext, mEpisode), R.drawable.placeholder_16_to_9);
        } else {
            Glide.with(viewHolder.mImage.getContext()).clear(viewHolder.mImage);
            viewHolder.mImage.setImageResource(R.drawable.placeholder_16_to_9);
        }

		String title = data.getTitle();
		if (!TextUtils.isEmpty(title)) {
			// Upper-cased with the device's default locale.
			viewHolder.mTitle.setText(title.toUpperCase());
		} else {
			viewHolder.mTitle.setText(null);
		}

		// INVISIBLE keeps the marker's space, so titles stay aligned across rows.
		viewHolder.mYouWatchNow.setVisibility(position == mSelectedItem ? View.VISIBLE : View.INVISIBLE);
		
		setPicto(data, viewHolder.mPicto);

		return convertView;
	}
	
	/**
	 * The checks run in a fixed order, and the first matching event type picks the icon; events
	 * that match none hide the icon but keep its space.
	 */
	private void setPicto(TimelineEvent data, ImageView imgTypeLive) {
		if (data.isAccident()) {
			imgTypeLive.setImageResource(R.drawable.highlight_accident);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isDepart()) {
			imgTypeLive.setImageResource(R.drawable.highlight_depart);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isArrivee()) {
			imgTypeLive.setImageResource(R.drawable.highlight_arrivee);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isDepassement()) {
			imgTypeLive.setImageResource(R.drawable.highlight_depassement);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isRavitaillement()) {
			imgTypeLive.setImageResource(R.drawable.highlight_ravitaillement);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isPenalite()) {
			imgTypeLive.setImageResource(R.drawable.highlight_penalite);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isGarage()) {
			imgTypeLive.setImageResource(R.drawable.highlight_garage);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else if (data.isSafetyCar()) {
			imgTypeLive.setImageResource(R.drawable.highlight_safety_car);
			imgTypeLive.setVisibility(View.VISIBLE);
		}else{
			imgTypeLive.setVisibility(View.INVISIBLE);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.foxykeep.datadroid.adapter.ArrayListAdapter#getLayoutId()
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_live_cam;
	}

	public static class ViewHolder {
		public ImageView mImage;
		public ImageView mPicto;
		public TextView mTitle;
		public TextView mYouWatchNow;
	}
}
