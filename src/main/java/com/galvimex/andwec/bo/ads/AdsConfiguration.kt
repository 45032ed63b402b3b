/*
 * Ad settings per language, keyed "en" and "fr"; the setters are private, so they are filled by
 * deserialization.
 */
package com.galvimex.andwec.bo.ads

import com.google.gson.annotations.SerializedName

class AdsConfiguration {
    @SerializedName("en")
    var en: AdsConfigurationItem? = null
        private set
    @SerializedName("fr")
    var fr: AdsConfigurationItem? = null
        private set
}
