/*
 * Gson wrapper for the podium list under "lines", which is empty when that key is missing.
 */
package com.galvimex.andwec.api.pipeline.response

import com.google.gson.annotations.SerializedName
import com.galvimex.andwec.bo.teams.DriverPodium

data class DriverPodiumsResponse(@SerializedName("lines") val podiums: List<DriverPodium> = emptyList())
