package com.hihonor.devicemanager.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.devicemanager.Property;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * DataValidUtils
 */
public class DataValidUtils {
    // local device id max length
    private static final int LOCAL_DEVICE_ID_MAX_LENGTH = 64;
    // cloud device id max length
    private static final int CLOUD_DEVICE_ID_MAX_LENGTH = 44;
    // prod id max length
    private static final int PROD_ID_MAX_LENGTH = 4;
    // service id max length
    private static final int SERVICE_ID_MAX_LENGTH = 64;
    // property id max length
    private static final int PROPERTY_ID_MAX_LENGTH = 64;
    // device name max length in UTF-8 bytes
    private static final int DEVICE_NAME_MAX_LENGTH = 31;
    // allowed id characters
    private static final String ALL_ID_PATTERN = "[A-Za-z0-9]*";

    /**
     * validate device property prod id
     *
     * @param productId product id
     * @return if params are valid
     */
    public static boolean isProdIdValid(@Nullable String productId) {
        // Null, empty or over-length input is rejected before the regex runs. For example, "A1B2"
        // passes and "A1B2C" fails.
        if (TextUtils.isEmpty(productId) || productId.length() > PROD_ID_MAX_LENGTH) {
            return false;
        }
        // Pattern.matches needs the whole string to match, so only ASCII letters and digits are
        // accepted.
        return Pattern.matches(ALL_ID_PATTERN, productId);
    }

    /**
     * validate discovery device bean
     *
     * @param deviceId device id
     * @return if params are valid
     */
    public static boolean isDevIdValid(@Nullable Object deviceId) {
        // Any non-String value fails, numbers included. Unlike the other ids, there is no length
        // or character check here.
        if (!(deviceId instanceof String) || TextUtils.isEmpty((String) deviceId)) {
            return false;
        }
        return true;
    }

    /**
     * validate local trusted device bean
     *
     * @param localTrustedDevice local trusted device
     * @return if params are valid
     */
    public static boolean isLocalTrustedDevIdValid(@Nullable String localTrustedDevice) {
        // At most 64 characters, letters and digits only.
        if (TextUtils.isEmpty(localTrustedDevice) || localTrustedDevice.length() > LOCAL_DEVICE_ID_MAX_LENGTH) {
            return false;
        }
        return Pattern.matches(ALL_ID_PATTERN, localTrustedDevice);
    }

    /**
     * validate service id
     *
     * @param serviceId service id
     * @return if params are valid
     */
    public static boolean isServiceIdValid(@Nullable String serviceId) {
        if (TextUtils.isEmpty(serviceId) || serviceId.length() > SERVICE_ID_MAX_LENGTH) {
            return false;
        }
        return Pattern.matches(ALL_ID_PATTERN, serviceId);
    }

    /**
     * validate properties id at service
     *
     * @param propertyId property id
     * @return if params are valid
     */
    public static boolean isPropertyIdValid(@Nullable String propertyId) {
        if (TextUtils.isEmpty(propertyId) || propertyId.length() > PROPERTY_ID_MAX_LENGTH) {
            return false;
        }
        return Pattern.matches(ALL_ID_PATTERN, propertyId);
    }

    /**
     * validate device name
     *
     * @param deviceName device name
     * @return if params are valid
     */
    public static boolean isDeviceNameValid(@Nullable String deviceName) {
        // The limit counts UTF-8 bytes, not chars. Ten CJK characters are 30 bytes and pass, while
        // eleven are 33 bytes and fail. Any characters are allowed.
        return !TextUtils.isEmpty(deviceName)
                && deviceName.getBytes(StandardCharsets.UTF_8).length <= DEVICE_NAME_MAX_LENGTH;
    }

    /**
     * validate action id
     *
     * @param actionId action Id
     * @return if params are valid
     */
    public static boolean isActionIdValid(@Nullable String actionId) {
        // Action ids share the 64-character cap of service and property ids.
        if (TextUtils.isEmpty(actionId) || actionId.length() > 64) {
            return false;
        }
        return Pattern.matches(ALL_ID_PATTERN, actionId);
    }

    /**
     * Only the value's type is checked, so a null value fails.
     */
    public static boolean isStringPropertyValid(@Nullable Property property) {
        return null != property && property.getPropertyValue() instanceof String;
    }

    public static boolean isIntPropertyValid(@Nullable Property property) {
        // Numeric values are expected as Double. A value held as Integer or Long fails this check.
        return null != property && property.getPropertyValue() instanceof Double;
    }
}
