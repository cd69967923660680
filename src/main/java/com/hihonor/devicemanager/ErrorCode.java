package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Error Code
 *
 */
public enum ErrorCode implements Parcelable {
    /**
     * success action
     */
    SUCCESS(0, "SUCCESS"),
    /**
     * fail action
     */
    FAIL(1, "FAIL"),
    /**
     * argument is invalid
     */
    INVALID_ARGUMENT(2, "INVALID_ARGUMENT"),
    /**
     * permission denied
     */
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),
    /**
     * already has registered action
     */
    ALREADY_REGISTERED(4, "ALREADY_REGISTERED"),
    /**
     * there is no device connected
     */
    NO_DEVICE_CONNECTED_ERROR(5, "NO_DEVICE_CONNECTED_ERROR"),
    /**
     * callback is not registered
     */
    CALLBACK_NOT_REGISTERED(6, "CALLBACK_NOT_REGISTERED"),
    /**
     * remote exception
     */
    REMOTE_EXCEPTION(7, "REMOTE_EXCEPTION"),
    /**
     * there is no device exception
     */
    NO_DEVICE_EXCEPTION(8, "NO_DEVICE_EXCEPTION"),
    /**
     * Not initialized
     */
    NOT_INITIALIZED(9, "NOT_INITIALIZED"),
    /**
     * https 请求没有初始化
     */
    HTTPS_NOT_INITIALIZED(10, "HTTPS_NOT_INITIALIZED"),
    /**
     * 网络错误
     */
    NETWORK_ERROR(11, "NETWORK_ERROR"),
    /**
     * IO异常
     */
    IO_EXCEPTION(12, "IO_EXCEPTION"),
    /**
     * JSON格式错误
     */
    JSON_EXCEPTION(13, "JSON_EXCEPTION"),
    /**
     * 设备名重复
     */
    DUPLICATED_DEV_NAME(14, "DUPLICATED_DEV_NAME"),
    /**
     * 数据库异常
     */
    DATABASE_EXCEPTION(15, "DATABASE_EXCEPTION"),

    /**
     * https请求错误
     */
    HTTPS_ERROR(16, "HTTPS_ERROR"),

    /**
     * 未有设备在线
     */
    NO_DEVICE_ONLINE_ERROR(17, "NO_DEVICE_ONLINE_ERROR"),

    /**
     * 不支持的操作 unsupport operation
     */
    UNSUPPORT_ERROR(18, "UNSUPPORT_ERROR"),

    /**
     * 通信异常 communication error
     */
    COMMUNICATION_ERROR(19, "COMMUNICATION_ERROR"),

    /**
     * 通信协议错误 communication protocol error
     */
    COMMUNICATION_PROTOCOL_ERROR(20, "COMMUNICATION_PROTOCOL_ERROR"),

    /**
     * handler不存在 handler not exist error
     */
    HANDLER_NOT_EXIST_ERROR(21, "HANDLER_NOT_EXIST_ERROR"),

    /**
     * 响应超时， timeout
     */
    TIMEOUT(22, "TIMEOUT"),

    /**
     * 设备不允许单方控制 device not allow control
     */
    DEVICE_NOT_ALLOW_CONTROL_ERROR(0x30, "DEVICE_NOT_ALLOW_CONTROL_ERROR"),

    /**
     * not allow in main thread
     */
    NOT_ALLOW_IN_MAIN_THREAD_ERROR(0x31, "NOT_ALLOW_IN_MAIN_THREAD_ERROR"),

    /**
     * bleConnectionLost
     */
    BLE_CONNECTION_LOST(0x32, "BLE_CONNECTION_LOST_ERROR"),

    /**
     * product model is empty
     */
    NO_PRODUCT_MODEL(0x33, "NO_PRODUCT_MODEL"),

    /**
     * 未知错误
     */
    UNKNOWN_ERROR(0x64, "UNKNOWN_ERROR"),

    /**
     * RT过期
     */
    RT_OVERDUE(201011, "RT_OVERDUE"),

    /**
     * AccessToken失效
     */
    AT_INVALID(201013, "AT_INVALID"),

    /**
     * 取消授权失败
     */
    CANCEL_GRANT_FAILURE(202003, "CANCEL_GRANT_FAILURE"),

    /**
     * SERVICE not connected
     */
    SERVICE_NOT_CONNECT(-1, "SERVICE_NOT_CONNECT"),
    /**
     * OTA升级不可升级 软件包过大
     */
    OTA_NOT_UPGRADABLE_TOO_LARGE(1001, "OTA_NOT_UPGRADABLE_TOO_LARGE"),
    /**
     * OTA升级不可升级 版本非法
     */
    OTA_NOT_UPGRADABLE_ILLEGAL(1002, "OTA_NOT_UPGRADABLE_ILLEGAL"),
    /**
     * OTA升级不可升级 设备电量低
     */
    OTA_NOT_UPGRADABLE_LOW_POWER(1003, "OTA_NOT_UPGRADABLE_LOW_POWER"),

    /**
     * OTA升级不可升级 固件刷写失败
     */
    OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION(1004, "OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION"),
    /**
     * self register as ST device error
     */
    SELF_REGISTER_AS_ST_DEV_ERROR(3001, "SELF_REGISTER_AS_ST_DEV_ERROR"),

    /**
     * self unregister from ST device error
     */
    SELF_UNREGISTER_FROM_ST_DEV_ERROR(3002, "SELF_UNREGISTER_FROM_ST_DEV_ERROR"),

    /**
     * self register as master device error
     */
    SELF_REGISTER_AS_MASTER_DEV_ERROR(3003, "SELF_REGISTER_AS_MASTER_DEV_ERROR"),

    /**
     * self unregister from master device error
     */
    SELF_UNREGISTER_FROM_MASTER_DEV_ERROR(3004, "SELF_UNREGISTER_FROM_MASTER_DEV_ERROR"),
    /**
     * mqtt connect error
     */
    MQTT_CONNECT_ERROR(3005, "MQTT_CONNECT_ERROR");

    /**
     * Parcels carry the ordinal, not errorCode, so SERVICE_NOT_CONNECT (-1) and AT_INVALID
     * (201013) travel as their positions. Reordering or inserting constants changes what the other
     * side decodes.
     */
    public static final Parcelable.Creator<ErrorCode> CREATOR = new Parcelable.Creator<ErrorCode>() {
        @Override
        public ErrorCode createFromParcel(Parcel source) {
            // An ordinal beyond the last constant throws ArrayIndexOutOfBoundsException.
            return ErrorCode.values()[source.readInt()];
        }

        @Override
        public ErrorCode[] newArray(int size) {
            return new ErrorCode[size];
        }
    };

    /**
     * Must stay declared before the static block below. Static initializers run in text order, so
     * a later declaration would leave the map null when the block runs.
     */
    private static final Map<Integer, ErrorCode> TYPES_BY_VALUE = new HashMap<Integer, ErrorCode>();

    private int errorCode;

    private String errorMsg;

    /**
     * Codes are not contiguous: 0 to 22, then 0x30 to 0x33 (48 to 51), 0x64 (100), the 1001, 3001
     * and 201011 ranges, and -1.
     */
    ErrorCode(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    static {
        // Codes are expected to be unique. A repeated code would keep only the last constant
        // declared with it.
        for (ErrorCode type : values()) {
            TYPES_BY_VALUE.put(type.errorCode, type);
        }
    }

    /**
     * Get status
     *
     * @param errCode err code
     * @return ErrorCode error code, or UNKNOWN_ERROR if none matches
     */
    public static ErrorCode getStatus(int errCode) {
        // Codes not in the map give UNKNOWN_ERROR (0x64, i.e. 100), so a caller cannot tell an
        // unlisted code from a real 100.
        ErrorCode errorCodes = TYPES_BY_VALUE.get(errCode);
        return errorCodes == null ? ErrorCode.UNKNOWN_ERROR : errorCodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    /**
     * obtain error code
     *
     * @return error code
     */
    public int getErrorCode() {
        // Returns the code value, which differs from ordinal(). Use this value, not ordinal(), as
        // input to getStatus.
        return errorCode;
    }

    /**
     * obtain error msg
     *
     * @return error msg
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
