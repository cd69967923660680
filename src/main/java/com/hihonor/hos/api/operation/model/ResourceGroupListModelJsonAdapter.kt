/*
 * Converts between a JSON object and a ResourceGroupListModel through Moshi's streaming reader and
 * writer. It uses one delegate adapter per value type, each obtained once from the supplied Moshi
 * when the adapter is constructed. fromJson collects the decoded values and a seen-flag for each
 * key in locals, and builds the model only after the closing brace. toJson writes all five keys in
 * a fixed order. The options list, the when branches and the write order all follow one key list,
 * so a new field must be added to all three.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated Adapter for [ResourceGroupListModel]
 */
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
class ResourceGroupListModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResourceGroupListModel>() {

    /**
     * selectName returns the position of a name in this list, so groupInfo is 0 and
     * spaceQueryErrorCode is 4. Reordering the list without renumbering the when branches in
     * fromJson would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "groupInfo",
        "recallSourceTypes",
        "resources",
        "spaceCode",
        "spaceQueryErrorCode"
    )

    override fun toString(): String {
        // The capacity of 44 is exactly the result's length: 21 characters of prefix, 22 of model
        // name and the closing parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("ResourceGroupListModel").append(')')
        }
    }

    // Delegate adapters and initialization
    private val nullableGroupInfoAdapter = MoshiAdapterFactory.adapter<GroupInfo?>(
        moshi,
        GroupInfo::class.java,
        "groupInfo",
        "moshi.adapter(GroupInfo:\u2026 emptySet(), \"groupInfo\")"
    )

    private val nullableListOfStringAdapter = moshi.adapter<List<String?>?>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "recallSourceTypes"
    )

    /**
     * With element type Any, Moshi decodes each entry of resources to its generic form (maps,
     * lists, strings, doubles, booleans or null), not to a specific model class.
     */
    private val nullableListOfAnyAdapter = moshi.adapter<List<Any?>?>(
        Types.newParameterizedType(
            List::class.java,
            Any::class.java
        ), emptySet(), "resources"
    )

    /**
     * This one delegate serves both spaceCode and spaceQueryErrorCode, even though it is built
     * with only the first field name.
     */
    private val nullableStringAdapter = MoshiAdapterFactory.adapter<String?>(
        moshi,
        String::class.java,
        "spaceCode",
        "moshi.adapter(String::cl\u2026 emptySet(), \"spaceCode\")"
    )

    /**
     * The next token must be an object start, so a JSON null fails in beginObject. Callers that
     * need nulls wrap this adapter with nullSafe.
     */
    override fun fromJson(reader: JsonReader): ResourceGroupListModel {
        var groupInfoSet = false
        var groupInfo: GroupInfo? = null
        var recallSourceTypesSet = false
        var recallSourceTypes: List<String?>? = null
        var resourcesSet = false
        var resources: List<Any?>? = null
        var spaceCodeSet = false
        var spaceCode: String? = null
        var spaceQueryErrorCodeSet = false
        var spaceQueryErrorCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so the name is skipped first and
                    // then its whole value. For example, {"spaceCode":"A","extra":[1,2]} reads
                    // index 3 and then -1, and keeps only spaceCode.
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key is decoded again, and the later value replaces the earlier
                    // one.
                    groupInfo = nullableGroupInfoAdapter.fromJson(reader)
                    groupInfoSet = true
                }
                1 -> {
                    recallSourceTypes = nullableListOfStringAdapter.fromJson(reader)
                    recallSourceTypesSet = true
                }
                2 -> {
                    resources = nullableListOfAnyAdapter.fromJson(reader)
                    resourcesSet = true
                }
                3 -> {
                    spaceCode = nullableStringAdapter.fromJson(reader)
                    spaceCodeSet = true
                }
                4 -> {
                    spaceQueryErrorCode = nullableStringAdapter.fromJson(reader)
                    spaceQueryErrorCodeSet = true
                }
            }
        }
        reader.endObject()
        // A key that appeared, even with a JSON null value, overwrites its property. An absent key
        // leaves whatever the no-argument constructor set.
        return ResourceGroupListModel().apply {
            if (groupInfoSet) {
                this.groupInfo = groupInfo
            }
            if (recallSourceTypesSet) {
                this.recallSourceTypes = recallSourceTypes
            }
            if (resourcesSet) {
                this.resources = resources
            }
            if (spaceCodeSet) {
                this.spaceCode = spaceCode
            }
            if (spaceQueryErrorCodeSet) {
                this.spaceQueryErrorCode = spaceQueryErrorCode
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ResourceGroupListModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("groupInfo")
        nullableGroupInfoAdapter.toJson(writer, value_.groupInfo)
        writer.name("recallSourceTypes")
        nullableListOfStringAdapter.toJson(writer, value_.recallSourceTypes)
        writer.name("resources")
        nullableListOfAnyAdapter.toJson(writer, value_.resources)
        writer.name("spaceCode")
        nullableStringAdapter.toJson(writer, value_.spaceCode)
        writer.name("spaceQueryErrorCode")
        nullableStringAdapter.toJson(writer, value_.spaceQueryErrorCode)
        writer.endObject()
    }
}
