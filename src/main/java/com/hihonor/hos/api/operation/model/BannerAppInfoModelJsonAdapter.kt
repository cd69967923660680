/*
 * Maps BannerAppInfoModel to and from a JSON object with the keys appId, appName and pkgName, all
 * read and written through one shared String adapter. fromJson ignores any other keys, tracks
 * which of the three arrived, and copies only those onto a new model once the object ends. toJson
 * writes the three keys in options order and rejects a null model.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BannerAppInfoModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BannerAppInfoModel>() {
    /**
     * Indices 0, 1 and 2 stand for appId, appName and pkgName in the branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "appName",
        "pkgName")
    /**
     * This adapter is requested under the appId key but is reused for appName and pkgName as well.
     */
    private val stringAdapter: JsonAdapter<String?> =
        MoshiAdapterFactory.createAdapter(moshi,
            String::class.java, "appId", "moshi.adapter(String::cl\u2026     emptySet(), \"appId\")")

    override fun toString(): String {
        val builderAction: StringBuilder.() -> Unit = {
            append("GeneratedJsonAdapter(").append("BannerAppInfoModel").append(')')
        }
        // The prefix takes 21 characters, "BannerAppInfoModel" 18 and the closing parenthesis 1,
        // giving 40.
        val capacity = 40
        return StringBuilder(capacity).apply(builderAction).toString()
    }

    override fun fromJson(reader: JsonReader): BannerAppInfoModel {
        reader.beginObject()
        var hasAppId: Boolean = false
        var appId: String? = null
        var hasAppName: Boolean = false
        var appName: String? = null
        var hasPkgName: Boolean = false
        var pkgName: String? = null
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue@loop
                }
                0 -> {
                    // A later duplicate of a key replaces the earlier value.
                    appId = stringAdapter.fromJson(reader)
                    hasAppId = true
                }
                1 -> {
                    appName = stringAdapter.fromJson(reader)
                    hasAppName = true
                }
                2 -> {
                    pkgName = stringAdapter.fromJson(reader)
                    hasPkgName = true
                }
            }
        }
        reader.endObject()
        val model = BannerAppInfoModel()
        if (hasAppId) {
            model.appId = appId
        }
        if (hasAppName) {
            model.appName = appName
        }
        if (hasPkgName) {
            model.pkgName = pkgName
        }
        return model
    }

    override fun toJson(writer: JsonWriter, value_: BannerAppInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("appName")
        stringAdapter.toJson(writer, value_.appName)
        writer.name("pkgName")
        stringAdapter.toJson(writer, value_.pkgName)
        writer.endObject()
    }
}
