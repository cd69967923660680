/*
 * Holds application details read from JSON: download link, signature, size, version, icon, names,
 * several page links, a permission list and an sdkUser value. Every property is nullable and
 * starts as null, and each @Json name matches its Kotlin name, so a missing key leaves its
 * property null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppInfoModel {
    @Json(name = "apkDownloadUrl")
    var apkDownloadUrl: String? = null
    @Json(name = "apkSign")
    var apkSign: String? = null
    @Json(name = "apkSize")
    var apkSize: Long? = null
    @Json(name = "apkVersion")
    var apkVersion: String? = null
    @Json(name = "appIcon")
    var appIcon: String? = null
    @Json(name = "appName")
    var appName: String? = null
    @Json(name = "appPkgName")
    var appPkgName: String? = null
    @Json(name = "landingPageUrl")
    var landingPageUrl: String? = null
    @Json(name = "officialWebsiteUrl")
    var officialWebsiteUrl: String? = null
    @Json(name = "permissions")
    var permissions: List<String?>? = null
    @Json(name = "permissionsUrl")
    var permissionsUrl: String? = null
    @Json(name = "privacyPageUrl")
    var privacyPageUrl: String? = null
    @Json(name = "sdkUser")
    var sdkUser: String? = null
}
