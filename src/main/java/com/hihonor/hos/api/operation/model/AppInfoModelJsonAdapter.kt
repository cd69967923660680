/*
 * Reads and writes AppInfoModel as a flat JSON object with thirteen keys. Eleven of them share one
 * String adapter, apkSize uses a boxed Long adapter, and permissions uses a List<String> adapter
 * built from a parameterized type. fromJson collects values into locals, each paired with a
 * presence flag, then copies only the present ones onto a new AppInfoModel. toJson writes all
 * thirteen keys in the same order as the options table.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.confusion.MoshiAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppInfoModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppInfoModel>() {
    /**
     * Each name's position is the number used by the when branches in fromJson, from
     * apkDownloadUrl at 0 to sdkUser at 12. Inserting a key means renumbering every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apkDownloadUrl",
        "apkSign", "apkSize", "apkVersion", "appIcon", "appName", "appPkgName",
        "landingPageUrl", "officialWebsiteUrl", "permissions", "permissionsUrl",
        "privacyPageUrl", "sdkUser")
    /**
     * This adapter is requested under the apkDownloadUrl key but is reused for all eleven text
     * fields.
     */
    private val stringAdapter: JsonAdapter<String?> =
        MoshiAdapterFactory.createAdapter(moshi,
            String::class.java, "apkDownloadUrl", "moshi.adapter(String::cl\u2026ySet(), \"apkDownloadUrl\")")
    /**
     * javaObjectType picks java.lang.Long rather than the primitive long, so the adapter's type
     * can carry a null apkSize.
     */
    private val longAdapter: JsonAdapter<Long?> =
        MoshiAdapterFactory.createAdapter(moshi,
            Long::class.javaObjectType, "apkSize", "moshi.adapter(Long::clas\u2026   emptySet(), \"apkSize\")")
    /**
     * Types.newParameterizedType builds the List<String> type at runtime, because a Kotlin class
     * literal cannot carry an element type. This adapter is fetched straight from Moshi with no
     * qualifier annotations.
     */
    private val listOfStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "permissions")

    override fun toString(): String {
        val builderAction: StringBuilder.() -> Unit = {
            append("GeneratedJsonAdapter(").append("AppInfoModel").append(')')
        }
        // The prefix takes 21 characters, "AppInfoModel" 12 and the closing parenthesis 1, giving
        // 34.
        val capacity = 34
        return StringBuilder(capacity).apply(builderAction).toString()
    }

    /**
     * The reader must be at the start of an object, or beginObject fails. Each value is parsed by
     * its field's adapter, so that adapter decides whether to accept a mismatched JSON type, such
     * as a string where apkSize is expected.
     */
    override fun fromJson(reader: JsonReader): AppInfoModel {
        reader.beginObject()
        // Thirteen value-and-flag pairs mirror the model. The flag marks that a key was seen, so a
        // key sent as null is still applied.
        var hasApkDownloadUrl: Boolean = false
        var apkDownloadUrl: String? = null
        var hasApkSign: Boolean = false
        var apkSign: String? = null
        var hasApkSize: Boolean = false
        var apkSize: Long? = null
        var hasApkVersion: Boolean = false
        var apkVersion: String? = null
        var hasAppIcon: Boolean = false
        var appIcon: String? = null
        var hasAppName: Boolean = false
        var appName: String? = null
        var hasAppPkgName: Boolean = false
        var appPkgName: String? = null
        var hasLandingPageUrl: Boolean = false
        var landingPageUrl: String? = null
        var hasOfficialWebsiteUrl: Boolean = false
        var officialWebsiteUrl: String? = null
        var hasPermissions: Boolean = false
        var permissions: List<String?>? = null
        var hasPermissionsUrl: Boolean = false
        var permissionsUrl: String? = null
        var hasPrivacyPageUrl: Boolean = false
        var privacyPageUrl: String? = null
        var hasSdkUser: Boolean = false
        var sdkUser: String? = null
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value keeps the reader lined up on the next
                    // key, so unlisted keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                    continue@loop
                }
                0 -> {
                    apkDownloadUrl = stringAdapter.fromJson(reader)
                    hasApkDownloadUrl = true
                }
                1 -> {
                    apkSign = stringAdapter.fromJson(reader)
                    hasApkSign = true
                }
                2 -> {
                    // Duplicate keys overwrite: with "apkSize":1 followed by "apkSize":2 the model
                    // ends up with 2.
                    apkSize = longAdapter.fromJson(reader)
                    hasApkSize = true
                }
                3 -> {
                    apkVersion = stringAdapter.fromJson(reader)
                    hasApkVersion = true
                }
                4 -> {
                    appIcon = stringAdapter.fromJson(reader)
                    hasAppIcon = true
                }
                5 -> {
                    appName = stringAdapter.fromJson(reader)
                    hasAppName = true
                }
                6 -> {
                    appPkgName = stringAdapter.fromJson(reader)
                    hasAppPkgName = true
                }
                7 -> {
                    landingPageUrl = stringAdapter.fromJson(reader)
                    hasLandingPageUrl = true
                }
                8 -> {
                    officialWebsiteUrl = stringAdapter.fromJson(reader)
                    hasOfficialWebsiteUrl = true
                }
                9 -> {
                    permissions = listOfStringAdapter.fromJson(reader)
                    hasPermissions = true
                }
                10 -> {
                    permissionsUrl = stringAdapter.fromJson(reader)
                    hasPermissionsUrl = true
                }
                11 -> {
                    privacyPageUrl = stringAdapter.fromJson(reader)
                    hasPrivacyPageUrl = true
                }
                12 -> {
                    sdkUser = stringAdapter.fromJson(reader)
                    hasSdkUser = true
                }
            }
        }
        // The model is created only after endObject succeeds, so a failed read returns no partly
        // filled model.
        reader.endObject()
        // Only present keys are copied, so an object holding just {"appName":"x"} gives a model
        // whose other twelve properties stay null.
        val model = AppInfoModel()
        if (hasApkDownloadUrl) {
            model.apkDownloadUrl = apkDownloadUrl
        }
        if (hasApkSign) {
            model.apkSign = apkSign
        }
        if (hasApkSize) {
            model.apkSize = apkSize
        }
        if (hasApkVersion) {
            model.apkVersion = apkVersion
        }
        if (hasAppIcon) {
            model.appIcon = appIcon
        }
        if (hasAppName) {
            model.appName = appName
        }
        if (hasAppPkgName) {
            model.appPkgName = appPkgName
        }
        if (hasLandingPageUrl) {
            model.landingPageUrl = landingPageUrl
        }
        if (hasOfficialWebsiteUrl) {
            model.officialWebsiteUrl = officialWebsiteUrl
        }
        if (hasPermissions) {
            model.permissions = permissions
        }
        if (hasPermissionsUrl) {
            model.permissionsUrl = permissionsUrl
        }
        if (hasPrivacyPageUrl) {
            model.privacyPageUrl = privacyPageUrl
        }
        if (hasSdkUser) {
            model.sdkUser = sdkUser
        }
        return model
    }

    /**
     * Keys are written in options order, and null property values go to the field adapters instead
     * of being skipped here. A null model throws, so callers whose value may be null need
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AppInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apkDownloadUrl")
        stringAdapter.toJson(writer, value_.apkDownloadUrl)
        writer.name("apkSign")
        stringAdapter.toJson(writer, value_.apkSign)
        writer.name("apkSize")
        longAdapter.toJson(writer, value_.apkSize)
        writer.name("apkVersion")
        stringAdapter.toJson(writer, value_.apkVersion)
        writer.name("appIcon")
        stringAdapter.toJson(writer, value_.appIcon)
        writer.name("appName")
        stringAdapter.toJson(writer, value_.appName)
        writer.name("appPkgName")
        stringAdapter.toJson(writer, value_.appPkgName)
        writer.name("landingPageUrl")
        stringAdapter.toJson(writer, value_.landingPageUrl)
        writer.name("officialWebsiteUrl")
        stringAdapter.toJson(writer, value_.officialWebsiteUrl)
        writer.name("permissions")
        listOfStringAdapter.toJson(writer, value_.permissions)
        writer.name("permissionsUrl")
        stringAdapter.toJson(writer, value_.permissionsUrl)
        writer.name("privacyPageUrl")
        stringAdapter.toJson(writer, value_.privacyPageUrl)
        writer.name("sdkUser")
        stringAdapter.toJson(writer, value_.sdkUser)
        writer.endObject()
    }
}
