/*
 * Holds an app's channel, id and package name as optional strings for JSON exchange.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppBaseInfoModel {
    @Json(name = "appChannel")
    var appChannel: String? = null
    @Json(name = "appId")
    var appId: String? = null
    @Json(name = "appPkgName")
    var appPkgName: String? = null
}
