/*
 * Converts AppPresentInfoModel to and from a JSON object whose only recognized key is appName,
 * read and written through one String adapter. Reading skips every other key and sets appName only
 * when the key appeared. Writing always emits the appName key.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppPresentInfoModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppPresentInfoModel>() {
    /**
     * With a single name in the table, selectName yields 0 for appName and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appName")
    private val stringAdapter: JsonAdapter<String?> =
        MoshiAdapterFactory.createAdapter(moshi,
            String::class.java, "appName", "moshi.adapter(String::cl\u2026   emptySet(), \"appName\")")

    override fun toString(): String {
        val builderAction: StringBuilder.() -> Unit = {
            append("GeneratedJsonAdapter(").append("AppPresentInfoModel").append(')')
        }
        // The prefix takes 21 characters, "AppPresentInfoModel" 19 and the closing parenthesis 1,
        // giving 41.
        val capacity = 41
        return StringBuilder(capacity).apply(builderAction).toString()
    }

    override fun fromJson(reader: JsonReader): AppPresentInfoModel {
        reader.beginObject()
        var hasAppName: Boolean = false
        var appName: String? = null
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue@loop
                }
                0 -> {
                    appName = stringAdapter.fromJson(reader)
                    hasAppName = true
                }
            }
        }
        reader.endObject()
        val model = AppPresentInfoModel()
        // An explicit null appName still sets the field, because the flag tracks whether the key
        // was present, not its value.
        if (hasAppName) {
            model.appName = appName
        }
        return model
    }

    override fun toJson(writer: JsonWriter, value_: AppPresentInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appName")
        stringAdapter.toJson(writer, value_.appName)
        writer.endObject()
    }
}
