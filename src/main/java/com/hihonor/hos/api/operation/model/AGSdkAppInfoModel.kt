/*
 * Holds an app package name read from or written to JSON.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AGSdkAppInfoModel {
    @Json(name = "appPkgName")
    var appPkgName: String? = null
}
