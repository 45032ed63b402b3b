/*
 * Wraps the Nsapi Retrofit service. Each method calls one endpoint, receives the raw body as a
 * String, and maps that JSON into a Boolean or a UserResponse. The login and subscribe paths also
 * copy the returned user's fields into PrefsNsapiHelper and mark the user connected. That
 * connected flag then makes LoginTokenInterceptor attach login headers to later requests. The
 * service and its OkHttp client are built once, on first use.
 */
package com.galvimex.andwec.api.pipeline

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.api.pipeline.response.UserResponse
import com.galvimex.andwec.bo.user.User
import com.galvimex.andwec.helpers.PrefsNsapiHelper
import com.galvimex.andwec.workers.user.helper.GCHelper
import com.galvimex.signretrofit.MelsazaCurlInterceptor
import com.galvimex.signretrofit.MelsazaSignInterceptor
import com.galvimex.signretrofit.cache.interceptor.createCache

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class NsapiApiManager(val context: Context) {
    /**
     * Built lazily so the setup, which reads string resources and creates the cache, runs only
     * when an endpoint is first called.
     */
    private val apiService: NsapiService by lazy { createService() }

    /**
     * Parsing runs inside map, so invalid JSON or a body with no user object makes the Single fail
     * with a JSONException. No error fallback is applied here, unlike subscribeUser.
     */
    fun loginIn(userName: String, password: String): Single<UserResponse> {
        return apiService.login(userName, password).map { response: String ->
            val jsonObject = JSONObject(response)
            val bundle = Bundle()
            val uo = User(jsonObject.getJSONObject("user"))
            bundle.putParcelable("result", uo)
            Log.i("Login", jsonObject.toString())
            PrefsNsapiHelper.setEmail(context, uo.email)
            PrefsNsapiHelper.setCountry(context, uo.country)
            PrefsNsapiHelper.setFirstName(context, uo.first_name)
            PrefsNsapiHelper.setLastName(context, uo.last_name)
            PrefsNsapiHelper.setConnected(context, true)
            PrefsNsapiHelper.setGamerId(context, uo._id)
            PrefsNsapiHelper.saveUser(context, response)
            PrefsNsapiHelper.setNickname(context, uo.nickname)
            bundle.putParcelable("user", uo)
            UserResponse(uo)
        }
    }

    /**
     * Success is judged only by whether an error key is absent. For example, a body of {"ok":1}
     * gives true and {"error":"x"} gives false. The platform field is always sent as android.
     */
    fun saveProduct(productId: String, token: String) : Single<Boolean> {
        return apiService.saveProduct(productId, token, "android").map { response: String ->
            !JSONObject(response).has("error")
        }
    }

    /**
     * Returns true when the server reports 0 for email_not_already_used, meaning the address is
     * already taken. If the key is missing, getInt throws and the Single fails.
     */
    fun checkEmailUser(email: String): Single<Boolean> {
        return apiService.checkEmail(email).map { response: String ->
            JSONObject(response).getInt("email_not_already_used") == 0
        }
    }

    /**
     * Uses the same rule as checkEmailUser for nickname_not_already_used: a value of 0 maps to
     * true, meaning the nickname is in use.
     */
    fun checkUserName(userName: String): Single<Boolean> {
        return apiService.checkUserName(userName).map { response: String ->
            JSONObject(response).getInt("nickname_not_already_used") == 0
        }
    }

    /**
     * Stores the same user fields as loginIn, plus the password. Any failure, from the network or
     * from parsing, is turned into an empty UserResponse by onErrorResumeNext. Callers must
     * therefore inspect the response, because onError is never reached.
     */
    fun subscribeUser(email: String,
                      password: String,
                      country: String,
                      firstName: String,
                      lastName: String): Single<UserResponse> {
        return apiService.subscribe(email, password, country, firstName, lastName).map { response ->
            val jsonObject = JSONObject(response)
            val uo = User(jsonObject.getJSONObject("user"))
            PrefsNsapiHelper.setEmail(context, uo.email)
            PrefsNsapiHelper.setCountry(context, uo.country)
            PrefsNsapiHelper.setFirstName(context, uo.first_name)
            PrefsNsapiHelper.setLastName(context, uo.last_name)
            PrefsNsapiHelper.setConnected(context, true)
            PrefsNsapiHelper.setGamerId(context, uo._id)
            PrefsNsapiHelper.saveUser(context, response)
            PrefsNsapiHelper.setNickname(context, uo.nickname)
            PrefsNsapiHelper.setPassword(context, password)
            UserResponse(uo)
        }.onErrorResumeNext { _: Throwable -> Single.just(UserResponse()) }
    }

    /**
     * Sends the gamer token derived from the given user, which may be null, as metadata[GC_KEY].
     * Unlike loginIn, it writes nothing to preferences.
     */
    fun updateMeta(user: User?) : Single<UserResponse> {
        return apiService.updateMetaData(GCHelper.getGamerToken(context, user)).map { response ->
            val jsonObject = JSONObject(response)
            val uo = User(jsonObject.getJSONObject("user"))
            UserResponse(uo)
        }
    }

    /**
     * Interceptors see the request in the order they are added: signing, then login headers, then
     * Chucker and curl logging. The scalars converter is registered before Gson so that
     * Single<String> bodies come back as raw text. Calls subscribe on the io scheduler by default.
     */
    private fun createService(): NsapiService {
        val signInterceptor = MelsazaSignInterceptor.Builder(context)
                .setClientId(R.string.nsapi_client_id)
                .setSecretKey(R.string.nsapi_secret)
                .build()

        val curlInterceptor = MelsazaCurlInterceptor.Builder()
                .enableBaseLogging(false)
                .enableResponseBody(true)
                .build()
        val builder = OkHttpClient.Builder()
                .addInterceptor(signInterceptor)
                .addInterceptor(LoginTokenInterceptor(context))
                .addInterceptor(createChuckInterceptor(context))
                .addInterceptor(curlInterceptor)
                .createCache(context)
        val retrofit = Retrofit.Builder()
                .baseUrl(context.getString(R.string.nsapi_base_url))
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(ProjectApi.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        return retrofit.create(NsapiService::class.java)
    }

    private fun createChuckInterceptor(application: Context): ChuckerInterceptor {
        // The second argument turns on Chucker's notification for captured calls.
        val collector = ChuckerCollector(application, true)
        return ChuckerInterceptor.Builder(application)
                .collector(collector)
                .build()
    }



}
