package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json

/**
 * 广告素材
 */
class MaterialModel {
    @Json(name = "adFlag")
    var adFlag: String? = null
    @Json(name = "adTagDesc")
    var adTagDesc: String? = null
    @Json(name = "appInfo")
    var appInfo: MaterialAppInfoModel? = null
    @Json(name = "clickUrl")
    var clickUrl: String? = null
    @Json(name = "interactType")
    var interactType: String? = null
    @Json(name = "showUrl")
    var showUrl: String? = null
    @Json(name = "styleType")
    var styleType: String? = null
    @Json(name = "trackUrls")
    var trackUrls: List<TrackUrlsModel>? = null
}
