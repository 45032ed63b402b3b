/*
 * Carousel adapter that binds TimelineEvent highlights into the shared media card holder from
 * CarouselMediasPagerAdapter, using the stored Episode to build each event's thumbnail URL.
 * Optional holder views are null-checked, so layouts without a date, title, description or header
 * still bind.
 */
package com.galvimex.andwec.pageradapters;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.CarouselMediasPagerAdapter;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.AppHelper;

import java.util.ArrayList;

public class HighlightsCarouselPagerAdapter extends CarouselMediasPagerAdapter<TimelineEvent> {

    private Episode mEpisode;

    public HighlightsCarouselPagerAdapter(Episode episode, ArrayList<TimelineEvent> elements) {
        super(elements);
        mEpisode = episode;
    }

    /**
     * The new episode only affects thumbnails that are bound after this call.
     */
    public void setEpisode(Episode episode){
        mEpisode = episode;
    }

    @Override
    protected void fillHolder(ViewHolder holder, TimelineEvent event, Context context) {
        // The thumbnail URL is computed twice. When it is empty no load happens and holder.image
        // keeps whatever it showed before.
        if (!TextUtils.isEmpty(event.getThumbUrl(context, mEpisode))) {
            AppHelper.loadImage(holder.image, event.getThumbUrl(context, mEpisode), R.drawable.placeholder_16_to_9);
        }
        if (holder.date != null) {
            holder.date.setText(event.getDate(context));
        }
        // An empty title leaves the previous title text in place rather than clearing it.
        if (holder.title != null && !TextUtils.isEmpty(event.getTitle())) {
            holder.title.setText(event.getTitle());
        }
        if (holder.description != null) {
            holder.description.setText(event.getDescription());
        }
        if (holder.icon != null) {
            holder.icon.setImageResource(R.drawable.ic_medias);
        }
        if (holder.iconHeader != null) {
            holder.iconHeader.setImageResource(R.drawable.ic_medias);
        }
        if (holder.header != null) {
            holder.header.setText(R.string.__highlights);
        }
    }
}
