/*
 * Groups five nullable nested models, each bound to the JSON key of the same name, such as
 * typeTwoInfo; any of them may be absent and then stays null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InstantLayoutInfoModel {
    @Json(name = "typeEightInfo")
    var typeEightInfo: TypeEightInfoModel? = null

    @Json(name = "typeElevenInfo")
    var typeElevenInfo: TypeElevenInfoModel? = null

    @Json(name = "typeNineInfo")
    var typeNineInfo: TypeNineInfoModel? = null

    @Json(name = "typeSevenInfo")
    var typeSevenInfo: TypeSevenInfoModel? = null

    @Json(name = "typeTwoInfo")
    var typeTwoInfo: TypeTwoInfoModel? = null
}
