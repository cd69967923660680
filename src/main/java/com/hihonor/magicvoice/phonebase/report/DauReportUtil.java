/*
 * Builds a nested JSON operation record for one action type, such as ACTION_TYPE_UP_SLIDE, and
 * places it in an Intent's extras. reportActionTypeMsg first checks the network.
 * generateOperationMsg then assembles device, app and session fields. reportOperationMsg starts
 * the platform adapter if the SDK is not ready, then fills the Intent.
 */
package com.hihonor.magicvoice.phonebase.report;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * Daily Active User Report Tool Class (DAU)
 */
class DauReportUtil {
    static final String ACTION_TYPE_UP_SLIDE = "upSliding";

    private static final String TAG = DauReportUtil.class.getSimpleName();

    /**
     * Report record type identifier in DAU data
     */
    private static final int RECORD_TYPE = 494;

    private DauReportUtil() {
    }

    static void reportActionTypeMsg(String actionType) {
        // Without a network the call returns early and no message is built. Nothing is kept for a
        // later retry.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            MvLog.error(TAG, "reportOperationMsg: network unavailable");
            return;
        }
        MvLog.debug(TAG, "reportActionTypeMsg actionType=" + actionType);
        JsonObject operationMsg = generateOperationMsg(actionType);
        reportOperationMsg(operationMsg.toString());
    }

    /**
     * The software operation information structure of the upper layer application
     */
    private static JsonObject generateOperationMsg(String actionType) {
        // Resulting shape: {"operationRecord": {"recordType": 494, "xDataRecord": {clientTime,
        // deviceId, ...}}}. clientTime is in epoch milliseconds, taken at build time.
        JsonObject dauDataObj = new JsonObject();
        dauDataObj.addProperty("clientTime", System.currentTimeMillis());
        dauDataObj.addProperty("deviceId", IaUtils.getCompatUdid());
        dauDataObj.addProperty("appId", IaUtils.getAppUuid());
        dauDataObj.addProperty("sessionId", BusinessFlowId.getInstance().getSessionId());
        // Any tablet reports "PAD"; every other device reports "PHONE".
        dauDataObj.addProperty("deviceCategory", IaUtils.isTablet() ? "PAD" : "PHONE");
        // Falls back to an empty string when the product property is absent.
        dauDataObj.addProperty("deviceModel", SystemPropertiesFwk.get("ro.build.product", ""));
        dauDataObj.addProperty("packageName", IAssistantConfig.getInstance().getAppContext().getPackageName());
        dauDataObj.addProperty("actionType", actionType);

        JsonObject xDataRecordObj = new JsonObject();
        xDataRecordObj.addProperty("recordType", RECORD_TYPE);
        xDataRecordObj.add("xDataRecord", dauDataObj);

        JsonObject product = new JsonObject();
        product.add("operationRecord", xDataRecordObj);

        return product;
    }

    /**
     * Prepare the Daily Active User (DAU) report message
     */
    private static void reportOperationMsg(String msg) {
        // AppAdapter.onCreate(null) brings the SDK up before the message fields are set.
        if (!PlatformAppMgr.SDK.isSdkReady()) {
            AppAdapter.getInstance().onCreate(null);
        }
        Intent intent = new Intent();
        intent.putExtra("messageName", "operationRecordMessage");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "huaMountain");
        // The JSON arrives here as a string, already serialized by toString in
        // reportActionTypeMsg.
        intent.putExtra("OperationMsg", msg);
    }
}
