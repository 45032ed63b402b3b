/*
 * Declares the single Retrofit POST that files a help-desk request from a prebuilt JSON body.
 */
package com.galvimex.andwec.api.pipeline

import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ZendeskapiService {
    @POST("api/v2/requests.json")
    fun delete(@Body requestBody: RequestBody): Single<ResponseBody>
}
