/*
 * Converts MenuModel objects to and from JSON objects that hold four optional string fields: id,
 * itemName, link and menuType. Reading matches each key against a fixed options table and decodes
 * its value with one shared nullable-string adapter. It then copies into a new MenuModel only the
 * fields whose keys appeared. Writing always emits all four names in that same order.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MenuModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MenuModel>() {
  /**
   * This index order is what selectName returns, so it must stay in step with branches 0 to 3 in
   * fromJson; reordering one without the other would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "itemName", "link",
      "menuType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")


  override fun toString(): String =
      ToStringBuilderHelper.buildToString(StringBuilder(31), "GeneratedJsonAdapter(", "MenuModel", ')',
          "StringBuilder(capacity).\u2026builderAction).toString()")

  override fun fromJson(reader: JsonReader): MenuModel {
    var id: String? = null
    var itemName: String? = null
    var link: String? = null
    var menuType: String? = null

    reader.beginObject()
    // Each flag records that its key was seen, even with a null value, so {"link": null} sets link
    // to null while a missing link key keeps whatever MenuModel() starts with.
    var idSet = 0
    var itemNameSet = 0
    var linkSet = 0
    var menuTypeSet = 0
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
            id = nullableStringAdapter.fromJson(reader)
            idSet = 1
          }
      1 -> {
            itemName = nullableStringAdapter.fromJson(reader)
            itemNameSet = 1
          }
      2 -> {
            link = nullableStringAdapter.fromJson(reader)
            linkSet = 1
          }
      3 -> {
            menuType = nullableStringAdapter.fromJson(reader)
            menuTypeSet = 1
          }
      -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    return MenuModel().apply {
      if (idSet != 0) {
        this.id = id
      }
      if (itemNameSet != 0) {
        this.itemName = itemName
      }
      if (linkSet != 0) {
        this.link = link
      }
      if (menuTypeSet != 0) {
        this.menuType = menuType
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: MenuModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)

    writer.name("itemName")
    nullableStringAdapter.toJson(writer, value_.itemName)

    writer.name("link")
    nullableStringAdapter.toJson(writer, value_.link)

    writer.name("menuType")
    nullableStringAdapter.toJson(writer, value_.menuType)

    writer.endObject()
  }
}
