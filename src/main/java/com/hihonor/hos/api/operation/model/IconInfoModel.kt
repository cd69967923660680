/*
 * Pairs an icon's base identifiers with its presentation details; either may be absent, and then
 * it stays null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IconInfoModel {
    @Json(name = "iconBaseInfo")
    var iconBaseInfo: IconBaseInfoModel? = null

    @Json(name = "presentInfo")
    var presentInfo: IconPresentInfoModel? = null
}
