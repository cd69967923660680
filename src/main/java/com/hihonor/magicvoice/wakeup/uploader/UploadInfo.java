/*
 * Holds device, app and request metadata plus a list of per-wakeup records, and turns them into
 * JSON for upload. toJsonObject nests each WakeUpInfo's own JSON under "wakeups" beside the
 * metadata, while getBaseUploadInfo returns only the flat metadata as a string. Each string field
 * starts as "", so an unset field is written as an empty string. A field set to null through its
 * setter is left out, because org.json's put removes a key when given a null value.
 */
package com.hihonor.magicvoice.wakeup.uploader;

import com.hihonor.magicvoice.wakeup.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒与前端算法数据
 */
public class UploadInfo {
    private static final String TAG = "UploadInfo";

    // 请求唯一ID（字符串形式）
    private String requestId = "";

    // 设备ID
    private String deviceId = "";

    // 三方设备id
    private String deviceId3rd = "";

    // 用户ID
    private String userId = "";

    // 操作系统类型
    private String osType = "";

    // 操作系统版本（如13.0）
    private String osVer = "";

    // 终端名称
    private String deviceName = "";

    // 设备类型 phone
    private String deviceType = "";

    // EMUI版本
    private String emuiVer = "";

    // rom版本
    private String romVer = "";

    // app版本号
    private String appVer = "";

    // app名称
    private String appName = "";

    // CPU型号
    private String cpuModel = "";

    // 时间戳
    private String time = "";

    // ASR结果
    private String text = "";

    // 城市
    private String city = "";

    // CPU版本
    private String cpuVer = "";

    /**
     * No default value: setWakeups must be called before toJsonObject. The loop there iterates
     * this list directly, and a null list throws a NullPointerException that the JSONException
     * handler does not catch.
     */
    private List<WakeUpInfo> wakeups;

    /**
     * The wakeup array is built before any metadata is added. A JSONException stops at the failing
     * put, and the partly filled root is still returned. Unlike getBaseUploadInfo, this method
     * writes userId but not deviceType.
     */
    public JSONObject toJsonObject() {
        JSONObject root = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (WakeUpInfo wakeup : wakeups) {
                // Each record serialises itself, and that JSON always carries an "encode" value of
                // "opus".
                JSONObject jsonObject = wakeup.toJsonObject();
                jsonArray.put(jsonObject);
            }
            root.put("requestId", requestId);
            root.put("deviceId", deviceId);
            root.put("deviceId3rd", deviceId3rd);
            root.put("userId", userId);
            root.put("osType", osType);
            root.put("osVer", osVer);
            root.put("deviceName", deviceName);
            root.put("emuiVer", emuiVer);
            root.put("romVer", romVer);
            root.put("appVer", appVer);
            root.put("appName", appName);
            root.put("cpuModel", cpuModel);
            root.put("time", time);
            root.put("text", text);
            root.put("city", city);
            root.put("cpuVer", cpuVer);
            root.put("wakeups", jsonArray);
        } catch (JSONException exception) {
            // Errors are only logged, so callers always get an object back and cannot tell whether
            // it is complete.
            Logger.error(TAG, "toJsonObject JSONException");
        }
        return root;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceId3rd(String deviceId3rd) {
        this.deviceId3rd = deviceId3rd;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmuiVer(String emuiVer) {
        this.emuiVer = emuiVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public String getRomVer() {
        return this.romVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppVer() {
        return this.appVer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCpuVer(String cpuVer) {
        this.cpuVer = cpuVer;
    }

    public void setWakeups(List<WakeUpInfo> wakeups) {
        this.wakeups = wakeups;
    }

    public List<WakeUpInfo> getWakeups() {
        return wakeups;
    }

    /**
     * 上传基础信息
     */
    public String getBaseUploadInfo() {
        // Holds the same metadata as toJsonObject but without userId or wakeups, and with
        // deviceType added. The result is returned as JSON text, not as a JSONObject.
        JSONObject object = new JSONObject();
        try {
            object.put("requestId", requestId);
            object.put("deviceId", deviceId);
            object.put("deviceId3rd", deviceId3rd);
            object.put("osType", osType);
            object.put("osVer", osVer);
            object.put("deviceName", deviceName);
            object.put("deviceType", deviceType);
            object.put("emuiVer", emuiVer);
            object.put("romVer", romVer);
            object.put("appVer", appVer);
            object.put("appName", appName);
            object.put("cpuModel", cpuModel);
            object.put("time", time);
            object.put("text", text);
            object.put("city", city);
            object.put("cpuVer", cpuVer);
        } catch (JSONException exception) {
            Logger.error(TAG, "getBaseUploadInfo JSONException");
        }
        return object.toString();
    }
}
