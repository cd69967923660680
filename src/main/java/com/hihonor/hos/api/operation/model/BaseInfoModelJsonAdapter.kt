/*
 * Converts BaseInfoModel to and from a flat JSON object with ten keys, each holding a string or
 * null. A single Moshi string adapter, fetched once at construction, reads and writes every
 * property. fromJson takes the keys in any order and matches each by its index in options, keeping
 * the value in a local and setting a flag. After endObject it builds the model and copies in only
 * the flagged values. toJson always writes the ten keys in the same order, whatever order they
 * were read in.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BaseInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfoModel>() {
  /**
   * selectName returns the index in this list, 0 for bannerUid through 9 for uniqueId, and the
   * when branches depend on that numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bannerUid", "cardUid", "cpId",
      "cpName", "relativeId", "resourceId", "resourceType", "serviceUid", "sourceType", "uniqueId")

  /**
   * Shared by all ten properties because all of them are nullable Strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "bannerUid")

  /**
   * 35 = 21 prefix characters, 13 for the type name and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BaseInfoModel").append(')') }

  public override fun fromJson(reader: JsonReader): BaseInfoModel {
    var bannerUid: String? = null
    var cardUid: String? = null
    var cpId: String? = null
    var cpName: String? = null
    var relativeId: String? = null
    var resourceId: String? = null
    var resourceType: String? = null
    var serviceUid: String? = null
    var sourceType: String? = null
    var uniqueId: String? = null
    // The flags separate a key that was present, even as null, from one that was absent. Here both
    // cases leave the property null, since every default in BaseInfoModel is null.
    var bannerUid_set: Byte = 0
    var cardUid_set: Byte = 0
    var cpId_set: Byte = 0
    var cpName_set: Byte = 0
    var relativeId_set: Byte = 0
    var resourceId_set: Byte = 0
    var resourceType_set: Byte = 0
    var serviceUid_set: Byte = 0
    var sourceType_set: Byte = 0
    var uniqueId_set: Byte = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key overwrites the earlier value, so the last occurrence wins.
          bannerUid = nullableStringAdapter.fromJson(reader)
          bannerUid_set = 1
        }
        1 -> {
          cardUid = nullableStringAdapter.fromJson(reader)
          cardUid_set = 1
        }
        2 -> {
          cpId = nullableStringAdapter.fromJson(reader)
          cpId_set = 1
        }
        3 -> {
          cpName = nullableStringAdapter.fromJson(reader)
          cpName_set = 1
        }
        4 -> {
          relativeId = nullableStringAdapter.fromJson(reader)
          relativeId_set = 1
        }
        5 -> {
          resourceId = nullableStringAdapter.fromJson(reader)
          resourceId_set = 1
        }
        6 -> {
          resourceType = nullableStringAdapter.fromJson(reader)
          resourceType_set = 1
        }
        7 -> {
          serviceUid = nullableStringAdapter.fromJson(reader)
          serviceUid_set = 1
        }
        8 -> {
          sourceType = nullableStringAdapter.fromJson(reader)
          sourceType_set = 1
        }
        9 -> {
          uniqueId = nullableStringAdapter.fromJson(reader)
          uniqueId_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be skipped first because an unmatched selectName does not consume it.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BaseInfoModel()
    // Example: {"cpId":"a","x":1} sets only cpId_set and skips x, giving a model with cpId "a" and
    // the other nine properties null.
    if (bannerUid_set.toInt() == 1) {
      result.bannerUid = bannerUid
    }
    if (cardUid_set.toInt() == 1) {
      result.cardUid = cardUid
    }
    if (cpId_set.toInt() == 1) {
      result.cpId = cpId
    }
    if (cpName_set.toInt() == 1) {
      result.cpName = cpName
    }
    if (relativeId_set.toInt() == 1) {
      result.relativeId = relativeId
    }
    if (resourceId_set.toInt() == 1) {
      result.resourceId = resourceId
    }
    if (resourceType_set.toInt() == 1) {
      result.resourceType = resourceType
    }
    if (serviceUid_set.toInt() == 1) {
      result.serviceUid = serviceUid
    }
    if (sourceType_set.toInt() == 1) {
      result.sourceType = sourceType
    }
    if (uniqueId_set.toInt() == 1) {
      result.uniqueId = uniqueId
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: BaseInfoModel?): Unit {
    // Writing null is refused here; wrap this adapter with nullSafe() if null models must be
    // written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bannerUid")
    nullableStringAdapter.toJson(writer, value_.bannerUid)
    writer.name("cardUid")
    nullableStringAdapter.toJson(writer, value_.cardUid)
    writer.name("cpId")
    nullableStringAdapter.toJson(writer, value_.cpId)
    writer.name("cpName")
    nullableStringAdapter.toJson(writer, value_.cpName)
    writer.name("relativeId")
    nullableStringAdapter.toJson(writer, value_.relativeId)
    writer.name("resourceId")
    nullableStringAdapter.toJson(writer, value_.resourceId)
    writer.name("resourceType")
    nullableStringAdapter.toJson(writer, value_.resourceType)
    writer.name("serviceUid")
    nullableStringAdapter.toJson(writer, value_.serviceUid)
    writer.name("sourceType")
    nullableStringAdapter.toJson(writer, value_.sourceType)
    writer.name("uniqueId")
    nullableStringAdapter.toJson(writer, value_.uniqueId)
    writer.endObject()
  }
}
