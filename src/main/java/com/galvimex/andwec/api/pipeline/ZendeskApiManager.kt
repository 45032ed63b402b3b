/*
 * Files an account-deletion request as a JSON POST to the help-desk endpoint and returns the raw
 * response body as an RxJava Single. The Retrofit service is built lazily, so the OkHttp client,
 * interceptors and cache are set up only when delete is first called. The Context supplies the
 * base URL string and is passed to the token interceptor and to the cache setup.
 */
package com.galvimex.andwec.api.pipeline

import android.content.Context

import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.signretrofit.MelsazaCurlInterceptor
import com.galvimex.signretrofit.cache.interceptor.createCache

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ZendeskApiManager(val context: Context) {

    /**
     * Built once on first use and reused for later calls.
     */
    private val apiService by lazy { createService() }

    /**
     * The name fills the requester field, and the email goes into both the subject and the comment
     * body; nothing is sent until the Single is subscribed.
     */
    fun delete(name: String, email: String): Single<ResponseBody> {
        // User input is quoted as JSON string literals so it cannot alter the request structure
        return apiService.delete(
            RequestBody.create(
                MediaType.get("application/json"),
                """{"request": {"requester": {"name": ${JSONObject.quote(name)}}, "subject": ${JSONObject.quote("[DELETE ACCOUNT REQUEST] $email")}, "comment": {"body": ${JSONObject.quote("Please remove my account $email")} }}}"""
            )
        )
    }

    private fun createService(): ZendeskapiService {
        val logging = MelsazaCurlInterceptor.Builder().enableBaseLogging(false).enableResponseBody(true).build()
        // Interceptors run in the order they are added, so logging sees the request as
        // LoginTokenInterceptor left it.
        val okBuilder = OkHttpClient.Builder()
            .addInterceptor(LoginTokenInterceptor(context))
            .addInterceptor(logging)

        // createCache receives the builder before build(), so whatever it configures is part of
        // the client built below.
        val cachedBuilder = createCache(okBuilder, context)

        val retrofit = Retrofit.Builder()
            .baseUrl(context.getString(R.string.helpdesk_base_url))
            .client(cachedBuilder.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(ProjectApi.GSON))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
        return retrofit.create(ZendeskapiService::class.java)
    }
}
