/*
 * Holds banner details read from JSON: its name, size, brand, brief text, two cover-picture links,
 * and the target and type strings. Every property is a nullable String that stays null when its
 * key is absent, and each @Json name equals its property name.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BannerBaseInfoModel {
    @Json(name = "bannerName")
    var bannerName: String? = null
    @Json(name = "bannerSize")
    var bannerSize: String? = null
    @Json(name = "brand")
    var brand: String? = null
    @Json(name = "brief")
    var brief: String? = null
    @Json(name = "coverPicUnfoldUrl")
    var coverPicUnfoldUrl: String? = null
    @Json(name = "coverPicUrl")
    var coverPicUrl: String? = null
    @Json(name = "target")
    var target: String? = null
    @Json(name = "type")
    var type: String? = null
}
