package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IconPresentInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<IconPresentInfoModel>() {
    /**
     * Branch indices 0 to 4 follow this list, from brandName to serviceName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brandName", "brief",
        "cornerMarkLargeUrl", "iconUrl", "serviceName")

    /**
     * The brandName label is only the first use, since all five fields share this adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "brandName")

    /**
     * 42 is 21 for the prefix, plus 20 for the class name, plus 1 for the closing paren.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("IconPresentInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): IconPresentInfoModel {
        var brandName0: String? = null
        var brief0: String? = null
        var cornerMarkLargeUrl0: String? = null
        var iconUrl0: String? = null
        var serviceName0: String? = null

        // Presence flags let an absent key keep the class default instead of forcing null.
        var brandName1 = false
        var brief1 = false
        var cornerMarkLargeUrl1 = false
        var iconUrl1 = false
        var serviceName1 = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A later duplicate key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    brandName0 = nullableStringAdapter.fromJson(reader)
                    brandName1 = true
                }
                1 -> {
                    brief0 = nullableStringAdapter.fromJson(reader)
                    brief1 = true
                }
                2 -> {
                    cornerMarkLargeUrl0 = nullableStringAdapter.fromJson(reader)
                    cornerMarkLargeUrl1 = true
                }
                3 -> {
                    iconUrl0 = nullableStringAdapter.fromJson(reader)
                    iconUrl1 = true
                }
                4 -> {
                    serviceName0 = nullableStringAdapter.fromJson(reader)
                    serviceName1 = true
                }
                else -> {
                    // An unmatched name is still pending, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = IconPresentInfoModel()
        if (brandName1) result.brandName = brandName0
        if (brief1) result.brief = brief0
        if (cornerMarkLargeUrl1) result.cornerMarkLargeUrl = cornerMarkLargeUrl0
        if (iconUrl1) result.iconUrl = iconUrl0
        if (serviceName1) result.serviceName = serviceName0
        return result
    }

    override fun toJson(writer: JsonWriter, value: IconPresentInfoModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys are written in a fixed order however they arrived, and nulls follow the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("brandName")
        nullableStringAdapter.toJson(writer, value.brandName)
        writer.name("brief")
        nullableStringAdapter.toJson(writer, value.brief)
        writer.name("cornerMarkLargeUrl")
        nullableStringAdapter.toJson(writer, value.cornerMarkLargeUrl)
        writer.name("iconUrl")
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("serviceName")
        nullableStringAdapter.toJson(writer, value.serviceName)
        writer.endObject()
    }
}
