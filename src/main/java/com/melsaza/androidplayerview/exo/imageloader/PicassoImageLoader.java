/*
 * Loads the image URI into the view through Picasso, showing the placeholder resource until the
 * image arrives.
 */
package com.melsaza.androidplayerview.exo.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

class PicassoImageLoader implements ImageLoader {

    @Override
    public void loadImage(final Context context, final String imageUri, final ImageView imageView, final int placeHolderImage) {
        Picasso.with(context)
                .load(imageUri)
                .placeholder(placeHolderImage)
                .fit()
                .centerInside()
                .into(imageView);
    }
}
