/*
 * Reads a saved company or home address from a content provider and turns it into a
 * ProfileAddress. queryBrainAddressConfig chooses the label from the key, queries the provider URI
 * for that label, and reads one JSON string from the first row. It then passes that string to
 * parseAddress, which walks a nested array structure down to a name and a GPS pair.
 * queryBrainAddress wraps this and returns the address as JSON only when a name was found.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * ProfileBrainUtil
 *
 */
public class ProfileBrainUtil {
    /**
     * BRAIN_PROFILE_URI
     * content://com.hihonor.brain.provider.UserProfileProvider
     */
    public static final String BRAIN_PROFILE_URI =
            "content://com.hihonor.brain.provider.UserProfileProvider";

    /**
     * the name of company label
     */
    public static final String QUERY_SETTING_BUSINESS_COMPANY = "DynamicSwitchCompany";

    /**
     * the name of home label
     */
    public static final String QUERY_SETTING_BUSINESS_HOME = "DynamicSwitchHome";

    private static final String TAG = ProfileBrainUtil.class.getSimpleName();

    /**
     * Value that Cursor.getColumnIndex returns when the column is absent.
     */
    private static final int INVALID = -1;

    private static final String JSON_KEY_VALUE = "value";

    private ProfileBrainUtil() {}

    /**
     * query address from brain
     *
     * @param key query key
     * @return query result
     */
    public static Optional<String> queryBrainAddress(String key) {
        MvLog.info(TAG, "queryBrainAddress Key = " + key);
        // queryBrainAddressConfig always returns a present Optional, so the default is only a
        // guard; an address without a name, which includes every failed lookup, gives
        // Optional.empty().
        ProfileAddress address = queryBrainAddressConfig(key).orElse(new ProfileAddress());
        if (TextUtils.isEmpty(address.getName())) {
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.toJson(address));
    }

    /**
     * query address from brain
     * @param key query key
     * @return ProfileAddress object
     */
    public static Optional<ProfileAddress> queryBrainAddressConfig(String key) {
        // Null and empty keys both give an address with no fields set, which queryBrainAddress
        // reports as empty.
        if (key == null) {
            return Optional.of(new ProfileAddress());
        }
        if (TextUtils.isEmpty(key)) {
            return Optional.of(new ProfileAddress());
        }
        String columnLabel = QUERY_SETTING_BUSINESS_COMPANY;
        // Only "companyAddress" and "parkingAddress" map to the company label; any other key, e.g.
        // "homeAddress", reads the home label.
        if (!(key.equals("companyAddress") || key.equals("parkingAddress"))) {
            MvLog.debug(TAG, "set default address to home");
            columnLabel = QUERY_SETTING_BUSINESS_HOME;
        }
        final Context context = IAssistantConfig.getInstance().getAppContext();
        Uri baseUri = Uri.parse(BRAIN_PROFILE_URI);
        String strConfig = null;
        // Appends the label to BRAIN_PROFILE_URI as a path segment, e.g.
        // .../UserProfileProvider/DynamicSwitchCompany, and reads the column named like the label
        // from the first row; try-with-resources closes the cursor.
        try (Cursor cursor =
                context
                        .getContentResolver()
                        .query(Uri.withAppendedPath(baseUri, columnLabel), null, null, null, null);
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(columnLabel);
                if (columnIndex != INVALID) {
                    strConfig = cursor.getString(columnIndex);
                }
            }
        } catch (SecurityException | IllegalArgumentException queryException) {
            // A rejected query leaves strConfig null, and that null is still passed through
            // parseAddress.
            MvLog.error(TAG, "access up content provider exception" + queryException);
        }
        return Optional.of(parseAddress(strConfig, columnLabel));
    }

    /**
     * parse the address returned by brain
     * @param strConfig query strConfig
     * @param labelName labelName
     * @return ProfileAddress object instance
     */
    public static ProfileAddress parseAddress(String strConfig, String labelName) {
        MvLog.debug(TAG, "parseAddress labelName = " + labelName);
        ProfileAddress address = new ProfileAddress();
        // Expected shape: {label:[{value:[{address:[{value:name}], gps:{value:[a, b]}}]}]}. Only
        // the first element of each array is used, and a missing level returns the address with no
        // fields set.
        JsonObject jsonObject = JsonUtil.parseJson(strConfig);
        if (jsonObject == null) {
            return address;
        }
        JsonArray labelArray = jsonObject.getAsJsonArray(labelName);
        if (labelArray == null || labelArray.size() == 0) {
            return address;
        }
        JsonObject firstLabelObject = labelArray.get(0).getAsJsonObject();
        if (firstLabelObject == null) {
            return address;
        }
        JsonArray valueArray = firstLabelObject.getAsJsonArray(JSON_KEY_VALUE);
        if (valueArray == null || valueArray.size() == 0) {
            return address;
        }
        JsonObject firstValueObject = valueArray.get(0).getAsJsonObject();
        if (firstValueObject == null) {
            return address;
        }
        JsonArray addrFirst = firstValueObject.getAsJsonArray("address");
        if (addrFirst == null || addrFirst.size() == 0) {
            return address;
        }
        Optional<JsonElement> addressJson = Optional.ofNullable(
                addrFirst.get(0).getAsJsonObject().get(JSON_KEY_VALUE));
        addressJson.ifPresent(json -> address.setName(json.getAsString()));
        // The detail address is set to the same text as the name.
        address.setDetailAddress(address.getName());
        JsonArray gpsArray = firstValueObject.getAsJsonObject("gps").getAsJsonArray(JSON_KEY_VALUE);
        // The two gps values are passed to wgsToGcj in array order, or 0 for both when the gps
        // value array is missing; element 0 of the result becomes the longitude and element 1 the
        // latitude.
        double[] location = TransformPoiUtil
                .wgsToGcj(Optional.ofNullable(gpsArray).map(json -> json.get(0))
                                .map(JsonElement::getAsDouble).orElse(0D),
                    Optional.ofNullable(gpsArray).map(json -> json.get(1))
                                .map(JsonElement::getAsDouble).orElse(0D));
        address.setLongitude(location[0]);
        address.setLatitude(location[1]);
        return address;
    }
}
