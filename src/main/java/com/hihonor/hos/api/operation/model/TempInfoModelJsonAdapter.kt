/*
 * Converts TempInfoModel to and from JSON by handing each nested object to the adapter Moshi
 * supplies for its type. Both nested adapters are looked up once in the constructor, so a type
 * Moshi cannot adapt makes construction fail rather than a later read. fromJson reads the
 * recognized names, skips the rest and assigns only the fields that appeared.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TempInfoModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TempInfoModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("presentInfo", "tempBaseInfo")

  private val nullableTempPresentInfoModelAdapter: JsonAdapter<TempPresentInfoModel?> =
      moshi.adapter(TempPresentInfoModel::class.java, emptySet(), "presentInfo")

  private val nullableTempBaseInfoModelAdapter: JsonAdapter<TempBaseInfoModel?> =
      moshi.adapter(TempBaseInfoModel::class.java, emptySet(), "tempBaseInfo")

  /**
   * 35 is the length of the built text: 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TempInfoModel").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): TempInfoModel {
    var presentInfo: TempPresentInfoModel? = null
    var tempBaseInfo: TempBaseInfoModel? = null
    var presentInfoSet = false
    var tempBaseInfoSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The nested adapter consumes the whole value, so the loop resumes at the next name.
          presentInfo = nullableTempPresentInfoModelAdapter.fromJson(reader)
          presentInfoSet = true
        }
        1 -> {
          tempBaseInfo = nullableTempBaseInfoModelAdapter.fromJson(reader)
          tempBaseInfoSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val _result = TempInfoModel()
    // The presence flags keep a name sent as null distinct from an absent name, which leaves the
    // property at its default.
    if (presentInfoSet) {
      _result.presentInfo = presentInfo
    }
    if (tempBaseInfoSet) {
      _result.tempBaseInfo = tempBaseInfo
    }
    return _result
  }

  override fun toJson(writer: JsonWriter, value_: TempInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("presentInfo")
    nullableTempPresentInfoModelAdapter.toJson(writer, value_.presentInfo)
    writer.name("tempBaseInfo")
    nullableTempBaseInfoModelAdapter.toJson(writer, value_.tempBaseInfo)
    writer.endObject()
  }
}
