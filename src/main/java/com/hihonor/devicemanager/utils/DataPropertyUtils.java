/*
 * Holds shared string and int constants: data keys, protocol names, encode-type codes and OTA
 * field names, so that every caller building or reading data spells each key the same way. Nothing
 * here has state or behaviour, and every member is a compile-time constant.
 */
package com.hihonor.devicemanager.utils;

/**
 * DataPropertyUtils
 */
public class DataPropertyUtils {
    /**
     * invalid int property value
     */
    public static final int INVALID_INT_PROPERTY_VALUE = -1;

    /**
     * These are protocol type names, and the exact letter case of "WiFi" and "BLE" is part of each
     * string, so comparisons must match it.
     */
    public static final String PROTOCOL_TYPE_OF_WIFI = "WiFi";
    public static final String PROTOCOL_TYPE_OF_BLE = "BLE";

    public static final String KEY = "key";
    /**
     * VALUE and VALUE_KEY hold the same string "value", so either constant addresses the same
     * entry.
     */
    public static final String VALUE = "value";
    public static final String DATA_KEY = "data";
    public static final String VALUE_KEY = "value";
    public static final String DESCRIPTION_KEY = "description";
    public static final String SERVICE_LIST_KEY = "serviceList";
    public static final String BLE_PAIR_INFO_KEY = "blePairInfo";

    public static final String PROPERTY_LIST_KEY = "propertyList";
    /**
     * DEV_NAME_KEY ("deviceName") and PROPERTY_DEVICE_NAME_ID ("devName") are different strings,
     * so using one in place of the other reads or writes a different entry.
     */
    public static final String DEV_NAME_KEY = "deviceName";
    public static final String DEV_ID_KEY = "devId";
    public static final String PROPERTY_DEVICE_NAME_ID = "devName";
    public static final String DEV_INFO_KEY = "deviceInfo";
    public static final String BLE_DEV_ID_KEY = "bleDevId";
    public static final String ACTION_LIST_KEY = "actionList";
    public static final String ACCESS_TYPE_KEY = "accessType";
    public static final String BASE_INFO_KEY = "baseInfo";
    public static final String NODE_ID_KEY = "nodeId";
    public static final String BT_MAC_KEY = "btMac";
    public static final String NET_INFO_KEY = "netInfo";
    public static final String CLOUD_ID_KEY = "cloudId";
    public static final String ID_KEY = "id";
    public static final String PRD_ID_KEY = "prdId";
    public static final String EVENT_LIST_KEY = "eventList";
    public static final String EVENT = "event";
    public static final String DEV_LIST_KEY = "devList";
    public static final String IN_DATA_LIST_KEY = "inDataList";
    public static final String OUT_DATA_LIST_KEY = "outDataList";
    public static final String DEV_TYPE_KEY = "devType";
    public static final String IP_KEY = "ip";
    public static final String SSID_KEY = "ssid";
    public static final String BSSID_KEY = "bssid";
    public static final String ONLINE_KEY = "online";

    public static final String WAKE_UP_KEY = "wakeupService";
    public static final String ALIAS = "alias";
    public static final String ACTION_IN_DATA = "inData";
    public static final String ACTION_OUT_DATA = "outData";
    public static final String ENCODE_TYPE_KEY = "encodeType";
    /**
     * These are codes for the ENCODE_TYPE_KEY entry, and each number must stay distinct from the
     * other two.
     */
    public static final int ENCODE_TYPE_OF_PROFILE_JSON = 0;
    public static final int ENCODE_TYPE_OF_PROFILE_TLV = 1;
    public static final int ENCODE_TYPE_OF_RAW_PROTOCOL = 2;

    /**
     * This is a method name string rather than a key, and it is spelled in snake_case, unlike the
     * camelCase keys around it.
     */
    public static final String PROPERTY_CHANGE_UPLOAD_METHOD = "report_status";

    /**
     * OTA service reserve keys
     */
    public static final String OTA_SERVICE_ID = "ota";
    /**
     * These keys are reserved for the OTA service. MCU_VERSION and the two MCU keys start with an
     * upper-case "MCU", which must be kept when matching.
     */
    public static final String UDID = "udid";
    public static final String REGISTER_ID = "registerId";
    public static final String OTA_STATUS = "otaStatus";
    public static final String OTA_PROGRESS = "otaProgress";
    public static final String OTA_NEW_VERSION = "newVersion";
    public static final String FIRMWARE_VERSION = "firmwareVersion";
    public static final String OTA_CHECK_VERSION = "checkVersion";
    public static final String OTA_CHECK_RESULT = "checkResult";
    public static final String OTA_DOWNLOAD_TIMEOUT = "downloadTimeout";
    public static final String OTA_INTRODUCTION = "introduction";
    public static final String OTA_ACTION = "otaAction";
    public static final String OTA_AUTO_SWITCH = "autoOtaSwitch";
    public static final String MCU_VERSION = "MCUVersion";
    public static final String OTA_MCU_NEW_VERSION = "MCUNewVersion";
    public static final String OTA_MCU_INTRODUCTION = "MCUIntroduction";
}
