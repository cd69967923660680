/*
 * Converts QuickAppParamLinkModel to and from a JSON object through Moshi, using one String
 * delegate for all five keys. fromJson decodes known names and skips the rest, then copies only
 * the keys it saw onto a fresh model. toJson writes all five keys in declaration order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuickAppParamLinkModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuickAppParamLinkModel>() {
    /**
     * Positions here are what selectName returns, so reordering them means renumbering the when
     * branches (4 is pkgName).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appName", "deepLink",
        "minPlatformVersion", "minVersionCode", "pkgName")

    /**
     * The trailing name only labels this lookup; the same delegate decodes all five keys and
     * accepts JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appName")

    override fun fromJson(reader: JsonReader): QuickAppParamLinkModel {
        reader.beginObject()
        var appName: String? = null
        var appNameSet = false
        var deepLink: String? = null
        var deepLinkSet = false
        var minPlatformVersion: String? = null
        var minPlatformVersionSet = false
        var minVersionCode: String? = null
        var minVersionCodeSet = false
        var pkgName: String? = null
        var pkgNameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown names stay unconsumed after selectName returns -1, so the name and
                    // its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    appNameSet = true
                }
                1 -> {
                    deepLink = nullableStringAdapter.fromJson(reader)
                    deepLinkSet = true
                }
                2 -> {
                    minPlatformVersion = nullableStringAdapter.fromJson(reader)
                    minPlatformVersionSet = true
                }
                3 -> {
                    minVersionCode = nullableStringAdapter.fromJson(reader)
                    minVersionCodeSet = true
                }
                4 -> {
                    pkgName = nullableStringAdapter.fromJson(reader)
                    pkgNameSet = true
                }
            }
        }
        reader.endObject()
        val result = QuickAppParamLinkModel()
        // Every property defaults to null, so a missing key and an explicit null both end as null.
        if (appNameSet) {
            result.appName = appName
        }
        if (deepLinkSet) {
            result.deepLink = deepLink
        }
        if (minPlatformVersionSet) {
            result.minPlatformVersion = minPlatformVersion
        }
        if (minVersionCodeSet) {
            result.minVersionCode = minVersionCode
        }
        if (pkgNameSet) {
            result.pkgName = pkgName
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: QuickAppParamLinkModel?) {
        // Null models are rejected; wrap with nullSafe() when the value may be null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are passed to the delegate too, and whether they appear as null or are
        // dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("appName")
        nullableStringAdapter.toJson(writer, value_.appName)
        writer.name("deepLink")
        nullableStringAdapter.toJson(writer, value_.deepLink)
        writer.name("minPlatformVersion")
        nullableStringAdapter.toJson(writer, value_.minPlatformVersion)
        writer.name("minVersionCode")
        nullableStringAdapter.toJson(writer, value_.minVersionCode)
        writer.name("pkgName")
        nullableStringAdapter.toJson(writer, value_.pkgName)
        writer.endObject()
    }

    /**
     * 44 is the length of GeneratedJsonAdapter(QuickAppParamLinkModel): 21 + 22 + 1.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("QuickAppParamLinkModel").append(')')
    }
}
