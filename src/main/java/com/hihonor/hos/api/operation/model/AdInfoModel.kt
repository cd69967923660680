/*
 * Carries eleven optional string fields describing an ad, among them ids, type, unit, channel data
 * and an extraJson string, each mapped to a JSON key of the same name.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdInfoModel {
    @Json(name = "adId")
    var adId: String? = null
    @Json(name = "adRequestId")
    var adRequestId: String? = null
    @Json(name = "adType")
    var adType: String? = null
    @Json(name = "adUnitId")
    var adUnitId: String? = null
    @Json(name = "adp")
    var adp: String? = null
    @Json(name = "channelInfo")
    var channelInfo: String? = null
    /**
     * Kept as a plain string; no code here parses it.
     */
    @Json(name = "extraJson")
    var extraJson: String? = null
    @Json(name = "impId")
    var impId: String? = null
    @Json(name = "mediaId")
    var mediaId: String? = null
    @Json(name = "storeChannel")
    var storeChannel: String? = null
    @Json(name = "subChannel")
    var subChannel: String? = null
}
