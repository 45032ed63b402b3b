package com.galvimex.andwec.pageradapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.CarouselMediasPagerAdapter;
import com.galvimex.andwec.bo.News;

import java.util.ArrayList;

public class NewsPagerAdapter extends CarouselMediasPagerAdapter<News> {

    public NewsPagerAdapter(ArrayList<News> elements) {
        super(elements);
    }

    @Override
    protected void fillHolder(ViewHolder holder, News news, Context context) {
        holder.icon.setImageResource(R.drawable.news_select);
        // With no picture URL nothing is loaded, and holder.image keeps its previous content.
        if (!TextUtils.isEmpty(news.picture_small_url)) {
            Glide.with(context)
                    .load(news.picture_small_url)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_16_to_9)
                    .into(holder.image);
        }

        final String date = news.getDate(context);
        if (holder.date != null && !TextUtils.isEmpty(date)) {
            holder.date.setText(date);
        }
        if (!TextUtils.isEmpty(news.copyright)) {
            holder.copyright.setText(Html.fromHtml(news.copyright));
        }
        if (holder.title != null && !TextUtils.isEmpty(news.title)) {
            holder.title.setText(Html.fromHtml(news.title));
        }
        if (holder.description != null && !TextUtils.isEmpty(news.content)) {
            // The HTML is converted to plain text and cut to its first 280 characters before
            // newlines and U+FFFC object characters (the placeholders Html.fromHtml leaves for
            // images) are removed, so the teaser can end up shorter than 280 characters. "..." is
            // always appended; for example, 3 newlines inside the first 280 characters leave 277
            // characters plus the ellipsis.
            String description = Html.fromHtml(news.content).toString();
            description = description.subSequence(0, Math.min(280, description.length())).toString();
            description = description.replaceAll("\n", "");
            description = description.replaceAll("\uFFFC", "");
            holder.description.setText(description + "...");
            holder.description.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
        }
        if (holder.icon != null) {
            holder.icon.setImageResource(R.drawable.news_select);
        }
        if (holder.header != null) {
            holder.header.setText(R.string.__news);
        }
        if (holder.iconHeader != null) {
            holder.iconHeader.setImageResource(R.drawable.news_select);
        }
    }
}
