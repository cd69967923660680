/*
 * Holds a decoded response: a nullable, mutable list of resource groups read from the key
 * spaceResourceGroupList.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class RemoteResponse() {
    @field:Json(name = "spaceResourceGroupList")
    public var spaceResourceGroupList: MutableList<ResourceGroupListModel>? = null
}
