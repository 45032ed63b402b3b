/*
 * Adds the login headers to every outgoing request while the user is marked connected; otherwise
 * the request goes out unchanged.
 */
package com.galvimex.andwec.api.pipeline

import android.content.Context

import com.galvimex.andwec.helpers.PrefsNsapiHelper
import com.galvimex.andwec.workers.user.helper.GCHelper

import okhttp3.Interceptor
import okhttp3.Response

class LoginTokenInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        if (PrefsNsapiHelper.isConnected(context)) {
            val headers = GCHelper.getGCHeaders(context)
            headers.forEach { header ->
                if (header.value != null) {
                    requestBuilder.addHeader(header.name, header.value)
                }
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
