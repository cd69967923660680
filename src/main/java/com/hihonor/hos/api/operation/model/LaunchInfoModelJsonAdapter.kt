/*
 * Converts LaunchInfoModel to and from JSON using three nested adapters: one for arbitrary values,
 * shared by extBizInfo and reportInfo, one for the frequency control list and one for position
 * info. fromJson reads the object in a single pass, records which of the four keys appeared and
 * copies only those onto a new model, skipping unknown keys. toJson writes all four keys in a
 * fixed order.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LaunchInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<LaunchInfoModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("extBizInfo", "frequencyCtrlInfoList", "positionInfo", "reportInfo")

    /**
     * Moshi's Any adapter decodes objects into maps, arrays into lists and numbers into Double, so
     * extBizInfo and reportInfo keep whatever JSON shape arrived.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "extBizInfo")
      

    /**
     * Types.newParameterizedType builds the List<FrequencyCtrlInfoModel> type, so each array
     * element goes through the element model's adapter instead of being read as a map.
     */
    private val nullableListOfFrequencyCtrlInfoModelAdapter: JsonAdapter<List<FrequencyCtrlInfoModel>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FrequencyCtrlInfoModel::class.java), emptySet(), "frequencyCtrlInfoList")
      
    private val nullablePositionInfoModelAdapter: JsonAdapter<PositionInfoModel?> = moshi.adapter(PositionInfoModel::class.java, emptySet(), "positionInfo")
      

    /**
     * 37 = 21 prefix characters + 15 for LaunchInfoModel + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("LaunchInfoModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): LaunchInfoModel {
        var extBizInfo: Any? = null
        var frequencyCtrlInfoList: List<FrequencyCtrlInfoModel>? = null
        var positionInfo: PositionInfoModel? = null
        var reportInfo: Any? = null
        var extBizInfoSet = false
        var frequencyCtrlInfoListSet = false
        var positionInfoSet = false
        var reportInfoSet = false

		reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    extBizInfo = nullableAnyAdapter.fromJson(reader)
                    extBizInfoSet = true
                }
                1 -> {
                    frequencyCtrlInfoList = nullableListOfFrequencyCtrlInfoModelAdapter.fromJson(reader)
                    frequencyCtrlInfoListSet = true
                }
                2 -> {
                    positionInfo = nullablePositionInfoModelAdapter.fromJson(reader)
                    positionInfoSet = true
                }
                3 -> {
                    // This branch shares the Any adapter with extBizInfo at index 0; both accept
                    // any JSON value.
                    reportInfo = nullableAnyAdapter.fromJson(reader)
                    reportInfoSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the loop aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LaunchInfoModel().apply {
            if (extBizInfoSet) {
                this.extBizInfo = extBizInfo
            }
            if (frequencyCtrlInfoListSet) {
                this.frequencyCtrlInfoList = frequencyCtrlInfoList
            }
            if (positionInfoSet) {
                this.positionInfo = positionInfo
            }
            if (reportInfoSet) {
                this.reportInfo = reportInfo
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: LaunchInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extBizInfo")
        // Writing back reproduces the decoded maps and lists, but whole numbers read as Double
        // come out with a decimal part, so 5 is written as 5.0.
        nullableAnyAdapter.toJson(writer, value_.extBizInfo)
        
        writer.name("frequencyCtrlInfoList")
        nullableListOfFrequencyCtrlInfoModelAdapter.toJson(writer, value_.frequencyCtrlInfoList)
        
        writer.name("positionInfo")
        nullablePositionInfoModelAdapter.toJson(writer, value_.positionInfo)
        
        writer.name("reportInfo")
        nullableAnyAdapter.toJson(writer, value_.reportInfo)
        
        writer.endObject()
    }
}
