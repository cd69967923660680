/*
 * Reads and writes SwitchData as a JSON object with the names key and status, and rejects any null
 * or missing value. fromJson collects both values first and calls the data class constructor only
 * after the object is closed.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwitchDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SwitchData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  /**
   * Capacity 32 matches the built text's length: 21 + 10 + 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SwitchData").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): SwitchData {
    var key: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = stringAdapter.fromJson(reader)
          // A JSON null for key throws at once through Util.unexpectedNull, before the rest of the
          // object is read.
          if (key == null) throw Util.unexpectedNull("key", "key", reader)
        }
        1 -> {
          status = stringAdapter.fromJson(reader)
          if (status == null) throw Util.unexpectedNull("status", "status", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent name fails here with missingProperty; for example, {"key":"a"} parses key, then
    // throws for status.
    return SwitchData(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SwitchData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
