/*
 * Mutable holder for one link entry; the annotation has Moshi use LinkMsgModelJsonAdapter, and a
 * property stays null when its key is missing.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LinkMsgModel {
    @Json(name = "h5Param")
    var h5Param: H5ParamLinkModel? = null

    @Json(name = "linkType")
    var linkType: Int? = null

    @Json(name = "nativeParam")
    var nativeParam: NativeParamLinkModel? = null

    @Json(name = "quickAppParam")
    var quickAppParam: QuickAppParamLinkModel? = null

    @Json(name = "sdkParam")
    var sdkParam: SdkParamLinkModel? = null
}
