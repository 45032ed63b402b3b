/*
 * One podium result for a season and championship, with ranking labels in English and French and
 * the team's name and logo. Every field has a default, which gives the class a no-arg constructor,
 * so missing keys become 0 or an empty string.
 */
package com.galvimex.andwec.bo.teams

import com.google.gson.annotations.SerializedName

data class DriverPodium(
    @SerializedName("year") val year: Int = 0,
    @SerializedName("championship") val championship: Int = 0,
    @SerializedName("season_id") val seasonId: Int = 0,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("ranking_id") val rankingId: Int = 0,
    @SerializedName("ranking_en") val rankingEn: String = "",
    @SerializedName("ranking_fr") val rankingFr: String = "",
    @SerializedName("team_id") val teamId: Int = 0,
    @SerializedName("team_name") val teamName: String = "",
    @SerializedName("team_logo") val teamLogo: String = ""
)
