/*
 * Wraps the Retrofit PipelineService in Rx Singles that turn raw JSON strings into the app's
 * business objects. The service is built lazily on first use, on an OkHttp client that signs, logs
 * and caches requests, and its calls are subscribed on the io scheduler. Most methods parse the
 * string body with org.json and build lists or result objects inside map, so a JSONException
 * thrown while parsing reaches subscribers as the Single's error. The four media calls share one
 * converter that drops entries without a URL, and the ads call stores its response in preferences
 * before passing it on.
 */
package com.galvimex.andwec.api.pipeline

import android.content.Context
import android.text.TextUtils
import com.galvimex.andwec.MelsazaApplication
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.Car
import com.galvimex.andwec.bo.Init
import com.galvimex.andwec.bo.LiveTiming
import com.galvimex.andwec.bo.LiveTimingResult
import com.galvimex.andwec.bo.Media
import com.galvimex.andwec.bo.PilotsResult
import com.galvimex.andwec.bo.RacesResult
import com.galvimex.andwec.bo.Session
import com.galvimex.andwec.bo.TeamsResult
import com.galvimex.andwec.bo.ads.AdsConfigurationResponse
import com.galvimex.andwec.bo.standings.AllRacesRanking
import com.galvimex.andwec.comparator.SessionComparator
import com.galvimex.andwec.helpers.LocaleHelper
import com.galvimex.andwec.helpers.PrefsHelper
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

class PipelineApiManager(val context: Context) {

    /**
     * Created on first access, so no client or Retrofit instance exists until a request method
     * runs; Kotlin's lazy is synchronized by default, so concurrent first calls still build one
     * service.
     */
    private val apiService by lazy { createService() }

    fun getRaces(context: Context) = apiService.getAllRaces()
        .map { json -> RacesResult(this.context, JSONObject(json)) }

    /**
     * Defaults fill the page and limit path segments; with page 0 and limit -1 the request path
     * ends in p0/l-1.
     */
    fun getMedias(page: Int = PipelineService.PAGE_FIRST,
                  limit: Int = PipelineService.LIMIT_DEFAULT) = apiService.getMedias(page, limit)
            .map { this.convertMediasResponseToList(it) }

    fun getTeamMedia(teamId: String,
                     page: Int = PipelineService.PAGE_FIRST,
                     limit: Int = PipelineService.LIMIT_DEFAULT) = apiService.getTeamMedias(teamId, page, limit)
            .map { this.convertMediasResponseToList(it) }

    fun getPilotMedias(pilotId: String,
                       page: Int = PipelineService.PAGE_FIRST,
                       limit: Int = PipelineService.LIMIT_DEFAULT) = apiService.getPilotMedias(pilotId, page, limit)
            .map { convertMediasResponseToList(it) }

    fun getCarMedias(participationId: String,
                     page: Int = PipelineService.PAGE_FIRST,
                     limit: Int = PipelineService.LIMIT_DEFAULT) = apiService.getCarMedias(participationId, page, limit)
            .map { convertMediasResponseToList(it) }

    fun getAdsConfig(): Single<AdsConfigurationResponse> =
            apiService.getAdConfig(context.getString(com.galvimex.andwec.R.string.ads_config_url))
                    .map {
                        // Runs only on a successful response and before subscribers get the value,
                        // so the stored config is the same object they receive.
                        PrefsHelper.setAdsConfig(context, it)
                        it
                    }

    fun getTeamsAndCars(raceId: String) = apiService.getTeamsAndCars(raceId)
            .map { json -> TeamsResult(context, JSONObject(json)) }

    /**
     * The car number is the path segment, and the same string plus the car go to PilotsResult.
     */
    fun getPilots(raceId: String, car: Car) =
        apiService.getPilots(raceId, car.number.toString()).map { json ->
            PilotsResult(JSONObject(json), car.number.toString(), car)
        }

    fun getDriverPodium(driverId: String) =
            apiService.getDriverPodium(driverId)
                    .map { it.podiums }

    fun getRaceSessions(raceId: String) = apiService.getRaceSessions(raceId)
            .map { json ->
                var sessionsJsonArray = JSONObject(json).optJSONArray(PipelineService.SESSIONS)
                // Two response shapes are accepted: the array at the top level or nested in a
                // "session" object. If neither exists, getJSONObject throws and the Single fails.
                if (sessionsJsonArray == null) {
                    sessionsJsonArray = JSONObject(json).getJSONObject("session").getJSONArray(PipelineService.SESSIONS)
                }
                val sessions = mutableListOf<Session>()
                for (i in 0 until sessionsJsonArray.length()) {
                    sessions.add(Session(sessionsJsonArray.getJSONObject(i)))
                }
                // sortedWith returns a new list in SessionComparator order; the unsorted list is
                // discarded.
                sessions.sortedWith(SessionComparator())
            }

    fun getTableRankingsByCategory(categoryName: String, year: String): Single<List<AllRacesRanking>> {
        // Stays empty when no branch matches and is then sent as an empty type query.
        var id = ""
        // Names must match exactly, including case. Any other name is passed on with no ranking id
        // set. The top category is named "Hypercar" in Init and in the car categories.
        when(categoryName) {
            "LM P1", Init.CATEGORY_LM_P1_NAME_ID -> id = PipelineService.RANKINGS_LM_P1_ID.toString()
            "LM P2" -> id = PipelineService.RANKINGS_LM_P2_ID.toString()
            "LM GTE Pro" -> id = PipelineService.RANKINGS_LM_GTE_PRO.toString()
            "LM GTE Am" -> id = PipelineService.RANKINGS_LM_GTE_AM.toString()
        }
        return getTableRankings(id, year)
    }

    fun getTableRankings(type: String, year: String): Single<List<AllRacesRanking>> =
            apiService.getTableRankings(type, year).map { json ->
                val results = JSONObject(json)
                val allRacesRanking = mutableListOf<AllRacesRanking>()
                // Each classification element becomes one AllRacesRanking, kept in response order.
                results.getJSONArray(PipelineService.CLASSIFICATION)?.let {
                    for (i in 0 until it.length()) {
                        val roundRanking = AllRacesRanking(it.getJSONObject(i))
                        allRacesRanking.add(roundRanking)
                    }
                }
                allRacesRanking
            }

    fun getLiveStandings(sessionId: String, context: Context, byCategory: Boolean) = apiService.getLiveStandings(sessionId)
            .map { json ->
                val responseJson = JSONObject(json).optJSONObject(PipelineService.LIVETIMING)
                val result = LiveTimingResult(context, responseJson)
                if (byCategory) {
                    // Keep only the leading entry of each category, in the configured category order
                    val init = MelsazaApplication.getInit(context)
                    val ranking = arrayListOf<LiveTiming>()
                    // Example: categories A then B, ranks [B1, A1, A2, B2] give [A1, B1]; a
                    // category with no entry adds nothing, and entries whose category is not
                    // configured are dropped.
                    init.car_categories.forEach { category ->
                        for (timing in result.ranks) {
                            if (timing.category.id == category.id) {
                                ranking.add(timing)
                                break
                            }
                        }
                    }
                    result.ranks = ranking
                }
                result
            }

    private fun getMediasLang(): String {
        return if (LocaleHelper.isFrenchDefaultLanguage(context)) {
            PipelineService.LANG_FR
        } else {
            PipelineService.LANG_EN
        }
    }

    private fun convertMediasResponseToList(response: String): List<Media> {
        val responseJson = JSONObject(response)
        val medias = mutableListOf<Media>()
        val mediasJsonArray = responseJson.optJSONArray(PipelineService.MEDIAS)
        // A missing or empty array returns an empty list at once, with no Media built.
        if (mediasJsonArray == null || mediasJsonArray.length() == 0) {
            return emptyList()
        }
        var count = 0
        val length = mediasJsonArray.length()
        while (count < length) {
            val media = Media(mediasJsonArray.optJSONObject(count))
            // Entries with a null or empty url are skipped, so the list can be shorter than the
            // array and than the requested limit.
            if (!TextUtils.isEmpty(media.url)) {
                medias.add(media)
            }
            ++count
        }
        return medias
    }

    private fun createService(): PipelineService {
        val signInterceptor = MelsazaSignInterceptor.Builder(context)
                .setClientId(com.galvimex.andwec.R.string.nsapi_client_id)
                .setSecretKey(com.galvimex.andwec.R.string.nsapi_secret)
                .build()

        val logging = MelsazaCurlInterceptor.Builder()
                .enableBaseLogging(false)
                .enableResponseBody(true)
                .build()

        // Application interceptors run in the order added, so the logging interceptor sees the
        // request as returned by the sign interceptor.
        val httpClient = OkHttpClient.Builder()
                .addInterceptor(signInterceptor)
                .addInterceptor(logging)

        // The cache is applied to the builder before build, so the client given to Retrofit
        // includes it.
        val cacheHttpClient = httpClient.createCache(context)

        // Scalars is registered before Gson, so String return types get the raw body while types
        // such as DriverPodiumsResponse and AdsConfigurationResponse are parsed by Gson with
        // ProjectApi.GSON.
        val retrofit = Retrofit.Builder()
                .baseUrl(context.getString(com.galvimex.andwec.R.string.pipeline_base_url))
                .client(cacheHttpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(ProjectApi.GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        return retrofit.create(PipelineService::class.java)
    }


}
