/*
 * Binds Media items into grid cells of a RecyclerView built on BasePaginationAdapter. Each cell
 * gets a picture from the thumbnail (videos) or the media url (others), a type icon, a date and a
 * title. Each cell stores its adapter position in its tag, and one shared click listener reads
 * that position to build a media-details intent over the adapter's whole data list.
 */
package com.galvimex.andwec.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

public class MediasPaginationAdapter extends BasePaginationAdapter<Media, MediasPaginationAdapter.ViewHolder> {

    /**
     * One listener serves all cells. It relies on onBindViewHolder having set an Integer position
     * tag on the clicked cell, and it starts nothing when the helper returns a null intent.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = IntentActionHelper.getMediaDetailsIntent(v.getContext(), mData, (Integer) v.getTag());
            if (intent != null) {
                v.getContext().startActivity(intent);
            }
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The base class bind runs first. getItem may then yield null, in which case nothing below
        // runs: the cell keeps what it last showed and its tag is not updated.
        super.onBindViewHolder(holder, position);
        final Media item = getItem(position);
        if (item != null) {
            if (item.isVideo()) {
                if (!TextUtils.isEmpty(item.thumbnail_url)) {
                    AppHelper.loadImage(holder.mImage, item.thumbnail_url, R.drawable.placeholder_16_to_9);
                } else {
                    // Clearing through Glide cancels a pending load left from the cell's previous
                    // item before the placeholder is set.
                    Glide.with(holder.mImage.getContext()).clear(holder.mImage);
                    holder.mImage.setImageResource(R.drawable.placeholder_16_to_9);
                }
                holder.mPicto.setImageResource(R.drawable.ic_video);
            } else {
                if (!TextUtils.isEmpty(item.url)) {
                    AppHelper.loadImage(holder.mImage, item.url, R.drawable.placeholder_16_to_9);
                } else {
                    Glide.with(holder.mImage.getContext()).clear(holder.mImage);
                    holder.mImage.setImageResource(R.drawable.placeholder_16_to_9);
                }
                holder.mPicto.setImageResource(R.drawable.ic_image);
            }
            holder.mDate.setText(item.getDate(holder.mDate.getContext()));
            holder.mTitle.setText(item.title);
            // The position is stored for the click listener. For example, a tap on the third cell
            // passes 2 to getMediaDetailsIntent.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        view.setOnClickListener(mOnItemClickListener);
        return new ViewHolder(view);
    }

    public int getLayoutId() {
        return R.layout.item_media_grid;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage;
        public ImageView mPicto;
        public TextView mDate;
        public TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            mImage = (ImageView) itemView.findViewById(R.id.image);
            mPicto = (ImageView) itemView.findViewById(R.id.icon);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mTitle = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
