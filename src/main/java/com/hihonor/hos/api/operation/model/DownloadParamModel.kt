/*
 * Carries the two optional string identifiers detailId and partnerId, both null unless assigned.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DownloadParamModel {
    @Json(name = "detailId")
    var detailId: String? = null

    @Json(name = "partnerId")
    var partnerId: String? = null
}
