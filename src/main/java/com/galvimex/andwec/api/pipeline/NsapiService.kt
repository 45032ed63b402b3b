/*
 * Declares the Nsapi endpoints for Retrofit. Every call returns its raw response body as
 * Single<String>, which NsapiApiManager parses with JSONObject. The form-encoded POSTs send their
 * @Field values in the request body, while the two availability checks place the value in the URL
 * path.
 */
package com.galvimex.andwec.api.pipeline

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface NsapiService {

    @FormUrlEncoded
    @POST("api/1/users/_/login_by_email")
    fun login(@Field("email") userName: String,
              @Field("password") password: String): Single<String>

    /**
     * productId is substituted into the path and URL-encoded by Retrofit; token and platform go in
     * the form body.
     */
    @FormUrlEncoded
    @POST("api/1/products/_/purchase/{productId}")
    fun saveProduct(@Path("productId") productId: String,
                    @Field("token") token: String,
                    @Field("platform") platform: String): Single<String>

    @GET("api/1/users/_/email_not_already_used/{email}")
    fun checkEmail(@Path("email") email: String): Single<String>

    @GET("api/1/users/_/nickname_not_already_used/{username}")
    fun checkUserName(@Path("username") userName: String): Single<String>

    @FormUrlEncoded
    @POST("api/1/users/_/subscribe")
    fun subscribe(@Field("email") email: String,
                  @Field("password") password: String,
                  @Field("country") country: String,
                  @Field("first_name") first_name: String,
                  @Field("last_name") last_name: String): Single<String>

    /**
     * The form key is literally metadata[GC_KEY], and it carries the gamer token as its single
     * value.
     */
    @FormUrlEncoded
    @POST("api/1/users/_/update_my_metadatas")
    fun updateMetaData(@Field("metadata[GC_KEY]") key: String): Single<String>

}
