/*
 * Groups two nullable nested models, stored under the JSON names presentInfo and tempBaseInfo.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TempInfoModel {
    /**
     * 展示数据
     */
    @Json(name = "presentInfo")
    var presentInfo: TempPresentInfoModel? = null

    /**
     * 基础数据
     */
    @Json(name = "tempBaseInfo")
    var tempBaseInfo: TempBaseInfoModel? = null
}
