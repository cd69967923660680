/*
 * Converts WidgetParamModel to and from a JSON object whose five keys all hold nullable strings.
 * Reading buffers each matched value in a local with a flag, then copies only the flagged values
 * onto a freshly built model once the object closes. Writing emits the same five keys in a fixed
 * order through the one shared string adapter.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for [WidgetParamModel].
 */
class WidgetParamModelJsonAdapter(moshi: Moshi) : JsonAdapter<WidgetParamModel>() {
    /**
     * Order matters: selectName returns the index into this list, so the branches in fromJson
     * expect minAndroidApiLevel at 0 and versionCode at 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "minAndroidApiLevel",
        "minVersion",
        "showClassName",
        "showPackageName",
        "versionCode"
    )

    /**
     * One String adapter serves all five properties, since every field is a nullable string.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapterFactory.adapter(
        moshi, String::class.java,
        "minAndroidApiLevel",
        "moshi.adapter(String::cl\u2026(), \"minAndroidApiLevel\")"
    )

    /**
     * Capacity 38 is the exact length of the result, GeneratedJsonAdapter(WidgetParamModel): 21 +
     * 16 + 1 characters.
     */
    override fun toString(): String = StringBuilder(38).run {
        append("GeneratedJsonAdapter(").append("WidgetParamModel").append(')')
        toString()
    }

    override fun fromJson(reader: JsonReader): WidgetParamModel {
        var minAndroidApiLevel: String? = null
        // Each Set flag separates a missing key from an explicit null, so a missing key leaves the
        // model's default untouched.
        var minAndroidApiLevelSet = false
        var minVersion: String? = null
        var minVersionSet = false
        var showClassName: String? = null
        var showClassNameSet = false
        var showPackageName: String? = null
        var showPackageNameSet = false
        var versionCode: String? = null
        var versionCodeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minAndroidApiLevel = nullableStringAdapter.fromJson(reader)
                    minAndroidApiLevelSet = true
                }
                1 -> {
                    minVersion = nullableStringAdapter.fromJson(reader)
                    minVersionSet = true
                }
                2 -> {
                    showClassName = nullableStringAdapter.fromJson(reader)
                    showClassNameSet = true
                }
                3 -> {
                    showPackageName = nullableStringAdapter.fromJson(reader)
                    showPackageNameSet = true
                }
                4 -> {
                    versionCode = nullableStringAdapter.fromJson(reader)
                    versionCodeSet = true
                }
                -1 -> {
                    // For an unknown key, both the name and the value are discarded so the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"minVersion": null} sets only minVersion to null, and the other four
        // properties keep what WidgetParamModel() gives them.
        val result = WidgetParamModel().apply {
            if (minAndroidApiLevelSet) this.minAndroidApiLevel = minAndroidApiLevel
            if (minVersionSet) this.minVersion = minVersion
            if (showClassNameSet) this.showClassName = showClassName
            if (showPackageNameSet) this.showPackageName = showPackageName
            if (versionCodeSet) this.versionCode = versionCode
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: WidgetParamModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            // Keys are written even for null values; whether they reach the output depends on the
            // writer's serializeNulls setting.
            name("minAndroidApiLevel")
            nullableStringAdapter.toJson(this, value_.minAndroidApiLevel)
            name("minVersion")
            nullableStringAdapter.toJson(this, value_.minVersion)
            name("showClassName")
            nullableStringAdapter.toJson(this, value_.showClassName)
            name("showPackageName")
            nullableStringAdapter.toJson(this, value_.showPackageName)
            name("versionCode")
            nullableStringAdapter.toJson(this, value_.versionCode)
            endObject()
        }
    }
}
