/*
 * Image and call-to-action URLs for one ad, exposed as plain Java fields.
 */
package com.galvimex.andwec.bo.ads

import com.google.gson.annotations.SerializedName

class AdUrl {
    @JvmField
    @SerializedName("image_url")
    var imageUrl: String? = null
    @JvmField
    @SerializedName("cta_url")
    var ctaUrl: String? = null
}
