/*
 * Carries four nullable strings for an icon, each bound to the JSON key of the same name: cpId,
 * pState, serviceId and serviceUId.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IconBaseInfoModel {
    @Json(name = "cpId")
    var cpId: String? = null

    @Json(name = "pState")
    var pState: String? = null

    @Json(name = "serviceId")
    var serviceId: String? = null

    @Json(name = "serviceUId")
    var serviceUId: String? = null
}
