/*
 * Display contract for a team, where each category label is paired with its color Int and the
 * stats are Strings.
 */
package com.galvimex.andwec.bo.teams

interface TeamInfo {
    val imageUrl: String
    val name: String
    val countryFlagResId: Int
    val categoriesNamesAndColors: List<Pair<String, Int>>
    val seasonName: String
    val points: String
    val win: String
    val podium: String
    val rank: String
    val webPageUrl: String
    val facebookUrl: String
    val twitterUrl: String
}
