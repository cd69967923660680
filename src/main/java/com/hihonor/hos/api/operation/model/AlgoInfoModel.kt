/*
 * Holds algorithm identifiers and a trace id for JSON; algoGroupId can be set only inside this
 * class.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlgoInfoModel {
    @Json(name = "algoGroupId")
    var algoGroupId: String? = null
        private set
    @Json(name = "algoId")
    var algoId: String? = null
    @Json(name = "algoTraceId")
    var algoTraceId: String? = null
}
