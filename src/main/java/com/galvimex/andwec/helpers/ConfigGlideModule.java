/*
 * Glide module that installs an LRU bitmap pool and an LRU memory cache, sized by Glide's own
 * calculator for this device, and keeps the disk cache in the app's external cache directory. It
 * registers no extra components.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class ConfigGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // The sizes are Glide's computed defaults; only the cache implementations and the disk
        // location are set here.
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = memorySizeCalculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();

        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));

        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // nothing to do
    }
}
