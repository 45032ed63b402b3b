/*
 * Binds Media items into rows with a picture, a video-or-image icon, a date and a title, caching
 * the child views in a ViewHolder kept in each row's tag. Videos show their thumbnail url and
 * other items show their own url.
 */
package com.galvimex.andwec.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.helpers.AppHelper;

import java.util.ArrayList;

public class MediasAdapter extends ArrayListAdapter<Media> {
    @Override
    public int getLayoutId() {
        return R.layout.item_media_without_desc;
    }

    public MediasAdapter(ArrayList<Media> data) {
        super(data);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, final Media item) {
        final ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mPicto = (ImageView) convertView.findViewById(R.id.icon);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = item.isVideo() ? item.thumbnail_url : item.url;
        // No load is started for an empty url, and the image view shows the placeholder.
        if (!TextUtils.isEmpty(url)) {
            AppHelper.loadImage(holder.mImage, url, R.drawable.placeholder_16_to_9);
        } else {
            Glide.with(holder.mImage.getContext()).clear(holder.mImage);
            holder.mImage.setImageResource(R.drawable.placeholder_16_to_9);
        }
        holder.mDate.setText(item.getDate(holder.mDate.getContext()));
        holder.mTitle.setText(item.title);
        // The icon is set in both branches because a recycled row may still carry the other icon.
        if (item.isVideo()) {
            holder.mPicto.setImageResource(R.drawable.ic_video);
        } else {
            holder.mPicto.setImageResource(R.drawable.ic_image);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView mImage;
        public ImageView mPicto;
        public TextView mDate;
        public TextView mTitle;
    }
}
