/*
 * Holds a quick app's name, deep link, minimum platform version, minimum version code and package
 * name as nullable strings under same-named JSON keys.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QuickAppParamLinkModel {
    @Json(name = "appName")
    var appName: String? = null

    @Json(name = "deepLink")
    var deepLink: String? = null

    @Json(name = "minPlatformVersion")
    var minPlatformVersion: String? = null

    @Json(name = "minVersionCode")
    var minVersionCode: String? = null

    @Json(name = "pkgName")
    var pkgName: String? = null
}
