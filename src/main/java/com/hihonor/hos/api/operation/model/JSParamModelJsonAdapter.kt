/*
 * Moves JSParamModel to and from a JSON object of five string keys, all through a single nullable
 * string adapter. fromJson matches keys by index, tracks which ones were present and assigns just
 * those onto a new model, skipping names it does not know. toJson always writes all five keys in
 * the options order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JSParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<JSParamModel>() {
    /**
     * The index order 0 to 4 here must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("minPlatformVersion", "preload", "showPackageName", "showUrl", "versionCode")

    /**
     * This adapter is resolved once at construction and reused for every field; the field name
     * passed is used for Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "minPlatformVersion")
      

    /**
     * 34 = 21 prefix characters + 12 for JSParamModel + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("JSParamModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): JSParamModel {
        var minPlatformVersion: String? = null
        var preload: String? = null
        var showPackageName: String? = null
        var showUrl: String? = null
        var versionCode: String? = null
        var minPlatformVersionSet = false
        var preloadSet = false
        var showPackageNameSet = false
        var showUrlSet = false
        var versionCodeSet = false

		reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minPlatformVersion = nullableStringAdapter.fromJson(reader)
                    minPlatformVersionSet = true
                }
                1 -> {
                    preload = nullableStringAdapter.fromJson(reader)
                    preloadSet = true
                }
                // apply runs on the read value even when it is null, so showPackageNameSet becomes
                // true for both a string and an explicit JSON null, just like the block form in
                // the other branches.
                2 -> showPackageName = nullableStringAdapter.fromJson(reader)
                    .apply {
                        showPackageNameSet = true
                    }
                3 -> {
                    showUrl = nullableStringAdapter.fromJson(reader)
                    showUrlSet = true
                }
                4 -> {
                    versionCode = nullableStringAdapter.fromJson(reader)
                    versionCodeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: selectName left the unmatched name in place, and its
                    // value still follows it.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: the input {"showUrl":null,"x":1} sets only showUrlSet, skips x, and yields a
        // model whose five fields are all null.
        return JSParamModel().apply {
            if (minPlatformVersionSet) {
                this.minPlatformVersion = minPlatformVersion
            }
            if (preloadSet) {
                this.preload = preload
            }
            if (showPackageNameSet) {
                this.showPackageName = showPackageName
            }
            if (showUrlSet) {
                this.showUrl = showUrl
            }
            if (versionCodeSet) {
                this.versionCode = versionCode
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: JSParamModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("minPlatformVersion")
        nullableStringAdapter.toJson(writer, value_.minPlatformVersion)
        writer.name("preload")
        nullableStringAdapter.toJson(writer, value_.preload)
        writer.name("showPackageName")
        nullableStringAdapter.toJson(writer, value_.showPackageName)
        writer.name("showUrl")
        nullableStringAdapter.toJson(writer, value_.showUrl)
        writer.name("versionCode")
        nullableStringAdapter.toJson(writer, value_.versionCode)
        writer.endObject()
    }
}
