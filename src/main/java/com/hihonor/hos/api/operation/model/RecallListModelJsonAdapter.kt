/*
 * Converts RecallListModel to and from a JSON object with four keys. fromJson walks the object
 * once and sends each key, by its position in options, to the adapter for that key's type. It then
 * copies only the keys it saw onto a fresh RecallListModel. toJson writes all four keys in a fixed
 * order through the same adapters. The nested adapters are fetched from the Moshi instance once,
 * at construction, and reused on every call.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RecallListModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecallListModel>() {
    /**
     * Position in this list is the index selectName returns in fromJson: appInfoForAGSdk is 0
     * through recallType 3. Reordering these strings means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appInfoForAGSdk",
            "appInfoForPreload", "appInfoForUpdater", "recallType")

    /**
     * Each nested adapter is resolved from the Moshi passed in when this adapter is built, so a
     * type Moshi cannot handle makes construction throw instead of a later read.
     */
    private val nullableAGSdkAppInfoModelAdapter: JsonAdapter<AGSdkAppInfoModel?> =
            moshi.adapter(AGSdkAppInfoModel::class.java, emptySet(), "appInfoForAGSdk")

    private val nullablePreloadAppInfoModelAdapter: JsonAdapter<PreloadAppInfoModel?> =
            moshi.adapter(PreloadAppInfoModel::class.java, emptySet(), "appInfoForPreload")

    private val nullableAppInfoModelAdapter: JsonAdapter<AppInfoModel?> =
            moshi.adapter(AppInfoModel::class.java, emptySet(), "appInfoForUpdater")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "recallType")

    override fun fromJson(reader: JsonReader): RecallListModel {
        var appInfoForAGSdk: AGSdkAppInfoModel? = null
        var appInfoForPreload: PreloadAppInfoModel? = null
        var appInfoForUpdater: AppInfoModel? = null
        var recallType: String? = null
        // The Set flags record which keys appeared, apart from the values, so a key present with
        // JSON null is told apart from a missing key.
        var appInfoForAGSdkSet = false
        var appInfoForPreloadSet = false
        var appInfoForUpdaterSet = false
        var recallTypeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the matched index or -1. A key repeated in the input is read
            // again, and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // appInfoForAGSdk
                    appInfoForAGSdk = nullableAGSdkAppInfoModelAdapter.fromJson(reader)
                    appInfoForAGSdkSet = true
                }
                1 -> {
                    // appInfoForPreload
                    appInfoForPreload = nullablePreloadAppInfoModelAdapter.fromJson(reader)
                    appInfoForPreloadSet = true
                }
                2 -> {
                    // appInfoForUpdater
                    appInfoForUpdater = nullableAppInfoModelAdapter.fromJson(reader)
                    appInfoForUpdaterSet = true
                }
                3 -> {
                    // recallType
                    recallType = nullableStringAdapter.fromJson(reader)
                    recallTypeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties whose keys were absent keep whatever the no-arg constructor gives them. For
        // example, input {"recallType":null} assigns only recallType, to null, and leaves the
        // other three untouched.
        val result = RecallListModel()
        if (appInfoForAGSdkSet) {
            result.appInfoForAGSdk = appInfoForAGSdk
        }
        if (appInfoForPreloadSet) {
            result.appInfoForPreload = appInfoForPreload
        }
        if (appInfoForUpdaterSet) {
            result.appInfoForUpdater = appInfoForUpdater
        }
        if (recallTypeSet) {
            result.recallType = recallType
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RecallListModel?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null or not. Whether null ones reach the output depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("appInfoForAGSdk")
        nullableAGSdkAppInfoModelAdapter.toJson(writer, value_.appInfoForAGSdk)
        writer.name("appInfoForPreload")
        nullablePreloadAppInfoModelAdapter.toJson(writer, value_.appInfoForPreload)
        writer.name("appInfoForUpdater")
        nullableAppInfoModelAdapter.toJson(writer, value_.appInfoForUpdater)
        writer.name("recallType")
        nullableStringAdapter.toJson(writer, value_.recallType)
        writer.endObject()
    }

    /**
     * The description is built from these fixed pieces through ToStringBuilderHelper and reads no
     * model state.
     */
    public override fun toString(): String = ToStringBuilderHelper.toStringOf(StringBuilder(37),
            "GeneratedJsonAdapter(", "RecallListModel", ')',
            "StringBuilder(capacity).\u2026builderAction).toString()")
}
