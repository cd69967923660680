/*
 * Reads and writes IconInfoModel as a JSON object holding two nested objects. Each nested value
 * goes to Moshi's adapter for IconBaseInfoModel or IconPresentInfoModel, so parsing recurses into
 * those types. Both adapters are obtained once, at construction. fromJson copies only the keys
 * that are present onto a new model, and toJson writes both keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IconInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<IconInfoModel>() {
    /**
     * iconBaseInfo is index 0 and presentInfo is index 1, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iconBaseInfo", "presentInfo")

    private val nullableIconBaseInfoModelAdapter: JsonAdapter<IconBaseInfoModel?> =
        moshi.adapter(IconBaseInfoModel::class.java, emptySet(), "iconBaseInfo")

    private val nullableIconPresentInfoModelAdapter: JsonAdapter<IconPresentInfoModel?> =
        moshi.adapter(IconPresentInfoModel::class.java, emptySet(), "presentInfo")
    
    /**
     * 35 is the 21-char prefix plus the 13-char class name plus 1 paren.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("IconInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): IconInfoModel {
        var iconBaseInfo: IconBaseInfoModel? = null
        var presentInfo: IconPresentInfoModel? = null

        var iconBaseInfoSet = false
        var presentInfoSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    iconBaseInfo = nullableIconBaseInfoModelAdapter.fromJson(reader)
                    iconBaseInfoSet = true
                }
                1 -> {
                    presentInfo = nullableIconPresentInfoModelAdapter.fromJson(reader)
                    presentInfoSet = true
                }
                else -> {
                    // For an unknown key selectName returns -1 and consumes nothing, so skipName
                    // and then skipValue drop the key and its whole value, even a nested object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = IconInfoModel()
        if (iconBaseInfoSet) result.iconBaseInfo = iconBaseInfo
        if (presentInfoSet) result.presentInfo = presentInfo
        return result
    }

    override fun toJson(writer: JsonWriter, value: IconInfoModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("iconBaseInfo")
        // Whether a null nested model is written as a JSON null or left out depends on the
        // writer's serializeNulls setting.
        nullableIconBaseInfoModelAdapter.toJson(writer, value.iconBaseInfo)
        writer.name("presentInfo")
        nullableIconPresentInfoModelAdapter.toJson(writer, value.presentInfo)
        writer.endObject()
    }
}
