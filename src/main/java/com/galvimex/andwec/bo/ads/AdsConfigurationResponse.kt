/*
 * Top-level deserialization root holding the ad configuration under "ads_configuration", read-only
 * elsewhere.
 */
package com.galvimex.andwec.bo.ads

import com.google.gson.annotations.SerializedName

class AdsConfigurationResponse {
    @SerializedName("ads_configuration")
    var adsConfiguration: AdsConfiguration? = null
        private set
}
