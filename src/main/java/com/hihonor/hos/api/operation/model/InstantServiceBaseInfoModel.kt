/*
 * Carries a service's brand name, layout type, id and name, each null by default; Moshi reads and
 * writes it through InstantServiceBaseInfoModelJsonAdapter.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InstantServiceBaseInfoModel {
    @Json(name = "brandName")
    var brandName: String? = null

    @Json(name = "layoutType")
    var layoutType: Int? = null

    @Json(name = "serviceId")
    var serviceId: String? = null

    @Json(name = "serviceName")
    var serviceName: String? = null
}
