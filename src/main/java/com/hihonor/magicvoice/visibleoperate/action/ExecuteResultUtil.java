/*
 * Turns a result code into a short English message and packs the code and message into a JSON
 * string. getMessage looks the code up in a fixed map. setResultMsg calls it, logs the code and
 * builds the JSON object.
 */
package com.hihonor.magicvoice.visibleoperate.action;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可看可说闭源指令执行结果消息处理类
 */
public class ExecuteResultUtil {

    private static final String TAG = "ExecuteResultUtil";

    /**
     * Holds one message for each code in ExecuteResultConstant. It is filled once by a
     * double-brace initializer, which makes an anonymous HashMap subclass, and no shown code
     * changes it after the class loads.
     */
    private static final Map<Integer, String> ERROR_CODE_MAP = new HashMap<Integer, String>() {
        {
            put(ExecuteResultConstant.ACTION_OK, "OK");
            put(ExecuteResultConstant.ACTION_INPUT_PARAM_EMPTY, "command or params is null");
            put(ExecuteResultConstant.ACTION_INPUT_PARAM_ABNORMAL, "params is not right");
            put(ExecuteResultConstant.ACTION_INPUT_COMMAND_ERROR, "command is not visible operate");
            put(ExecuteResultConstant.ACTION_MATCH_COMMAND_FAILED, "not match any known command.");
            put(ExecuteResultConstant.ERROR_UNKNOWN, "unknown error");
            put(ExecuteResultConstant.ERROR_NOT_SUPPORTED, "not support");
        }
    };

    private ExecuteResultUtil() {
        // do nothing
    }

    /**
     * 获取错误码对应描述
     *
     * @param code 错误码
     * @return 错误码描述
     */
    public static String getMessage(int code) {
        String message = ERROR_CODE_MAP.get(code);
        // A code not in the map, such as 999, falls back to the ERROR_UNKNOWN message, so the
        // result is never null.
        if (message == null) {
            message = ERROR_CODE_MAP.get(ExecuteResultConstant.ERROR_UNKNOWN);
        }
        return message;
    }

    /**
     * 组装错误码对应描述
     *
     * @param code 错误码
     * @return 错误码信息的json串
     */
    public static String setResultMsg(int code) {
        // The code is kept as given even when its message fell back, so 999 yields errorCode 999
        // with errorMsg "unknown error".
        return setResultMsg(code, getMessage(code));
    }

    private static String setResultMsg(int code, String message) {
        MvLog.info(TAG, "executeVisibleIntent: execute result code = " + code);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", code);
            jsonObject.put("errorMsg", message);
        } catch (JSONException e) {
            MvLog.error(TAG, "JSONException return failed:");
        }

        return jsonObject.toString();
    }
}
