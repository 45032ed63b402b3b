/*
 * Display contract for a driver profile, with points, wins, podiums, rank and age given as Strings
 * and the flag as a resource id.
 */
package com.galvimex.andwec.bo.teams

interface DriverInfo {
    val imageUrl: String
    val name: String
    val countryName: String
    val countryFlagResId: Int
    val homeTown: String
    val bornDate: String
    val seasonName: String
    val points: String
    val win: String
    val podium: String
    val rank: String
    val age: String
    val webUrl: String
    val facebookUrl: String
    val twitterUrl: String
}
