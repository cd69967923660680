/*
 * Carries ten optional string fields, among them banner, card and service identifiers. Each starts
 * as null and is read from and written to a JSON key spelled the same as the property.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true
)
public class BaseInfoModel {
  @Json(name = "bannerUid")
  public var bannerUid: String? = null

  @Json(name = "cardUid")
  public var cardUid: String? = null

  @Json(name = "cpId")
  public var cpId: String? = null

  @Json(name = "cpName")
  public var cpName: String? = null

  @Json(name = "relativeId")
  public var relativeId: String? = null

  @Json(name = "resourceId")
  public var resourceId: String? = null

  @Json(name = "resourceType")
  public var resourceType: String? = null

  @Json(name = "serviceUid")
  public var serviceUid: String? = null

  @Json(name = "sourceType")
  public var sourceType: String? = null

  @Json(name = "uniqueId")
  public var uniqueId: String? = null
}
