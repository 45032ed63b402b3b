/*
 * Loads the image URI into the view through Glide, scaled to fit inside it centered, with the
 * placeholder resource shown until the image arrives.
 */
package com.melsaza.androidplayerview.exo.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(final Context context, final String imageUri, final ImageView imageView, final int placeHolderImage) {
        // fitCenter keeps the aspect ratio so the whole image stays visible within the view.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(placeHolderImage);
        Glide.with(context)
                .load(imageUri)
                .apply(options)
                .into(imageView);
    }
}
