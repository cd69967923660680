/*
 * Converts RecallInfoModel to and from a JSON object through Moshi. The three delegates are looked
 * up once, when the adapter is built, so the Moshi instance must already resolve AppInfoModel and
 * RecallListModel. Those delegates decode the nested object and the list. fromJson assigns only
 * the keys it saw, and toJson writes all three keys in a fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RecallInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecallInfoModel>() {
    /**
     * Index 0 is appInfoForUpdater, 1 is downloadType and 2 is recallList, matching fromJson's
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appInfoForUpdater",
        "downloadType", "recallList")

    private val nullableAppInfoModelAdapter: JsonAdapter<AppInfoModel?> = moshi.adapter(AppInfoModel::class.java,
        emptySet(), "appInfoForUpdater")

    /**
     * Boxed Int type, so downloadType may be JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "downloadType")

    /**
     * Types.newParameterizedType builds List<RecallListModel>, so Moshi supplies a collection
     * adapter whose element adapter decodes each entry.
     */
    private val nullableListOfRecallListModelAdapter: JsonAdapter<List<RecallListModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RecallListModel::class.java),
            emptySet(), "recallList")

    override fun fromJson(reader: JsonReader): RecallInfoModel {
        reader.beginObject()
        var appInfoForUpdater: AppInfoModel? = null
        var appInfoForUpdaterSet = false
        var downloadType: Int? = null
        var downloadTypeSet = false
        var recallList: List<RecallListModel>? = null
        var recallListSet = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The unknown name is still pending after selectName returns -1, so it is
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appInfoForUpdater = nullableAppInfoModelAdapter.fromJson(reader)
                    appInfoForUpdaterSet = true
                }
                1 -> {
                    downloadType = nullableIntAdapter.fromJson(reader)
                    downloadTypeSet = true
                }
                2 -> {
                    recallList = nullableListOfRecallListModelAdapter.fromJson(reader)
                    recallListSet = true
                }
            }
        }
        reader.endObject()
        // Properties default to null, so an absent key and an explicit JSON null both leave null.
        val result = RecallInfoModel()
        if (appInfoForUpdaterSet) {
            result.appInfoForUpdater = appInfoForUpdater
        }
        if (downloadTypeSet) {
            result.downloadType = downloadType
        }
        if (recallListSet) {
            result.recallList = recallList
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RecallInfoModel?) {
        // Throws on a null model; wrap with nullSafe() to permit it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appInfoForUpdater")
        nullableAppInfoModelAdapter.toJson(writer, value_.appInfoForUpdater)
        writer.name("downloadType")
        nullableIntAdapter.toJson(writer, value_.downloadType)
        writer.name("recallList")
        nullableListOfRecallListModelAdapter.toJson(writer, value_.recallList)
        writer.endObject()
    }

    /**
     * 37 is the length of GeneratedJsonAdapter(RecallInfoModel): 21 + 15 + 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("RecallInfoModel").append(')')
    }
}
