package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json

/**
 * 业务信息
 */
class BusinessInfoModel {
    @Json(name = "adId")
    var adId: String? = null
    @Json(name = "adRequestId")
    var adRequestId: String? = null
    @Json(name = "adUnitId")
    var adUnitId: String? = null
    @Json(name = "algoInfo")
    var algoInfo: AlgoInfoModel? = null
    @Json(name = "deliverType")
    var deliverType: String? = null
    @Json(name = "promoteTarget")
    var promoteTarget: Int? = null
    @Json(name = "shieldList")
    var shieldList: Any? = null
}
