/*
 * Binds one Media item into a carousel page holder that the CarouselMediasPagerAdapter base
 * supplies, calling fillHolder for each page. It loads a preview image, then sets the date text,
 * the title and an icon that marks videos apart from images.
 */
package com.galvimex.andwec.pageradapters

import android.content.Context
import android.text.TextUtils

import com.galvimex.andwec.R
import com.galvimex.andwec.abstracts.CarouselMediasPagerAdapter
import com.galvimex.andwec.bo.Media
import com.galvimex.andwec.helpers.AppHelper

import java.util.ArrayList

class MediasCarouselPagerAdapter(data: ArrayList<Media>) : CarouselMediasPagerAdapter<Media>(data) {

    override fun fillHolder(holder: CarouselMediasPagerAdapter<Media>.ViewHolder?, item: Media?, context: Context?) {
        // If the holder, the item or the context is null, nothing is bound and the holder keeps
        // its previous content.
        if (holder != null && item != null && context != null) {
            // For a video the preview comes from thumbnail_url; for any other item, url itself is
            // loaded as the image.
            val url = if (item.isVideo) item.thumbnail_url else item.url
            // An empty or null url skips loading, so the image view is left untouched.
            if (!TextUtils.isEmpty(url)) {
                AppHelper.loadImage(holder.image, url, R.drawable.placeholder_16_to_9)
            }
            holder.date.text = item.getDate(context)
            holder.title.text = item.title
            holder.icon.setImageResource(when {
                item.isVideo -> R.drawable.ic_video
                else -> R.drawable.ic_image
            })
        }
    }
}
