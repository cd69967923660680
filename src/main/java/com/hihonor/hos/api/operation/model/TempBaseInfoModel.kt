/*
 * Carries three optional strings that are read from and written to JSON under their property
 * names; each stays null until assigned.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TempBaseInfoModel {

    /**
     * 尺寸
     */
    @Json(name = "iconSize")
    var iconSize: String? = null

    /**
     * 类型
     */
    @Json(name = "layoutType")
    var layoutType: String? = null

    /**
     * 服务id
     */
    @Json(name = "serviceId")
    var serviceId: String? = null
}
