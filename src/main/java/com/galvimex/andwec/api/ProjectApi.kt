/*
 * Holds one shared Gson instance, the application context and the API managers, each of which is
 * built lazily from that context on first access. init must run before any manager is touched,
 * because each lazy initializer reads the lateinit context and throws
 * UninitializedPropertyAccessException if it is unset. init also installs a global RxJava error
 * handler that drops undeliverable errors.
 */
package com.galvimex.andwec.api

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.GsonBuilder
import com.galvimex.andwec.api.pipeline.NsapiApiManager
import com.galvimex.andwec.api.pipeline.PipelineApiManager
import com.galvimex.andwec.api.pipeline.ZendeskApiManager
import com.galvimex.andwec.data.DataApiManager

import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins

import kotlin.jvm.JvmStatic

object ProjectApi {

    val GSON = GsonBuilder().create()

    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context

    @JvmStatic
    val dataApiManager: DataApiManager by lazy { DataApiManager(context) }
    val pipelineApiManager: PipelineApiManager by lazy { PipelineApiManager(context) }
    val nsapiApiManager: NsapiApiManager by lazy { NsapiApiManager(context) }
    val zendeskApiManager: ZendeskApiManager by lazy { ZendeskApiManager(context) }

    const val STUB_BASE_URL = "https://dl.dropboxusercontent.com/s/"

    fun init(context: Context) {
        // The application context is kept instead of the one passed in, so this long-lived object
        // never holds an activity past its lifetime.
        this.context = context.applicationContext
        RxJavaPlugins.setErrorHandler(::onError)
    }

    @JvmStatic
    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }

    // Undeliverable RxJava errors are ignored
    private fun onError(e: Throwable) {
    }

}
