/*
 * Reads and writes IconPresentInfoModel as a flat JSON object of five string properties. fromJson
 * loops over the keys, stores each recognized value in a local and marks it as seen, and skips the
 * rest. It then creates the model and assigns only the marked values. toJson writes all five keys
 * in list order, and every property goes through the single string adapter built at construction.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IconPresentInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<IconPresentInfoModel>() {
    /**
     * Each name's position is its selectName index and must match the when branches; for example,
     * cornerMarkLargeUrl is 2 and serviceName is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brandName", "brief",
        "cornerMarkLargeUrl", "iconUrl", "serviceName")

    /**
     * Reused for all five properties, since each is a nullable String with no qualifier.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "brandName")

    /**
     * 42 is the 21-char prefix plus the 20-char class name plus 1 paren, the exact length of the
     * result.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("IconPresentInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): IconPresentInfoModel {
        var brandName: String? = null
        var brief: String? = null
        var cornerMarkLargeUrl: String? = null
        var iconUrl: String? = null
        var serviceName: String? = null

        var brandNameSet = false
        var briefSet = false
        var cornerMarkLargeUrlSet = false
        var iconUrlSet = false
        var serviceNameSet = false
        // beginObject requires the next token to be an object, so a JSON null or an array here
        // fails instead of giving a model.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    brandName = nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }
                1 -> {
                    brief = nullableStringAdapter.fromJson(reader)
                    briefSet = true
                }
                2 -> {
                    cornerMarkLargeUrl = nullableStringAdapter.fromJson(reader)
                    cornerMarkLargeUrlSet = true
                }
                3 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    iconUrlSet = true
                }
                4 -> {
                    serviceName = nullableStringAdapter.fromJson(reader)
                    serviceNameSet = true
                }
                else -> {
                    // selectName does not consume an unknown key, so both the name and its value
                    // must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = IconPresentInfoModel()
        if (brandNameSet) result.brandName = brandName
        if (briefSet) result.brief = brief
        if (cornerMarkLargeUrlSet) result.cornerMarkLargeUrl = cornerMarkLargeUrl
        if (iconUrlSet) result.iconUrl = iconUrl
        if (serviceNameSet) result.serviceName = serviceName
        return result
    }

    override fun toJson(writer: JsonWriter, value: IconPresentInfoModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
