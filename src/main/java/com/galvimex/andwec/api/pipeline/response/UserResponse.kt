/*
 * Gson wrapper for the "user" object, which is null when the key is absent.
 */
package com.galvimex.andwec.api.pipeline.response

import com.google.gson.annotations.SerializedName
import com.galvimex.andwec.bo.user.User

data class UserResponse(@SerializedName("user") val userGeneral: User? = null)
