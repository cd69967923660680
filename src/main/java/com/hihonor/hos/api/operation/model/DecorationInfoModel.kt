/*
 * Holds a card's decoration data as two optional nested objects, instantLayoutInfo and
 * instantServiceBaseInfo, both null until set.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DecorationInfoModel {
    @Json(name = "instantLayoutInfo")
    var instantLayoutInfo: InstantLayoutInfoModel? = null

    @Json(name = "instantServiceBaseInfo")
    var instantServiceBaseInfo: InstantServiceBaseInfoModel? = null
}
