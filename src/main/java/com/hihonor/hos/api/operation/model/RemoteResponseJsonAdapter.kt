/*
 * Converts RemoteResponse to and from a JSON object carrying one key, spaceResourceGroupList.
 * fromJson scans the object, hands that key's value to a list adapter obtained from Moshi at
 * construction, and skips every other key. toJson writes the key back through the same list
 * adapter.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class RemoteResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("spaceResourceGroupList")

    /**
     * The parameterized List<ResourceGroupListModel> type makes Moshi read each array element with
     * the ResourceGroupListModel adapter. A JSON null yields a null list.
     */
    private val nullableListOfResourceGroupListModelAdapter:
            JsonAdapter<MutableList<ResourceGroupListModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ResourceGroupListModel::class.java), emptySet(), "spaceResourceGroupList")

    override fun fromJson(reader: JsonReader): RemoteResponse {
        var spaceResourceGroupList: MutableList<ResourceGroupListModel>? = null
        // The flag stays false when the key is missing, so result keeps the constructor's null
        // with no assignment. A present key, even holding null, sets it true.
        var spaceResourceGroupListSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // spaceResourceGroupList
                    spaceResourceGroupList =
                            nullableListOfResourceGroupListModelAdapter.fromJson(reader)
                    spaceResourceGroupListSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes an unknown key's entire value, however deeply nested,
                    // before the loop checks hasNext again.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = RemoteResponse()
        if (spaceResourceGroupListSet) {
            result.spaceResourceGroupList = spaceResourceGroupList
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RemoteResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("spaceResourceGroupList")
        // The list is written even when it is null. An empty list is written as [].
        nullableListOfResourceGroupListModelAdapter.toJson(writer, value_.spaceResourceGroupList)
        writer.endObject()
    }

    public override fun toString(): String = ToStringBuilderHelper.toStringOf(StringBuilder(36),
            "GeneratedJsonAdapter(", "RemoteResponse", ')',
            "StringBuilder(capacity).\u2026builderAction).toString()")
}
