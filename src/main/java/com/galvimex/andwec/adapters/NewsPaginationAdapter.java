/*
 * Binds News items into grid cells of a paginated RecyclerView. Each cell shows a small picture or
 * a placeholder, a date when one exists, a title and a fixed news icon. Each cell keeps its
 * position in its tag, and the shared click listener passes that position with the full data list
 * to open the news details screen.
 */
package com.galvimex.andwec.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

public class NewsPaginationAdapter extends BasePaginationAdapter<News, NewsPaginationAdapter.ViewHolder> {

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxing to int requires the Integer position that onBindViewHolder writes, and it
            // writes that tag only when getItem returned an item.
            int position = (int) v.getTag();
            v.getContext().startActivity(IntentActionHelper.getNewsDetailsIntent(v.getContext(), getData(), R.string.__news, position));
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final News item = getItem(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.picture_small_url)) {
                AppHelper.loadImage(holder.mImage, item.picture_small_url, R.drawable.placeholder_16_to_9);
            } else {
                // Glide.clear cancels any load still running for the cell's earlier item, so the
                // placeholder stays.
                Glide.with(holder.mImage.getContext()).clear(holder.mImage);
                holder.mImage.setImageResource(R.drawable.placeholder_16_to_9);
            }
            final String date = item.getDate(holder.mDate.getContext());
            // INVISIBLE, rather than GONE, keeps the space the date takes in the layout when a
            // news item has no date.
            if (!TextUtils.isEmpty(date)) {
                holder.mDate.setText(date);
                holder.mDate.setVisibility(View.VISIBLE);
            } else {
                holder.mDate.setVisibility(View.INVISIBLE);
            }
            holder.mTitle.setText(item.title);
            holder.mPicto.setImageResource(R.drawable.news_select);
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

    /**
     * The holder only caches the four child views. Its own onClick is not registered on any view
     * here, so cell taps go to the adapter's mOnItemClickListener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

        @Override
        public void onClick(View v) {
        }
    }
}
