/*
 * Holds one optional serviceKey string, mapped to the JSON key of the same name.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class NativeParamModel {
  @Json(name = "serviceKey")
  public var serviceKey: String? = null
}
