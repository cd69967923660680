/*
 * Reads and writes AdExtInfoModel as a JSON object with one buttonText string. On reading, other
 * keys are skipped and a repeated buttonText key keeps its last value.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AdExtInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<AdExtInfoModel>() {
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        options = JsonReader.Options.of("buttonText")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "buttonText")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AdExtInfoModel)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AdExtInfoModel? {
        var buttonText: String? = null
        var buttonText_set = false
        // Fails if the next token is not an object, JSON null included, so an object is required
        // at this point.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    buttonText = nullableStringAdapter.fromJson(reader)
                    buttonText_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = AdExtInfoModel()
        if (buttonText_set) result.buttonText = buttonText
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AdExtInfoModel?) {
        // A null model is rejected here rather than written as JSON null; callers that may pass
        // null need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)
        writer.endObject()
    }
}
