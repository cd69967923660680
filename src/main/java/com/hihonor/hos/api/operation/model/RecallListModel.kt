/*
 * Describes one recall entry with a recallType string and optional appInfoForAGSdk,
 * appInfoForPreload and appInfoForUpdater objects, each under a same-named JSON key.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecallListModel {
    @Json(name = "appInfoForAGSdk")
    var appInfoForAGSdk: AGSdkAppInfoModel? = null

    @Json(name = "appInfoForPreload")
    var appInfoForPreload: PreloadAppInfoModel? = null

    @Json(name = "appInfoForUpdater")
    var appInfoForUpdater: AppInfoModel? = null

    @Json(name = "recallType")
    var recallType: String? = null
}
