package com.melsaza.androidplayerview.exo.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoaderFactory chooses the implementation from whichever image library is on the classpath.
 */
public interface ImageLoader {

    /**
     * Load an image into the view, showing the placeholder image while loading
     */
    void loadImage(final Context context, final String imageUri, final ImageView imageView, final int placeHolderImage);

}
