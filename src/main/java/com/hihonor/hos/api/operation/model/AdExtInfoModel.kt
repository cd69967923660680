/*
 * Holds a button text string read from or written to JSON.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdExtInfoModel {
    @Json(name = "buttonText")
    var buttonText: String? = null
}
