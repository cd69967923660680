/*
 * Holds launch details: two free-form JSON values, a list of frequency control entries and
 * position info, all nullable and null by default.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LaunchInfoModel {
    @Json(name = "extBizInfo")
    var extBizInfo: Any? = null

    @Json(name = "frequencyCtrlInfoList")
    var frequencyCtrlInfoList: List<FrequencyCtrlInfoModel>? = null

    @Json(name = "positionInfo")
    var positionInfo: PositionInfoModel? = null

    @Json(name = "reportInfo")
    var reportInfo: Any? = null
}
