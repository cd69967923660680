/*
 * Holds one nullable appName, read from the JSON key of the same name and null when that key is
 * missing.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppPresentInfoModel {
    @Json(name = "appName")
    var appName: String? = null
}
