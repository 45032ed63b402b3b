package com.galvimex.signretrofit.cache.interceptor

import android.content.Context

import java.io.File

import okhttp3.Cache
import okhttp3.OkHttpClient

private const val CACHE_DIR = "http_cache"
private const val CACHE_SIZE = 10L * 1024 * 1024

/**
 * One cache for every client: two caches must not share a directory.
 */
private var sharedCache: Cache? = null

@Synchronized
private fun httpCache(context: Context): Cache =
        sharedCache ?: Cache(File(context.applicationContext.cacheDir, CACHE_DIR), CACHE_SIZE).also { sharedCache = it }

/**
 * Gives the client the app's on-disk HTTP cache (10 MB in the cache directory).
 */
fun OkHttpClient.Builder.createCache(context: Context): OkHttpClient.Builder = cache(httpCache(context))

/**
 * The same as the extension form, for builder.
 */
@JvmName("createCacheFor")
fun createCache(builder: OkHttpClient.Builder, context: Context): OkHttpClient.Builder = builder.createCache(context)
