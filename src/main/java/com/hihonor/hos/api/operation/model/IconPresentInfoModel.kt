/*
 * Holds display text and image URLs for an icon: brand and service names, a brief, an icon URL and
 * a large corner-mark URL, all nullable.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IconPresentInfoModel {
    @Json(name = "brandName")
    var brandName: String? = null

    @Json(name = "brief")
    var brief: String? = null

    @Json(name = "cornerMarkLargeUrl")
    var cornerMarkLargeUrl: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null

    @Json(name = "serviceName")
    var serviceName: String? = null
}
