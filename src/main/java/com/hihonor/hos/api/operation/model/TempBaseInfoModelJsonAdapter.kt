/*
 * Converts TempBaseInfoModel to and from JSON objects with Moshi's streaming API. fromJson maps
 * each known name to an index, reads its value with a shared nullable string adapter and skips
 * unknown names together with their values. It then assigns to a fresh model only the properties
 * whose names appeared.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TempBaseInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TempBaseInfoModel>() {
  /**
   * The order matters: iconSize is index 0, layoutType 1 and serviceId 2 in the when branches of
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("iconSize", "layoutType",
      "serviceId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "iconSize")

  /**
   * 39 is the exact length of the built text: 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TempBaseInfoModel").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): TempBaseInfoModel {
    var iconSize: String? = null
    var layoutType: String? = null
    var serviceId: String? = null
    var iconSizeSet = false
    var layoutTypeSet = false
    var serviceIdSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          iconSize = nullableStringAdapter.fromJson(reader)
          iconSizeSet = true
        }
        1 -> {
          layoutType = nullableStringAdapter.fromJson(reader)
          layoutTypeSet = true
        }
        2 -> {
          serviceId = nullableStringAdapter.fromJson(reader)
          serviceIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val _result = TempBaseInfoModel()
    // The flags tell a name sent with null apart from an absent name; only the first assigns,
    // though both leave null because the model's defaults are null.
    if (iconSizeSet) {
      _result.iconSize = iconSize
    }
    if (layoutTypeSet) {
      _result.layoutType = layoutType
    }
    if (serviceIdSet) {
      _result.serviceId = serviceId
    }
    return _result
  }

  /**
   * Each property goes to the string adapter even when it is null; the writer's serializeNulls
   * setting decides whether the name and null then appear in the output.
   */
  override fun toJson(writer: JsonWriter, value_: TempBaseInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("iconSize")
    nullableStringAdapter.toJson(writer, value_.iconSize)
    writer.name("layoutType")
    nullableStringAdapter.toJson(writer, value_.layoutType)
    writer.name("serviceId")
    nullableStringAdapter.toJson(writer, value_.serviceId)
    writer.endObject()
  }
}
