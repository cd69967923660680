/*
 * Mutable holder for an app's details: store metadata, deep links and web URLs, download settings
 * and a permission list. Moshi matches keys through the @Json names, so a property stays null when
 * its key is absent.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MaterialAppInfoModel {
    @Json(name = "adDeepLink")
    var adDeepLink: kotlin.String? = null

    @Json(name = "adWapUrl")
    var adWapUrl: kotlin.String? = null

    @Json(name = "appId")
    var appId: kotlin.String? = null

    @Json(name = "appName")
    var appName: kotlin.String? = null

    @Json(name = "clickDeepLink")
    var clickDeepLink: kotlin.String? = null

    @Json(name = "clickWapUrl")
    var clickWapUrl: kotlin.String? = null

    @Json(name = "description")
    var description: kotlin.String? = null

    @Json(name = "developerName")
    var developerName: kotlin.String? = null

    @Json(name = "downloadDesc")
    var downloadDesc: kotlin.String? = null

    @Json(name = "downloadLink")
    var downloadLink: kotlin.String? = null

    @Json(name = "downloadParam")
    var downloadParam: DownloadParamModel? = null

    /**
     * Count-like values such as downloads, size, stars and versionCode are typed as String;
     * Moshi's string reading also accepts a JSON number and keeps its text, but writing emits a
     * quoted string.
     */
    @Json(name = "downloads")
    var downloads: kotlin.String? = null

    @Json(name = "icon")
    var icon: kotlin.String? = null

    @Json(name = "memo")
    var memo: kotlin.String? = null

    @Json(name = "openUrl")
    var openUrl: kotlin.String? = null

    @Json(name = "packageName")
    var packageName: kotlin.String? = null

    @Json(name = "packageType")
    var packageType: kotlin.String? = null

    @Json(name = "permission")
    var permission: MutableList<PermissionModel?>? = null

    @Json(name = "privacyUrl")
    var privacyUrl: kotlin.String? = null

    @Json(name = "releaseDate")
    var releaseDate: kotlin.String? = null

    @Json(name = "secCategory")
    var secCategory: kotlin.String? = null

    @Json(name = "size")
    var size: kotlin.String? = null

    @Json(name = "sizeDesc")
    var sizeDesc: kotlin.String? = null

    @Json(name = "stars")
    var stars: kotlin.String? = null

    @Json(name = "thirdCategory")
    var thirdCategory: kotlin.String? = null

    @Json(name = "versionCode")
    var versionCode: kotlin.String? = null

    @Json(name = "versionName")
    var versionName: kotlin.String? = null
}
