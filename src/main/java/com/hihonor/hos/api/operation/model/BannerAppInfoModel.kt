/*
 * Holds an app's identifier, display name and package name read from JSON. Each is nullable and
 * stays null until its key appears.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BannerAppInfoModel {
    @Json(name = "appId")
    var appId: String? = null
    @Json(name = "appName")
    var appName: String? = null
    @Json(name = "pkgName")
    var pkgName: String? = null
}
