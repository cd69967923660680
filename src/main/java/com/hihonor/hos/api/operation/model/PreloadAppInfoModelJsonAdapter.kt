/*
 * Converts PreloadAppInfoModel to and from a JSON object through Moshi, with one shared String
 * delegate. fromJson reads appPkgName and landingPageUrl in any order, skips other keys and
 * assigns only the keys it saw. toJson writes both keys in that order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PreloadAppInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreloadAppInfoModel>() {
    /**
     * Index 0 is appPkgName and 1 is landingPageUrl, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appPkgName", "landingPageUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appPkgName")

    override fun fromJson(reader: JsonReader): PreloadAppInfoModel {
        reader.beginObject()
        var appPkgName: String? = null
        var appPkgNameSet = false
        var landingPageUrl: String? = null
        var landingPageUrlSet = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so skipName must run before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appPkgName = nullableStringAdapter.fromJson(reader)
                    appPkgNameSet = true
                }
                1 -> {
                    landingPageUrl = nullableStringAdapter.fromJson(reader)
                    landingPageUrlSet = true
                }
            }
        }
        reader.endObject()
        val result = PreloadAppInfoModel()
        // Both properties start as null, so an absent key and an explicit JSON null give the same
        // result here.
        if (appPkgNameSet) {
            result.appPkgName = appPkgName
        }
        if (landingPageUrlSet) {
            result.landingPageUrl = landingPageUrl
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: PreloadAppInfoModel?) {
        // A null model throws; wrap with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appPkgName")
        nullableStringAdapter.toJson(writer, value_.appPkgName)
        writer.name("landingPageUrl")
        nullableStringAdapter.toJson(writer, value_.landingPageUrl)
        writer.endObject()
    }

    /**
     * 41 is the length of GeneratedJsonAdapter(PreloadAppInfoModel): 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PreloadAppInfoModel").append(')')
    }
}
