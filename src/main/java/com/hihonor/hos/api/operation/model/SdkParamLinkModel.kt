/*
 * Holds a minimum version code, a package name and nested parameters, each nullable and serialized
 * by SdkParamLinkModelJsonAdapter.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SdkParamLinkModel {
    @Json(name = "minVersionCode")
    var minVersionCode: String? = null
    @Json(name = "parameters")
    var parameters: SdkParametersModel? = null
    @Json(name = "pkgName")
    var pkgName: String? = null
}
