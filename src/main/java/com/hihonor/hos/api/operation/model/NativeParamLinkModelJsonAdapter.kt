/*
 * Converts NativeParamLinkModel to and from a JSON object with five optional string fields:
 * appName, deepLink, minAndroidApiLevel, minVersionCode and pkgName. fromJson walks the object
 * once, matches keys by index against options, decodes every value with the single shared
 * nullable-string adapter and notes which keys occurred. It then builds a NativeParamLinkModel and
 * assigns only those fields. toJson writes the five names in the same order, so the version code
 * and API level go out as strings, not numbers.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NativeParamLinkModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NativeParamLinkModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("appName", "deepLink",
      "minAndroidApiLevel", "minVersionCode", "pkgName")

  /**
   * The "appName" argument only labels the lookup; this same adapter instance then serves all five
   * fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appName")


  override fun toString(): String =
      ToStringBuilderHelper.buildToString(StringBuilder(42), "GeneratedJsonAdapter(", "NativeParamLinkModel", ')',
          "StringBuilder(capacity).\u2026builderAction).toString()")

  override fun fromJson(reader: JsonReader): NativeParamLinkModel {
    var appName: String? = null
    var deepLink: String? = null
    var minAndroidApiLevel: String? = null
    var minVersionCode: String? = null
    var pkgName: String? = null

    reader.beginObject()
    // A flag of 1 means the key appeared, even as null; if a key is duplicated, it is decoded
    // again and the later value wins.
    var appNameSet = 0
    var deepLinkSet = 0
    var minAndroidApiLevelSet = 0
    var minVersionCodeSet = 0
    var pkgNameSet = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
            appName = nullableStringAdapter.fromJson(reader)
            appNameSet = 1
          }
      1 -> {
            deepLink = nullableStringAdapter.fromJson(reader)
            deepLinkSet = 1
          }
      2 -> {
            minAndroidApiLevel = nullableStringAdapter.fromJson(reader)
            minAndroidApiLevelSet = 1
          }
      3 -> {
            minVersionCode = nullableStringAdapter.fromJson(reader)
            minVersionCodeSet = 1
          }
      4 -> {
            pkgName = nullableStringAdapter.fromJson(reader)
            pkgNameSet = 1
          }
      -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Example: {"pkgName":"a","deepLink":null} sets pkgName to "a" and deepLink to null, while the
    // other three fields keep the values NativeParamLinkModel() gave them.
    return NativeParamLinkModel().apply {
      if (appNameSet != 0) {
        this.appName = appName
      }
      if (deepLinkSet != 0) {
        this.deepLink = deepLink
      }
      if (minAndroidApiLevelSet != 0) {
        this.minAndroidApiLevel = minAndroidApiLevel
      }
      if (minVersionCodeSet != 0) {
        this.minVersionCode = minVersionCode
      }
      if (pkgNameSet != 0) {
        this.pkgName = pkgName
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: NativeParamLinkModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appName")
    nullableStringAdapter.toJson(writer, value_.appName)

    writer.name("deepLink")
    nullableStringAdapter.toJson(writer, value_.deepLink)

    writer.name("minAndroidApiLevel")
    nullableStringAdapter.toJson(writer, value_.minAndroidApiLevel)

    writer.name("minVersionCode")
    nullableStringAdapter.toJson(writer, value_.minVersionCode)

    writer.name("pkgName")
    nullableStringAdapter.toJson(writer, value_.pkgName)

    writer.endObject()
  }
}
