/*
 * Holds five parameters, each a nullable string defaulting to null, including preload and
 * versionCode; JSParamModelJsonAdapter maps them to JSON.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JSParamModel {
    @Json(name = "minPlatformVersion")
    var minPlatformVersion: String? = null

    @Json(name = "preload")
    var preload: String? = null

    @Json(name = "showPackageName")
    var showPackageName: String? = null

    @Json(name = "showUrl")
    var showUrl: String? = null

    @Json(name = "versionCode")
    var versionCode: String? = null
}
