/*
 * Groups base app info with hwAdInfo and presentInfo values under three JSON keys, each nullable
 * and null by default.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppExInfoModel {
    @Json(name = "appBaseInfo")
    var appBaseInfo: AppBaseInfoModel? = null
    @Json(name = "hwAdInfo")
    var hwAdInfo: HwAdInfoModel? = null
    @Json(name = "presentInfo")
    var presentInfo: AppPresentInfoModel? = null
}
