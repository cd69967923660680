package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片组件（11型）
 * @property cornerMarkSmallLoc 小角标位置
 * @property cornerMarkSmallSize 小角标尺寸
 * @property cornerMarkSmallUrl 小角标地址
 * @property iconSize 图标尺寸
 * @property iconUrl 图标地址
 */
@JsonClass(generateAdapter = true)
public class TypeElevenInfoModel {

    /**
     * All fields, sizes and location included, are nullable Strings; a missing key leaves the
     * field null.
     */
    @Json(name = "cornerMarkSmallLoc")
    var cornerMarkSmallLoc: String? = null

    @Json(name = "cornerMarkSmallSize")
    var cornerMarkSmallSize: String? = null

    @Json(name = "cornerMarkSmallUrl")
    var cornerMarkSmallUrl: String? = null

    @Json(name = "iconSize")
    var iconSize: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null
}
