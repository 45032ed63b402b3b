package com.melsaza.androidplayerview.exo.imageloader;

/**
 * A Utility class to hide the underlying (hardcoded) framework used for downloading images.
 * <p>Will use Picasso or Glide depending on the classpath.</p>
 */
public final class ImageLoaderFactory {

    private static final String PICASSO_CLASSPATH = "com.squareup.picasso.Picasso";
    private static final String GLIDE_CLASSPATH = "com.bumptech.glide.Glide";

    private ImageLoaderFactory() {
    }

    private static ImageLoader loader;

    public static synchronized ImageLoader getLoader() {
        if (loader == null) {
            // Picasso is chosen when both libraries are present; the first loader created is
            // cached and reused afterwards.
            if (hasClass(PICASSO_CLASSPATH)) {
                loader = new PicassoImageLoader();
            } else if (hasClass(GLIDE_CLASSPATH)) {
                loader = new GlideImageLoader();
            } else {
                // Nothing is cached here, so every call throws until a library is available.
                throw new IllegalStateException("Picasso or Glide are not found.");
            }
        }

        return loader;
    }

    private static boolean hasClass(final String pathName) {
        try {
            Class.forName(pathName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
