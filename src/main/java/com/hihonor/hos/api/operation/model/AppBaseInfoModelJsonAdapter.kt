/*
 * Converts AppBaseInfoModel to and from a JSON object with appChannel, appId and appPkgName
 * strings. fromJson stores each matched value with a flag, then copies the flagged ones into a
 * fresh model. toJson writes the three keys in the same order as options.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AppBaseInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<AppBaseInfoModel>() {
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>

    init {
        // This order fixes the branch numbers below: appChannel is 0, appId is 1 and appPkgName is
        // 2, and any other key gets -1.
        options = JsonReader.Options.of("appChannel", "appId", "appPkgName")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "appChannel")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AppBaseInfoModel)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AppBaseInfoModel? {
        var appChannel: String? = null
        var appChannel_set = false
        var appId: String? = null
        var appId_set = false
        var appPkgName: String? = null
        var appPkgName_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For input {"appId":"a","appId":"b"}, branch 1 runs twice and appId ends as "b".
            when (reader.selectName(options)) {
                0 -> {
                    appChannel = nullableStringAdapter.fromJson(reader)
                    appChannel_set = true
                }
                1 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appId_set = true
                }
                2 -> {
                    appPkgName = nullableStringAdapter.fromJson(reader)
                    appPkgName_set = true
                }
                -1 -> {
                    // Skipping both name and value keeps unknown keys, even ones holding nested
                    // objects, from breaking the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = AppBaseInfoModel()
        // Properties whose flags stay false keep their null defaults.
        if (appChannel_set) result.appChannel = appChannel
        if (appId_set) result.appId = appId
        if (appPkgName_set) result.appPkgName = appPkgName
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AppBaseInfoModel?) {
        if (value_ == null) {
            // Fails fast on a null model; nullSafe() is the wrapper to use where null is allowed.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appChannel")
        nullableStringAdapter.toJson(writer, value_.appChannel)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("appPkgName")
        nullableStringAdapter.toJson(writer, value_.appPkgName)
        writer.endObject()
    }
}
