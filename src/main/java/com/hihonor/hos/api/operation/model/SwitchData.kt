/*
 * Pairs a required key with a required status, both non-null strings; toString delegates to the
 * imported toJson helper.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.utils.toJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwitchData(
    @Json(name = "key") val key: String,
    @Json(name = "status") val status: String
) {
  override fun toString(): String = toJson(this)
}
