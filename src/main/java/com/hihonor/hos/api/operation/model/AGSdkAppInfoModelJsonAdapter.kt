/*
 * Converts AGSdkAppInfoModel to and from a JSON object holding one appPkgName string, using a
 * single Moshi string adapter for the value. fromJson walks the object's keys and fills a new
 * instance, and toJson writes the same key back.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AGSdkAppInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<AGSdkAppInfoModel>() {
    /**
     * selectName returns 0 for appPkgName and -1 for any other key.
     */
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        options = JsonReader.Options.of("appPkgName")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "appPkgName")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AGSdkAppInfoModel)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AGSdkAppInfoModel? {
        var appPkgName: String? = null
        // Set only when the key appears, so an absent key leaves the class default; since that
        // default is null, an absent key and an explicit null give the same result.
        var appPkgName_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appPkgName = nullableStringAdapter.fromJson(reader)
                    appPkgName_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = AGSdkAppInfoModel()
        if (appPkgName_set) result.appPkgName = appPkgName
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AGSdkAppInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appPkgName")
        nullableStringAdapter.toJson(writer, value_.appPkgName)
        writer.endObject()
    }
}
