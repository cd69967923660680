/*
 * Converts NativeParamModel to and from a JSON object with one optional string key, serviceKey; it
 * ignores every other key on input and always writes serviceKey on output.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NativeParamModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NativeParamModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("serviceKey")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serviceKey")


  override fun toString(): String =
      ToStringBuilderHelper.buildToString(StringBuilder(38), "GeneratedJsonAdapter(", "NativeParamModel", ')',
          "StringBuilder(capacity).\u2026builderAction).toString()")

  override fun fromJson(reader: JsonReader): NativeParamModel {
    var serviceKey: String? = null

    reader.beginObject()
    // Tracks whether serviceKey occurred, so an explicit null overwrites the field while an absent
    // key leaves the value from NativeParamModel() untouched.
    var serviceKeySet = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
            serviceKey = nullableStringAdapter.fromJson(reader)
            serviceKeySet = 1
          }
      -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    return NativeParamModel().apply {
      if (serviceKeySet != 0) {
        this.serviceKey = serviceKey
      }
    }
  }

  /**
   * A null model throws instead of being written as JSON null; callers that need null output wrap
   * the adapter with nullSafe(). A null serviceKey is passed on to the string adapter, and the
   * writer's serializeNulls setting decides whether the name and null appear.
   */
  override fun toJson(writer: JsonWriter, value_: NativeParamModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serviceKey")
    nullableStringAdapter.toJson(writer, value_.serviceKey)

    writer.endObject()
  }
}
