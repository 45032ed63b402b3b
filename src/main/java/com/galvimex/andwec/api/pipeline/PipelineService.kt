/*
 * Declares the Pipeline endpoints relative to the base URL set by PipelineApiManager. Most return
 * the raw body as String for the manager to parse, while getDriverPodium and getAdConfig are
 * mapped to typed responses. The companion holds the paging defaults, JSON keys, ranking type ids
 * and language codes the manager uses.
 */
package com.galvimex.andwec.api.pipeline

import com.galvimex.andwec.api.pipeline.response.DriverPodiumsResponse
import com.galvimex.andwec.bo.ads.AdsConfigurationResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PipelineService {

    /**
     * page and limit are inserted right after the letters p and l, so page 2 with limit 20
     * requests medias/_/pages/p2/l20.
     */
    @GET("medias/_/pages/p{page}/l{limit}")
    fun getMedias(@Path("page") page: Int, @Path("limit") limit: Int): Single<String>

    @GET("teams/{teamId}/medias/p{page}/l{limit}")
    fun getTeamMedias(@Path("teamId") teamId: String, @Path("page") page: Int, @Path("limit") limit: Int): Single<String>

    @GET("drivers/{driverId}/medias/p{page}/l{limit}")
    fun getPilotMedias(@Path("driverId") driverId: String, @Path("page") page: Int, @Path("limit") limit: Int): Single<String>

    @GET("cars/{carId}/medias/p{page}/l{limit}")
    fun getCarMedias(@Path("carId") carId: String, @Path("page") page: Int, @Path("limit") limit: Int): Single<String>

    @GET("races/_/only_visible_races?resolve_ref=country_id")
    fun getAllRaces(): Single<String>

    @GET("ecm/driverPodium")
    fun getDriverPodium(@Query("driver") driverId: String): Single<DriverPodiumsResponse>

    /**
     * No relative path is given; the whole URL is supplied on each call.
     */
    @GET
    fun getAdConfig(@Url url: String): Single<AdsConfigurationResponse>

    /**
     * The backslash escapes Kotlin's string template, so a literal $ is sent in the resolve_ref
     * query.
     */
    @GET("races/{raceId}/teams_and_cars?resolve_ref=cars.\$.brand_id,cars.\$.participation_id,country_id")
    fun getTeamsAndCars(@Path("raceId") raceId: String): Single<String>

    @GET("races/{raceId}/pilots_by_car_number/{carId}?resolve_ref=pilot_id,pilot.country_id")
    fun getPilots(@Path("raceId") raceId: String, @Path("carId") carId: String): Single<String>

    @GET("races/{raceId}/sessions")
    fun getRaceSessions(@Path("raceId") raceId: String): Single<String>

    @GET("ecm/ranking?championship=1&format=json")
    fun getTableRankings(@Query("type") type: String,
                         @Query("year") year: String
    ): Single<String>

    /**
     * The concatenated pieces form one constant annotation value; resolve_ref lists the nested
     * references requested with each rank.
     */
    @GET("live_standings/{sessionId}?resolve_ref=ranks.\$." +
            "participation_id,ranks.\$.participation.car_id,ranks." +
            "\$.participation.car.brand_id,ranks.\$.participation.team_id,session_id")
    fun getLiveStandings(@Path("sessionId") sessionId: String): Single<String>

    /**
     * Plain vals rather than const, read from Kotlin as PipelineService.NAME.
     */
    companion object {

        val PAGE_FIRST = 0

        val LIMIT_DEFAULT = -1

        val MEDIAS = "medias"

        val SESSIONS = "sessions"

        val CLASSIFICATION = "classification"

        val LIVETIMING = "live_standing"

        // The four ranking ids are turned into strings by getTableRankingsByCategory and sent as
        // the type query.
        val RANKINGS_LM_P1_ID = 49

        val RANKINGS_LM_P2_ID = 10

        val RANKINGS_LM_GTE_PRO = 12

        val RANKINGS_LM_GTE_AM = 48

        val LANG_FR = "fr"

        val LANG_EN = "en"
    }
}
