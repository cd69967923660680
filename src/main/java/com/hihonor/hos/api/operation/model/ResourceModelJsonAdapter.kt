/*
 * Reads and writes a ResourceModel as a JSON object with twelve keys through Moshi's streaming
 * API. The constructor obtains one delegate per property type from the given Moshi. Each key's
 * value is decoded or encoded entirely by its delegate, so nested objects such as cardInfo pass
 * through their own adapters. fromJson gathers values into locals before creating the model and
 * assigns only the keys that occurred, while toJson emits every key in options order. Adding a
 * property means extending the options list, a when branch, the flag locals, the apply block and
 * toJson together.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated Adapter for [ResourceModel]
 */
@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)
class ResourceModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResourceModel>() {

    /**
     * selectName returns the position in this list, so the twelve names map to branches 0 through
     * 11. For example, "recallInfo" is index 9 and "tempInfo" is index 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "appInfo",
        "bannerInfo",
        "baseInfo",
        "businessInfo",
        "cardInfo",
        "iconInfo",
        "launchInfo",
        "linkInfo",
        "monitorInfo",
        "recallInfo",
        "spaceCode",
        "tempInfo"
    )

    override fun toString(): String {
        // 35 is the exact length: the 21-character prefix, the 13 characters of ResourceModel and
        // the closing parenthesis.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("ResourceModel").append(')')
        }
    }

    // Delegate adapters and initialization
    private val nullableAppExInfoModelAdapter = MoshiAdapterFactory.adapter<AppExInfoModel?>(
        moshi,
        AppExInfoModel::class.java,
        "appInfo",
        "moshi.adapter(AppExInfoM\u2026a, emptySet(), \"appInfo\")"
    )

    /**
     * Each delegate field is initialized once per adapter instance and reused for every fromJson
     * and toJson call.
     */
    private val nullableBannerInfoModelAdapter = MoshiAdapterFactory.adapter<BannerInfoModel?>(
        moshi,
        BannerInfoModel::class.java,
        "bannerInfo",
        "moshi.adapter(BannerInfo\u2026emptySet(), \"bannerInfo\")"
    )

    private val nullableBaseInfoModelAdapter = MoshiAdapterFactory.adapter<BaseInfoModel?>(
        moshi,
        BaseInfoModel::class.java,
        "baseInfo",
        "moshi.adapter(BaseInfoMo\u2026, emptySet(), \"baseInfo\")"
    )

    private val nullableBusinessInfoModelAdapter = MoshiAdapterFactory.adapter<BusinessInfoModel?>(
        moshi,
        BusinessInfoModel::class.java,
        "businessInfo",
        "moshi.adapter(BusinessIn\u2026ptySet(), \"businessInfo\")"
    )

    private val nullableCardInfoModelAdapter = MoshiAdapterFactory.adapter<CardInfoModel?>(
        moshi,
        CardInfoModel::class.java,
        "cardInfo",
        "moshi.adapter(CardInfoMo\u2026, emptySet(), \"cardInfo\")"
    )

    private val nullableIconInfoModelAdapter = MoshiAdapterFactory.adapter<IconInfoModel?>(
        moshi,
        IconInfoModel::class.java,
        "iconInfo",
        "moshi.adapter(IconInfoMo\u2026, emptySet(), \"iconInfo\")"
    )

    private val nullableLaunchInfoModelAdapter = MoshiAdapterFactory.adapter<LaunchInfoModel?>(
        moshi,
        LaunchInfoModel::class.java,
        "launchInfo",
        "moshi.adapter(LaunchInfo\u2026emptySet(), \"launchInfo\")"
    )

    private val nullableLinkInfoModelAdapter = MoshiAdapterFactory.adapter<LinkInfoModel?>(
        moshi,
        LinkInfoModel::class.java,
        "linkInfo",
        "moshi.adapter(LinkInfoMo\u2026, emptySet(), \"linkInfo\")"
    )

    private val nullableMonitorInfoModelAdapter = MoshiAdapterFactory.adapter<MonitorInfoModel?>(
        moshi,
        MonitorInfoModel::class.java,
        "monitorInfo",
        "moshi.adapter(MonitorInf\u2026mptySet(), \"monitorInfo\")"
    )

    private val nullableRecallInfoModelAdapter = MoshiAdapterFactory.adapter<RecallInfoModel?>(
        moshi,
        RecallInfoModel::class.java,
        "recallInfo",
        "moshi.adapter(RecallInfo\u2026emptySet(), \"recallInfo\")"
    )

    /**
     * spaceCode is the only plain string in this model, so this delegate has a single user here.
     */
    private val nullableStringAdapter = MoshiAdapterFactory.adapter<String?>(
        moshi,
        String::class.java,
        "spaceCode",
        "moshi.adapter(String::cl\u2026 emptySet(), \"spaceCode\")"
    )

    private val nullableTempInfoModelAdapter = MoshiAdapterFactory.adapter<TempInfoModel?>(
        moshi,
        TempInfoModel::class.java,
        "tempInfo",
        "moshi.adapter(TempInfoMo\u2026, emptySet(), \"tempInfo\")"
    )

    /**
     * Expects an object start, so a JSON null or any other token fails at beginObject. Nested
     * values are read from the same reader, and each delegate consumes exactly its own value.
     */
    override fun fromJson(reader: JsonReader): ResourceModel {
        // Each local is paired with a flag so that a key seen with a null value can be told apart
        // from an absent key, since both leave the local null.
        var appInfoSet = false
        var appInfo: AppExInfoModel? = null
        var bannerInfoSet = false
        var bannerInfo: BannerInfoModel? = null
        var baseInfoSet = false
        var baseInfo: BaseInfoModel? = null
        var businessInfoSet = false
        var businessInfo: BusinessInfoModel? = null
        var cardInfoSet = false
        var cardInfo: CardInfoModel? = null
        var iconInfoSet = false
        var iconInfo: IconInfoModel? = null
        var launchInfoSet = false
        var launchInfo: LaunchInfoModel? = null
        var linkInfoSet = false
        var linkInfo: LinkInfoModel? = null
        var monitorInfoSet = false
        var monitorInfo: MonitorInfoModel? = null
        var recallInfoSet = false
        var recallInfo: RecallInfoModel? = null
        var spaceCodeSet = false
        var spaceCode: String? = null
        var tempInfoSet = false
        var tempInfo: TempInfoModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The loop runs once per key and stops when hasNext reaches the closing brace of this
            // object.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unmatched keys are dropped. The name must be skipped explicitly because
                    // selectName leaves it unread, and skipValue then discards the value,
                    // including any nested object or array.
                    reader.skipValue()
                }
                // A key repeated in the input is decoded each time, and the last occurrence wins.
                0 -> {
                    appInfo = nullableAppExInfoModelAdapter.fromJson(reader)
                    appInfoSet = true
                }
                1 -> {
                    bannerInfo = nullableBannerInfoModelAdapter.fromJson(reader)
                    bannerInfoSet = true
                }
                2 -> {
                    baseInfo = nullableBaseInfoModelAdapter.fromJson(reader)
                    baseInfoSet = true
                }
                3 -> {
                    businessInfo = nullableBusinessInfoModelAdapter.fromJson(reader)
                    businessInfoSet = true
                }
                4 -> {
                    cardInfo = nullableCardInfoModelAdapter.fromJson(reader)
                    cardInfoSet = true
                }
                5 -> {
                    iconInfo = nullableIconInfoModelAdapter.fromJson(reader)
                    iconInfoSet = true
                }
                6 -> {
                    launchInfo = nullableLaunchInfoModelAdapter.fromJson(reader)
                    launchInfoSet = true
                }
                7 -> {
                    linkInfo = nullableLinkInfoModelAdapter.fromJson(reader)
                    linkInfoSet = true
                }
                8 -> {
                    monitorInfo = nullableMonitorInfoModelAdapter.fromJson(reader)
                    monitorInfoSet = true
                }
                9 -> {
                    recallInfo = nullableRecallInfoModelAdapter.fromJson(reader)
                    recallInfoSet = true
                }
                10 -> {
                    spaceCode = nullableStringAdapter.fromJson(reader)
                    spaceCodeSet = true
                }
                11 -> {
                    tempInfo = nullableTempInfoModelAdapter.fromJson(reader)
                    tempInfoSet = true
                }
            }
        }
        // Consumes the closing brace, so a caller reading, for example, an array of resources
        // resumes at the next element.
        reader.endObject()
        // The model is created only after the whole object has been read, so a parse failure
        // returns no partial model. For example, {"spaceCode":"A","x":1} yields spaceCode "A",
        // with the other eleven properties left at their null initializers.
        return ResourceModel().apply {
            // Each check looks only at the flag, not at the value, so a key present with a null
            // value still assigns null.
            if (appInfoSet) {
                this.appInfo = appInfo
            }
            if (bannerInfoSet) {
                this.bannerInfo = bannerInfo
            }
            if (baseInfoSet) {
                this.baseInfo = baseInfo
            }
            if (businessInfoSet) {
                this.businessInfo = businessInfo
            }
            if (cardInfoSet) {
                this.cardInfo = cardInfo
            }
            if (iconInfoSet) {
                this.iconInfo = iconInfo
            }
            if (launchInfoSet) {
                this.launchInfo = launchInfo
            }
            if (linkInfoSet) {
                this.linkInfo = linkInfo
            }
            if (monitorInfoSet) {
                this.monitorInfo = monitorInfo
            }
            if (recallInfoSet) {
                this.recallInfo = recallInfo
            }
            if (spaceCodeSet) {
                this.spaceCode = spaceCode
            }
            if (tempInfoSet) {
                this.tempInfo = tempInfo
            }
        }
    }

    /**
     * Writes a non-null model as one object. A null argument throws, so null models are written
     * only through a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: ResourceModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Keys follow the options order. A null property is still passed to its delegate, and that
        // delegate together with the writer's null settings decides what appears in the output.
        writer.name("appInfo")
        nullableAppExInfoModelAdapter.toJson(writer, value_.appInfo)
        writer.name("bannerInfo")
        nullableBannerInfoModelAdapter.toJson(writer, value_.bannerInfo)
        writer.name("baseInfo")
        nullableBaseInfoModelAdapter.toJson(writer, value_.baseInfo)
        writer.name("businessInfo")
        nullableBusinessInfoModelAdapter.toJson(writer, value_.businessInfo)
        writer.name("cardInfo")
        nullableCardInfoModelAdapter.toJson(writer, value_.cardInfo)
        writer.name("iconInfo")
        nullableIconInfoModelAdapter.toJson(writer, value_.iconInfo)
        writer.name("launchInfo")
        nullableLaunchInfoModelAdapter.toJson(writer, value_.launchInfo)
        writer.name("linkInfo")
        nullableLinkInfoModelAdapter.toJson(writer, value_.linkInfo)
        writer.name("monitorInfo")
        nullableMonitorInfoModelAdapter.toJson(writer, value_.monitorInfo)
        writer.name("recallInfo")
        nullableRecallInfoModelAdapter.toJson(writer, value_.recallInfo)
        writer.name("spaceCode")
        nullableStringAdapter.toJson(writer, value_.spaceCode)
        writer.name("tempInfo")
        nullableTempInfoModelAdapter.toJson(writer, value_.tempInfo)
        // Closes the object opened by beginObject, keeping the writer's nesting balanced for any
        // enclosing array or object.
        writer.endObject()
    }
}
