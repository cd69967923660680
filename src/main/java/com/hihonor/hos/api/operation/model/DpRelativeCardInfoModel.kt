/*
 * Pairs optional nested CardBaseInfoModel and CardParamModel objects under the JSON keys
 * cardBaseInfo and cardParam.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DpRelativeCardInfoModel {
    @Json(name = "cardBaseInfo")
    var cardBaseInfo: CardBaseInfoModel? = null

    @Json(name = "cardParam")
    var cardParam: CardParamModel? = null
}
