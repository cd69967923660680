/*
 * Wraps a nullable mutable list whose link entries may themselves be null.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LinkInfoModel {
    @Json(name = "linkList")
    var linkList: MutableList<LinkMsgModel?>? = null
}
