package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 卡片菜单信息
 *
 */
@JsonClass(generateAdapter = true)
class CardMenuInfoModel {

    /**
     * 卡片菜单列表
     */
    @Json(name = "menuList")
    var menuList: List<MenuModel>? = null

}
