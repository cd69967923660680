/*
 * Turns JSON command descriptions into string arrays and submits them, together with a completion
 * callback, as VassistantProcess tasks to VassistantProcessManager. The doActionWithCommand
 * overloads extract the array, optionally substitute variables, and route to performContentClick
 * or performContentClickForLearn. The Local variants then take the app context from
 * IAssistantConfig and the current component from the manager, and they swap a null callback for a
 * logging one. Control messages such as Cancel, Pause, Resume, UpdateFloatWindowRect and
 * ConfirmRunCmd are sent as single-element arrays on the same path with no callback. The remaining
 * helpers filter rects by text, compute a slide region, pick a display scale and test window
 * modes.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.util.NodeUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContentSensor 相关的utilityclass
 *
 */
public class ContentSensorUtil {
    /**
     * contentservice绑定error code
     */
    public static final int CONTENT_SERVICE_ERROR = -999;

    /**
     * vacommand成功
     */
    public static final int VACOMMAND_SUCCESS = 0;
    /**
     * vacommand失败
     */
    public static final int VACOMMAND_FAIL = -1;
    /**
     * 两个command之间的delaytime
     */
    public static final int AFTER_CMD_DELAY_TIME = 50;
    /**
     * vacommandretry
     */
    public static final int VACOMMAND_RETRY = 5;
    /**
     * vacommand begin
     */
    public static final int VACOMMAND_BEGIN = 20;
    /**
     * vacommand end
     */
    public static final int VACOMMAND_END = 21;
    /**
     * vacommand return result
     */
    public static final int VACOMMAND_RETURN_RESULT = 10;
    /**
     * vacommandcallback info
     */
    public static final int VACOMMAND_RETURN_GET_VIEW = 11;
    /**
     * vacommand 文本存在callback info
     */
    public static final int VACOMMAND_RETURN_TEXT_EXIST = 12;
    /**
     * vacommand 控件存在callback info
     */
    public static final int VACOMMAND_RETURN_VIEW_EXIST = 13;
    /**
     * 选择应用状态
     */
    public static final int VACOMMAND_NEED_CHOOSE_APP = 30;
    /**
     * 选择应用状态
     */
    public static final int VACOMMAND_HAS_CHOOSE_APP = 31;
    /**
     * 选择应用状态
     */
    public static final int VACOMMAND_CANCEL_CHOOSE_APP = 32;
    /**
     * 解析json exception
     */
    private static final String DO_ACTION_WITH_COMMAND_EXCEPTION = "doActionWithCommand Exception:";

    /**
     * vacommand string
     */
    public static final String MSG_RESULT_TEXT = "Text";

    /**
     * vacommandexact string
     */
    public static final String MSG_RESULT_TEXT_EXIST = "TargetTextRects";

    /**
     * vacommand抽象components
     */
    public static final String MSG_RESULT_VIEW_EXIST = "TargetViewRects";
    /**
     * JSON key for a command's type, used when building the Cancel command.
     */
    private static final String TYPE_TEXT = "type";

    /**
     * cmd pause action
     */
    private static final String[] COMMAND_PAUSE_ARRAY = {"{\"type\":\"Pause\"}"};
    /**
     * cmd resume action
     */
    private static final String[] COMMAND_RESUME_ARRAY = {"{\"type\":\"Resume\"}"};
    private static final String TAG = "ContentSensorUtil";
    private static boolean isBind;

    private static CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Only static members; the private constructor prevents instantiation.
     */
    private ContentSensorUtil() {
    }

    /**
     * contentsensor是否支持
     *
     * @return 是否支持
     */
    public static boolean isContentSensorSupport() {
        return isBind;
    }

    /**
     * 数组转字符串
     *
     * @param commands cmd数组
     * @return String
     */
    public static String array2String(String[] commands) {
        // Null or empty input yields "" rather than "[]".
        if (commands == null || commands.length == 0) {
            return "";
        }
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("[");
        // Every element is followed by a comma, so {"a","b"} becomes "[a,b,]"; in this class the
        // result is only written to debug logs.
        for (int i = 0; i < commands.length; i++) {
            cmdBuilder.append(commands[i]).append(",");
        }
        cmdBuilder.append("]");
        return cmdBuilder.toString();
    }

    /**
     * 获取文本包含指定string的rect
     *
     * @param comRects need find rect
     * @param subString substring
     * @return rect集合
     */
    public static ArrayList<Rect> getExactlyRects(Map<Rect, String> comRects, String subString) {
        // Always returns a list, never null; the capacity of 5 is only the initial size.
        ArrayList<Rect> rectList = new ArrayList<>(5);
        if (comRects == null || subString == null) {
            MvLog.warn(TAG, "getExactlyRects null input!");
            return rectList;
        }
        // Keeps the rects whose text contains subString, in the map's iteration order; for
        // example, with subString "Send", the text "Send message" matches. An empty subString
        // matches every entry.
        for (Map.Entry<Rect, String> rectStringEntry : comRects.entrySet()) {
            final Rect rect = rectStringEntry.getKey();
            final String text = rectStringEntry.getValue();
            MvLog.debug(TAG, "String=(" + text + "), getExactlyRects=" + rect);
            if (text.contains(subString)) {
                rectList.add(rect);
            }
        }
        return rectList;
    }

    /**
     * 获取滑动区域
     *
     * @param rect   rect
     * @param slideDirection slideDirection
     * @param appRect appRectangle
     * @return rect
     */
    public static Rect getSlideRegion(Rect rect, String slideDirection, Rect appRect) {
        // Returns null when either rect is invalid or rect is not inside appRect. Otherwise it
        // returns the strip between rect and the far edge of appRect along the slide axis.
        MvLog.debug(TAG, "slideRegionSelector : " + rect + " slideDirection : " + slideDirection);
        if (appRect == null || !NodeUtil.isRectValid(appRect)) {
            MvLog.debug(TAG, "appRect is invalid : ");
            return null;
        }

        if (rect == null || !NodeUtil.isRectValid(rect)) {
            MvLog.debug(TAG, "regionRect is invalid");
            return null;
        }
        // 判断rect是否包含在appRect内
        if (!appRect.contains(rect)) {
            MvLog.debug(TAG, "appRect is not contain regionRect");
            return null;
        }

        Rect slideRegion;
        // Example: appRect (0,0,1080,2000) and rect (100,1500,500,1700) have centerY 1600, not
        // above 1000, so the region is (100,0,500,1500), from the app top down to rect's top.
        if ("up".equals(slideDirection) || "down".equals(slideDirection)) {
            boolean isUp = rect.centerY() < appRect.centerY();
            if (!isUp) {
                slideRegion = new Rect(rect.left, appRect.top, rect.right, rect.top);
            } else {
                slideRegion = new Rect(rect.left, rect.bottom, rect.right, appRect.bottom);
            }
        } else {
            // Any direction other than "up" or "down", including null, uses the horizontal branch;
            // a rect left of centre gets the strip from its right edge to the app's right edge.
            boolean isLeft = rect.centerX() < appRect.centerX();
            if (isLeft) {
                slideRegion = new Rect(rect.right, rect.top, appRect.right, rect.bottom);
            } else {
                slideRegion = new Rect(appRect.left, rect.top, rect.left, rect.bottom);
            }
        }

        MvLog.debug(TAG, "slideRegionRect");
        return slideRegion;
    }

    /**
     * getlistitemcount
     *
     * @param listItemCount listItemCount
     * @return itemcountjson
     */
    public static String getListItemCountJson(int listItemCount) {
        // For 3 this yields {"list_item_count":3}; a JSONException yields null.
        JSONObject listItemCountJson = new JSONObject();
        try {
            listItemCountJson.put("list_item_count", listItemCount);
        } catch (JSONException e) {
            MvLog.debug(TAG, "getListItemCountJson get JSONException!");
            return null;
        }
        return listItemCountJson.toString();
    }

    /**
     * getcmd json
     *
     * @param command cmd
     * @return JSONObject
     */
    public static JSONObject getCmdJson(String command) {
        // Text that is not a JSON object yields null, so callers must check the result.
        JSONObject cmdJson = null;
        try {
            cmdJson = new JSONObject(command);
        } catch (JSONException e) {
            // command不是json格式时返回null
            MvLog.error(TAG, "getCmdJson error: JSONException");
        }
        return cmdJson;
    }

    /**
     * sleep
     *
     * @param time time
     */
    public static void sleepForTime(long time) {
        // An interrupt ends the sleep early and is only logged.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "sleepForTime get InterruptedException");
        }
    }

    /**
     * 模式scale/缩放
     *
     * @return float
     */
    public static float getScale() {
        // 显示模式为3时使用缩小的比例
        int lsScaleMode = ScreenUtil.getDisplayMode();
        // Only mode 3 gets the fixed reduced factor; every other value returns 1.0.
        if (lsScaleMode == 3) {
            return 0.77700347f;
        } else {
            return 1.0f;
        }
    }

    /**
     * doActionWithCommand
     *
     * @param cmdJson cmdJson
     * @param callback callback
     */
    public static void doActionWithCommand(JSONObject cmdJson, final ExecuteCmdCallback callback) {
        // Reads the command array from the "commands" key.
        doActionWithCommand(cmdJson, "commands", callback);
    }

    /**
     * doActionWithCommand
     *
     * @param cmdJson cmdJson
     * @param commandsKey command_key
     * @param callback callback
     */
    public static void doActionWithCommand(JSONObject cmdJson, String commandsKey,
                                           final ExecuteCmdCallback callback) {
        // If the key is missing or is not an array, JSONException is logged and nothing is
        // submitted, so the callback is never invoked.
        try {
            JSONArray cmds = cmdJson.getJSONArray(commandsKey);
            int length = cmds.length();
            String[] commands = new String[length];
            for (int i = 0; i < length; i++) {
                // Nested JSON objects are serialised to their text form, and plain strings are
                // kept as they are.
                commands[i] = cmds.get(i).toString();
            }
            MvLog.debug(TAG, "commands:" + array2String(commands));
            performContentClick(commands, callback);

        } catch (JSONException e) {
            MvLog.error(TAG, DO_ACTION_WITH_COMMAND_EXCEPTION);
        }
    }

    /**
     * doActionWithCommand
     *
     * @param commandsJson       command json
     * @param variableParameters 变量
     * @param callback callback
     * @param isLearn 是否是learn
     */
    public static void doActionWithCommand(
            JSONArray commandsJson,
            Bundle variableParameters,
            final ExecuteCmdCallback callback,
            boolean isLearn) {
        try {
            int length = commandsJson.length();
            String[] commands = new String[length];
            for (int i = 0; i < length; i++) {
                commands[i] = commandsJson.get(i).toString();
            }
            // Replaces each Bundle key found in a command with its String value; for example, key
            // "$name" with value "alpha" turns {"text":"$name"} into {"text":"alpha"}. Values that
            // are not Strings are skipped.
            if (variableParameters != null) {
                for (int i = 0; i < length; i++) {
                    // Keys are applied in keySet order, so when one key is contained in another,
                    // the result depends on which key is replaced first.
                    Set<String> keys = variableParameters.keySet();
                    for (String key : keys) {
                        if (!commands[i].contains(key)) {
                            // 当前command不包含该变量时跳过
                            continue;
                        }
                        Object obj = variableParameters.get(key);
                        if (obj instanceof String) {
                            commands[i] = commands[i].replace(key, (String) obj);
                        }
                    }
                }
            }

            // The learn path goes through performContentClickForLearn; the other path goes through
            // performContentClick with isLearn false.
            if (isLearn) {
                performContentClickForLearn(commands, callback);
            } else {
                performContentClick(commands, callback);
            }
        } catch (JSONException e) {
            MvLog.error(TAG, DO_ACTION_WITH_COMMAND_EXCEPTION);
        }
    }


    /**
     * forcestop执行action
     */
    public static void forceStopAction() {
        // Submits the single command {"type":"Cancel"} with the default logging callback.
        MvLog.debug(TAG, "forceStopAction");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE_TEXT, "Cancel");
            performContentClick(new String[]{jsonObject.toString()}, null);

        } catch (JSONException e) {
            MvLog.error(TAG, DO_ACTION_WITH_COMMAND_EXCEPTION);
        }
    }

    /**
     * 浮窗口Rectangle
     *
     * @param floatWindowRect 浮窗口Rectangle
     */
    public static void updateFloatWindowRect(Rect floatWindowRect) {
        // Example: Rect(10,20,110,220) is sent as top 20, left 10, width 100, height 200.
        MvLog.debug(TAG, "updateFloatWindowRect rectJson:" + floatWindowRect);
        try {
            JSONObject floatWindowRectJson = new JSONObject();
            floatWindowRectJson.put("type", "UpdateFloatWindowRect");
            floatWindowRectJson.put("top", floatWindowRect.top);
            floatWindowRectJson.put("left", floatWindowRect.left);
            floatWindowRectJson.put("width", floatWindowRect.width());
            floatWindowRectJson.put("height", floatWindowRect.height());
            MvLog.debug(TAG, "rectJson : " + floatWindowRectJson);
            performContentClick(new String[]{floatWindowRectJson.toString()}, null);
        } catch (JSONException e) {
            MvLog.error(TAG, "generate float window rect JSONException:");
        }
    }

    /**
     * confirm执行cmd
     */
    public static void confirmRunCmd() {
        // Submits {"type":"ConfirmRunCmd"} with no caller callback.
        MvLog.debug(TAG, "confirmRunCmd in");
        try {
            JSONObject confirmRunCmdJson = new JSONObject();
            confirmRunCmdJson.put("type", "ConfirmRunCmd");
            MvLog.debug(TAG, "confirmJson : " + confirmRunCmdJson);
            performContentClick(new String[]{confirmRunCmdJson.toString()}, null);
        } catch (JSONException e) {
            MvLog.error(TAG, "confirmRunCmd JSONException:");
        }
    }

    /**
     * perform页面action
     * <p>
     * 在本进程执行command, 另见 {@link #performContentClick(String[], ExecuteCmdCallback, boolean)}
     *
     * @param commands command
     * @param callback callback
     */
    public static void performContentClick(String[] commands, final ExecuteCmdCallback callback) {
        // This overload always submits with isLearn false.
        MvLog.debug(TAG, "performContentClick: commands size = " + commands.length);
        MvLog.debug(TAG, ("CMDS:" + array2String(commands)));
        performContentClickLocal(commands, callback, false);// 本地执行action
    }

    /**
     * perform页面actionforlearn
     *
     * @param commands command
     * @param callback callback
     * @param isLearn  isLearn
     */
    public static void performContentClick(
            String[] commands, final ExecuteCmdCallback callback, boolean isLearn) {
        // Same as the two-argument form, but passes the caller's isLearn flag through to the task.
        MvLog.debug(TAG, "performContentClick: commands size = " + commands.length);
        MvLog.debug(TAG, "performContentClick: commands = " + array2String(commands));
        performContentClickLocal(commands, callback, isLearn);// 本地执行action
    }

    /**
     * perform assistant 本进程的action
     *
     * @param commands cmd
     * @param callback cmd执行callback
     * @param isLearn  是否此时执行的learn
     */
    private static void performContentClickLocal(
            String[] commands, final ExecuteCmdCallback callback, boolean isLearn) {
        // Both the context and the target component are read when the command is submitted, not
        // when the task runs.
        Context context = IAssistantConfig.getInstance().getAppContext();
        ComponentName targetComponentName =
                VassistantProcessManager.getInstance().getCurComponentName();
        ExecuteCmdCallback cmdCallback = callback;
        // A null callback is replaced by one that only logs, so the task always receives a
        // callback.
        if (callback == null) {
            cmdCallback = (code, index, message) -> {
                MvLog.debug(
                        TAG,
                        "code is "
                                + code
                                + " index is "
                                + index
                                + " msg is "
                                + message);
            };
        }
        // Each call creates a new VassistantProcess and hands it to the manager's queue.
        VassistantProcessManager.getInstance()
                .submitTask(
                        new VassistantProcess(
                                context, targetComponentName, commands, cmdCallback, isLearn));
    }

    /**
     * perform页面actionforlearn
     *
     * @param commands command
     * @param callback callback
     */
    public static void performContentClickForLearn(
            String[] commands, final ExecuteCmdCallback callback) {
        MvLog.debug(TAG, "performContentClickForLearn: commands size = " + commands.length);
        performContentClickForLearnLocal(commands, callback);
    }

    /**
     * perform assistant 本进程的action
     *
     * @param commands cmd
     * @param callback cmd执行callback
     */
    private static void performContentClickForLearnLocal(
            String[] commands, final ExecuteCmdCallback callback) {
        // Same as performContentClickLocal except that it uses the VassistantProcess constructor
        // without the isLearn argument.
        Context context = IAssistantConfig.getInstance().getAppContext();
        ComponentName targetComponentName =
                VassistantProcessManager.getInstance().getCurComponentName();
        ExecuteCmdCallback cmdCallback = callback;
        if (callback == null) {
            cmdCallback = (code, index, message) -> {
                MvLog.debug(
                        TAG,
                        "code is "
                                + code
                                + " index is "
                                + index
                                + " msg is "
                                + message);
            };
        }
        VassistantProcessManager.getInstance()
                .submitTask(
                        new VassistantProcess(context, targetComponentName, commands, cmdCallback));
    }


    /**
     * pause current action
     */
    public static void performContentPause() {
        // Submits the shared {"type":"Pause"} array with the default logging callback.
        performContentClick(COMMAND_PAUSE_ARRAY, null /* callback */);
    }

    /**
     * resume current action
     */
    public static void performContentResume() {
        performContentClick(COMMAND_RESUME_ARRAY, null /* callback */);
    }


    /**
     * 多窗口模式
     *
     * @param windowMode window_mode
     * @return 是否多窗口模式
     */
    public static boolean isMultiWindow(int windowMode) {
        // Exactly four mode values, 100 to 103, count as multi-window; every other value is false.
        return windowMode == 102
                || windowMode == 103
                || windowMode == 100
                || windowMode == 101;
    }

    /**
     * ExecuteCmdCallback
     */
    public interface ExecuteCmdCallback {
        /**
         * ExecuteCmd结束
         *
         * @param code  error code
         * @param index index
         * @param msg   message
         */
        void onExecuteCmdEnd(int code, int index, String msg);
    }
}
