package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片组件（8型）
 * @property backgroundUrl 背景图片
 * @property iconSize 图标尺寸
 * @property iconUrl 图标地址
 * @property isMantle 是否需要遮罩
 * @property isPlayButton 是否播放按钮
 * @property title 主标题
 * @property topTitle 头标题
 */
@JsonClass(generateAdapter = true)
public class TypeEightInfoModel {

    @Json(name = "backgroundUrl")
    var backgroundUrl: String? = null

    @Json(name = "iconSize")
    var iconSize: String? = null

    @Json(name = "iconUrl")
    var iconUrl: String? = null

    /**
     * isMantle and isPlayButton are Int, not Boolean, so JSON true or false fails to parse here; a
     * number is expected.
     */
    @Json(name = "isMantle")
    var isMantle: Int? = null

    @Json(name = "isPlayButton")
    var isPlayButton: Int? = null

    @Json(name = "title")
    var title: String? = null

    @Json(name = "topTitle")
    var topTitle: String? = null
}
