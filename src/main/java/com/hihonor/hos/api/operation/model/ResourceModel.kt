/*
 * Holds one resource entry as twelve nullable properties, all starting at null, with their JSON
 * keys fixed by the Json annotations. Because generateAdapter is set, Moshi looks up
 * ResourceModelJsonAdapter in this package to read and write it.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResourceModel {
    @Json(name = "appInfo")
    var appInfo: AppExInfoModel? = null
    @Json(name = "bannerInfo")
    var bannerInfo: BannerInfoModel? = null
    @Json(name = "baseInfo")
    var baseInfo: BaseInfoModel? = null
    @Json(name = "businessInfo")
    var businessInfo: BusinessInfoModel? = null
    @Json(name = "cardInfo")
    var cardInfo: CardInfoModel? = null
    @Json(name = "iconInfo")
    var iconInfo: IconInfoModel? = null
    @Json(name = "launchInfo")
    var launchInfo: LaunchInfoModel? = null
    @Json(name = "linkInfo")
    var linkInfo: LinkInfoModel? = null
    @Json(name = "monitorInfo")
    var monitorInfo: MonitorInfoModel? = null
    @Json(name = "recallInfo")
    var recallInfo: RecallInfoModel? = null
    /**
     * spaceCode is the only plain-text property; the others are nested models.
     */
    @Json(name = "spaceCode")
    var spaceCode: String? = null
    @Json(name = "tempInfo")
    var tempInfo: TempInfoModel? = null
}
