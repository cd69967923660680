/*
 * Holds one resource group: its group info, recall source types, a list of untyped resources, its
 * space code and a space query error code. All are null until read from JSON.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ResourceGroupListModel() {
    @field:Json(name = "groupInfo")
    public var groupInfo: GroupInfo? = null

    @field:Json(name = "recallSourceTypes")
    public var recallSourceTypes: List<String?>? = null

    @field:Json(name = "resources")
    public var resources: List<Any?>? = null

    @field:Json(name = "spaceCode")
    public var spaceCode: String? = null

    @field:Json(name = "spaceQueryErrorCode")
    public var spaceQueryErrorCode: String? = null
}
