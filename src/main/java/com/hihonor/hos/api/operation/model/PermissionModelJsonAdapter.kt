/*
 * Converts PermissionModel to and from a JSON object that carries the optional strings
 * permissionDesc and permissionLabel. fromJson reads keys in any order, skips unknown ones and
 * copies onto a new PermissionModel only the keys it saw. toJson writes both keys in a fixed order
 * through the same shared string adapter.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PermissionModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PermissionModel>() {
  /**
   * selectName returns 0 for permissionDesc and 1 for permissionLabel, matching the when branches
   * below, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("permissionDesc", "permissionLabel")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "permissionDesc")


  override fun toString(): String =
      ToStringBuilderHelper.buildToString(StringBuilder(37), "GeneratedJsonAdapter(", "PermissionModel", ')',
          "StringBuilder(capacity).\u2026builderAction).toString()")

  override fun fromJson(reader: JsonReader): PermissionModel {
    var permissionDesc: String? = null
    var permissionLabel: String? = null

    reader.beginObject()
    var permissionDescSet = 0
    var permissionLabelSet = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
            permissionDesc = nullableStringAdapter.fromJson(reader)
            permissionDescSet = 1
          }
      1 -> {
            permissionLabel = nullableStringAdapter.fromJson(reader)
            permissionLabelSet = 1
          }
      -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Example: {"permissionLabel":"Camera","x":1} skips x and sets only permissionLabel, leaving
    // permissionDesc as PermissionModel() built it.
    return PermissionModel().apply {
      if (permissionDescSet != 0) {
        this.permissionDesc = permissionDesc
      }
      if (permissionLabelSet != 0) {
        this.permissionLabel = permissionLabel
      }
    }
  }

  /**
   * Throws on a null model rather than emitting null.
   */
  override fun toJson(writer: JsonWriter, value_: PermissionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("permissionDesc")
    nullableStringAdapter.toJson(writer, value_.permissionDesc)

    writer.name("permissionLabel")
    nullableStringAdapter.toJson(writer, value_.permissionLabel)

    writer.endObject()
  }
}
