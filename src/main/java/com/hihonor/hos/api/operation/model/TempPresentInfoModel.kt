/*
 * Holds two optional strings and five optional nested models, each mapped to the JSON name given
 * in its annotation. Every property starts as null and changes only when assigned, so callers must
 * handle any of them being absent.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TempPresentInfoModel {
    /**
     * 品牌名称
     */
    @Json(name = "brandName")
    var brandName: String? = null

    /**
     * 服务名称
     */
    @Json(name = "serviceName")
    var serviceName: String? = null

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
