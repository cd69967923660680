/*
 * Models a decoded reply of code, message and optional data, treating only code 200 as success.
 */
package com.hihonor.hos.api.common.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HosResponse(

    @Json(name = "code")
    val code: Int,
    @Json(name = "message")
    val message: String?,
    @Json(name = "data")
    val data: String? = null
) {

    val isSuccess: Boolean
        get() = code == 200
}
