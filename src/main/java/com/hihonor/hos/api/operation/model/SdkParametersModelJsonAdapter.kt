/*
 * Converts between JSON objects and SdkParametersModel using Moshi's streaming reader and writer.
 * fromJson matches each name against the options table and reads every recognized value through
 * one shared nullable string adapter. It skips anything else and builds the model only after the
 * object is closed, copying in just the values that appeared. toJson writes all four names in a
 * fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SdkParametersModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SdkParametersModel>() {
  /**
   * The order here fixes the indices that selectName returns in fromJson: appId is 0, key 1, path
   * 2 and type 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "key", "path", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appId")

  /**
   * The initial capacity 40 is the exact length of the built text: 21 + 18 + 1 characters.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SdkParametersModel").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): SdkParametersModel {
    var appId: String? = null
    var key: String? = null
    var path: String? = null
    var type: String? = null
    var appIdSet = false
    var keySet = false
    var pathSet = false
    var typeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a name appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          appId = nullableStringAdapter.fromJson(reader)
          appIdSet = true
        }
        1 -> {
          key = nullableStringAdapter.fromJson(reader)
          keySet = true
        }
        2 -> {
          path = nullableStringAdapter.fromJson(reader)
          pathSet = true
        }
        3 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val _result = SdkParametersModel()
    // A name sent as JSON null still sets its flag and assigns null; an absent name leaves the
    // property at its own default.
    if (appIdSet) {
      _result.appId = appId
    }
    if (keySet) {
      _result.key = key
    }
    if (pathSet) {
      _result.path = path
    }
    if (typeSet) {
      _result.type = type
    }
    return _result
  }

  override fun toJson(writer: JsonWriter, value_: SdkParametersModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value_.appId)
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
