/*
 * Holds optional position data: expected index, index weight and sorting index as nullable
 * integers, plus a position group string; a null field means no value was set.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class PositionInfoModel {
  @Json(name = "expectIndex")
  public var expectIndex: Int? = null

  @Json(name = "indexWeight")
  public var indexWeight: Int? = null

  @Json(name = "positionGroup")
  public var positionGroup: String? = null

  @Json(name = "sortingIndex")
  public var sortingIndex: Int? = null
}
