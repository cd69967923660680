/*
 * Holds optional permission description and label strings, mapped to JSON under the names given by
 * each @Json annotation.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class PermissionModel {
  @Json(name = "permissionDesc")
  public var permissionDesc: String? = null

  @Json(name = "permissionLabel")
  public var permissionLabel: String? = null
}
