package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片 widget 参数
 */
@JsonClass(generateAdapter = true)
class WidgetParamModel {
    @Json(name = "minAndroidApiLevel")
    var minAndroidApiLevel: String? = null
    @Json(name = "minVersion")
    var minVersion: String? = null
    @Json(name = "showClassName")
    var showClassName: String? = null
    @Json(name = "showPackageName")
    var showPackageName: String? = null
    @Json(name = "versionCode")
    var versionCode: String? = null
}
