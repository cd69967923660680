/*
 * Converts AppExInfoModel to and from a JSON object with the keys appBaseInfo, hwAdInfo and
 * presentInfo, passing each value to its own nested-model adapter. Reading walks the object one
 * key at a time and matches each name against the options table. It keeps each value in a local
 * until the object closes, then copies it onto a fresh AppExInfoModel. Writing emits the three
 * keys in a fixed order. The three sub-adapters are built once from the Moshi instance given to
 * the constructor and reused on every call.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppExInfoModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppExInfoModel>() {
    /**
     * The position of each name here is the number matched by the when branches in fromJson:
     * appBaseInfo is 0, hwAdInfo 1 and presentInfo 2. Reordering the names without renumbering the
     * branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appBaseInfo",
        "hwAdInfo", "presentInfo")
    /**
     * Each nested adapter comes from MoshiAdapterFactory.createAdapter, given the target class and
     * the JSON key it serves.
     */
    private val appBaseInfoAdapter: JsonAdapter<AppBaseInfoModel?> =
        MoshiAdapterFactory.createAdapter(moshi,
            AppBaseInfoModel::class.java, "appBaseInfo", "moshi.adapter(AppBaseInf\u2026mptySet(), \"appBaseInfo\")")
    private val hwAdInfoAdapter: JsonAdapter<HwAdInfoModel?> =
        MoshiAdapterFactory.createAdapter(moshi,
            HwAdInfoModel::class.java, "hwAdInfo", "moshi.adapter(HwAdInfoMo\u2026, emptySet(), \"hwAdInfo\")")
    private val presentInfoAdapter: JsonAdapter<AppPresentInfoModel?> =
        MoshiAdapterFactory.createAdapter(moshi,
            AppPresentInfoModel::class.java, "presentInfo", "moshi.adapter(AppPresent\u2026mptySet(), \"presentInfo\")")

    override fun toString(): String {
        val builderAction: StringBuilder.() -> Unit = {
            append("GeneratedJsonAdapter(").append("AppExInfoModel").append(')')
        }
        // This is exactly the output length: 21 characters for "GeneratedJsonAdapter(", 14 for the
        // model name and 1 for the closing parenthesis make 36.
        val capacity = 36
        return StringBuilder(capacity).apply(builderAction).toString()
    }

    override fun fromJson(reader: JsonReader): AppExInfoModel {
        reader.beginObject()
        // Each has-flag records that its key appeared, even with a JSON null, so an explicit null
        // and an absent key stay distinct until the model is built.
        var hasAppBaseInfo: Boolean = false
        var appBaseInfo: AppBaseInfoModel? = null
        var hasHwAdInfo: Boolean = false
        var hwAdInfo: HwAdInfoModel? = null
        var hasPresentInfo: Boolean = false
        var presentInfo: AppPresentInfoModel? = null
        loop@ while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value, even a nested object or array, are
                    // skipped, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue@loop
                }
                0 -> {
                    // If a key is repeated it is read again, and the later value wins.
                    appBaseInfo = appBaseInfoAdapter.fromJson(reader)
                    hasAppBaseInfo = true
                }
                1 -> {
                    hwAdInfo = hwAdInfoAdapter.fromJson(reader)
                    hasHwAdInfo = true
                }
                2 -> {
                    presentInfo = presentInfoAdapter.fromJson(reader)
                    hasPresentInfo = true
                }
            }
        }
        reader.endObject()
        // Fields are assigned only for keys that were present; absent ones keep whatever
        // AppExInfoModel's constructor set.
        val result = AppExInfoModel()
        if (hasAppBaseInfo) {
            result.appBaseInfo = appBaseInfo
        }
        if (hasHwAdInfo) {
            result.hwAdInfo = hwAdInfo
        }
        if (hasPresentInfo) {
            result.presentInfo = presentInfo
        }
        return result
    }

    /**
     * All three keys are written whatever their values. A null model is rejected instead, so
     * callers whose value may be null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AppExInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appBaseInfo")
        appBaseInfoAdapter.toJson(writer, value_.appBaseInfo)
        writer.name("hwAdInfo")
        hwAdInfoAdapter.toJson(writer, value_.hwAdInfo)
        writer.name("presentInfo")
        presentInfoAdapter.toJson(writer, value_.presentInfo)
        writer.endObject()
    }
}
