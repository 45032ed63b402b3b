/*
 * Ad URL lists split into phone and tablet lists; either list is null when the JSON omits it.
 */
package com.galvimex.andwec.bo.ads

import com.google.gson.annotations.SerializedName

class AdsConfigurationItem {
    @SerializedName("phone_urls")
    var phoneUrls: List<AdUrl>? = null
        private set
    @SerializedName("tablet_urls")
    var tabletUrls: List<AdUrl>? = null
        private set
}
