/*
 * Turns a SimulatingClickAtomCmd into an array of JSON command strings, runs them through
 * ContentSensorUtil.performContentClick, and receives the outcome in onExecuteCmdEnd, which builds
 * a ResultMsg for CmdResultProcess. initCmd runs at construction and creates an optional leading
 * package/class command followed by each atom command, with address placeholders and "para["
 * parameters filled in. mRetryTimes is used both when filling parameters and when handling
 * results. When a list result has a count of 0, the counter is increased, the commands are rebuilt
 * so each parameter uses its next value, and the commands are run again, up to three runs in
 * total.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.executor;

import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_COMPLETE_CMD;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_FAIL;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_INVALID;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_IS_MULTIWINDOW;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_NEED_CONFIRM;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_RETURN_LIST;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_RETURN_VIEW_EXIST;
import static com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.agent.ContentSensorConstant.VACOMMAND_SUCCESS;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.ContentSensorUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.CmdResultProcess;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.IntentionExecutorCallbackUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.SimulatingClickResult;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.ProfileAddress;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容感知操作指令
 *
 */

public class ContentSensorCmd extends BaseCmd implements ContentSensorUtil.ExecuteCmdCallback {
    private static final String TAG = "ContentSensorCmd";
    private static final String COMPANY_PARAM_KEY = "para[##MEMORY_COMPANY_DETAIL_ADDRESS]";
    private static final String HOME_PARAM_KEY = "para[##MEMORY_HOME_DETAIL_ADDRESS]";
    /**
     * The counter is increased before it is compared with this value. Empty list results then give
     * mRetryTimes 1 and 2, which cause re-runs, and 3, which reports the result, for three runs in
     * all.
     */
    private static final int RETRY_TIMES = 3;
    /**
     * This is the report text used for FAIL and INVALID codes in reportCmdResult.
     */
    private static final String EXECUTE_SIMULATE_COMMAND_FAILED = "2";

    /**
     * The index passed to onExecuteCmdEnd points into this array. Position 0 is the package/class
     * command when one was created, and otherwise it is the first atom command.
     */
    private String[] cmds;
    /**
     * This is the index into each parameter's paramValue array. It is increased on every
     * RETURN_LIST and is never reset within an instance.
     */
    private int mRetryTimes = 0;

    public ContentSensorCmd(SimulatingClickAtomCmd simulatingClickAtomCmd,
                            CmdResultProcess cmdResultProcess) {
        super(simulatingClickAtomCmd, cmdResultProcess);
        // Commands are built here so that executeCommand can run right after the factory creates
        // the object.
        initCmd();
    }

    /**
     * This is called again on each retry. It replaces cmds completely, so parameter values follow
     * the current mRetryTimes. getCmd() is used directly and must not return null.
     */
    private void initCmd() {
        ArrayList<JSONObject> cmd = simulatingClickAtomCmd.getCmd();
        String firstCmd = generateFirstCmd();
        List<String> firstAndCmds = new ArrayList<>(0);
        // An empty first command is skipped, so the array holds only the atom commands in that
        // case.
        if (!TextUtils.isEmpty(firstCmd)) {
            firstAndCmds.add(firstCmd);
        }
        for (int i = 0; i < cmd.size(); i++) {
            String afterParamedCmd = initCmdParam(cmd.get(i).toString());
            firstAndCmds.add(afterParamedCmd);
        }
        cmds = firstAndCmds.toArray(new String[firstAndCmds.size()]);
    }

    /**
     * The command is created only when both package and class name are non-empty, giving
     * {"packageName":…,"className":…}. Otherwise it returns "".
     */
    private String generateFirstCmd() {
        MvLog.debug(TAG, "initFirstCmd");
        String firstCmd = "";
        if (!TextUtils.isEmpty(simulatingClickAtomCmd.getPackageName())
                && !TextUtils.isEmpty(simulatingClickAtomCmd.getClassName())) {
            JsonObject jsonFirstCommand = new JsonObject();
            jsonFirstCommand.addProperty("packageName",
                    simulatingClickAtomCmd.getPackageName());
            jsonFirstCommand.addProperty("className",
                    simulatingClickAtomCmd.getClassName());
            firstCmd = jsonFirstCommand.toString();
        }
        return firstCmd;
    }

    /**
     * Fills one command string. The home placeholder is checked first, so a command with both
     * address placeholders gets only the home address. The generic parameters are then applied in
     * list order, each using the value at index mRetryTimes.
     */
    private String initCmdParam(String cmd) {
        MvLog.debug(TAG, "initCmdParam cmd = " + cmd);
        return Optional.ofNullable(cmd).map(currentCmd -> {
            String afterParamedCmd = currentCmd;
            if (afterParamedCmd.contains(HOME_PARAM_KEY)) {
                afterParamedCmd = fillParam(afterParamedCmd, HOME_PARAM_KEY,
                        ProfileUtil.getHomeAddress());
            } else if (afterParamedCmd.contains(COMPANY_PARAM_KEY)) {
                afterParamedCmd = fillParam(afterParamedCmd, COMPANY_PARAM_KEY,
                        ProfileUtil.getCompanyAddress());
            } else {
                MvLog.debug(TAG, "no PARAM_KEY param in ");
            }
            if (afterParamedCmd.contains("para[")) {
                for (JSONObject param : simulatingClickAtomCmd.getParams()) {
                    afterParamedCmd = fillParam(afterParamedCmd, param, mRetryTimes);
                }
            }
            return afterParamedCmd;
        }).orElse(cmd);
    }

    /**
     * String.replace substitutes every occurrence of the key. A null address or an empty name
     * leaves the placeholder unchanged.
     */
    private String fillParam(String cmd, String paramKey, ProfileAddress address) {
        return Optional.ofNullable(address)
                .filter(profileAddress -> !TextUtils.isEmpty(profileAddress.getName()))
                .map(profileAddress -> cmd.replace(paramKey, profileAddress.getName()))
                .orElse(cmd);
    }

    /**
     * If paramValue is ["a","b"], index 1 replaces the key with "b". Index 3 is out of range and
     * uses "a". An empty array makes optString(0) return "", which removes the key text. When
     * paramValue is absent, cmd is returned unchanged.
     */
    private String fillParam(String cmd, JSONObject param, int currentIndex) {
        String cloneCmd = Optional.ofNullable(param)
                .map(jsonObject -> jsonObject.optJSONArray("paramValue"))
                .map(jsonArray -> {
                    String retString = cmd;
                    String paramKey = param.optString("paramKey");
                    // 重试时依次取下一个参数值，超出范围时取第一个
                    if (jsonArray.length() > currentIndex && paramKey != null) {
                        retString = retString.replace(paramKey, jsonArray.optString(currentIndex));
                    } else if (paramKey != null) {
                        retString = retString.replace(paramKey, jsonArray.optString(0));
                    }
                    return retString;
                }).orElse(cmd);
        MvLog.debug(TAG, "fillParam cmd = " + cloneCmd);
        return cloneCmd;
    }

    @Override
    public void executeCommand(boolean needCheckCloud) {
        // Retries call this with false, so only the first run uses the caller's needCheckCloud
        // flag.
        ContentSensorUtil.performContentClick(cmds, this, needCheckCloud);
    }

    @Override
    public void clear() {
        // Stops whatever action ContentSensorUtil is running, through its static forceStopAction.
        ContentSensorUtil.forceStopAction();
    }

    /**
     * This callback branches on the result code. Only the list, success, view-exist and fallback
     * branches call cmdResultProcess.process. A list result that starts a retry reports nothing
     * until a later run ends.
     */
    @Override
    public void onExecuteCmdEnd(int code, int index, String bundle) {
        MvLog.info(TAG, "code = " + code + " index = " + index);
        SimulatingClickResult.ResultMsg resultMsg = new SimulatingClickResult.ResultMsg();
        resultMsg.setResultCode(code);
        if (code == VACOMMAND_RETURN_LIST) {
            mRetryTimes++;
            if (checkNeedRetrySearch(code, bundle)) {
                // Rebuilding must come before executeCommand so that the new run uses the
                // parameter values for the increased index.
                initCmd();
                executeCommand(false);
            } else {
                // The command at index decides the counting method. If it contains "itemLayout",
                // contacts are counted from list_item_content; otherwise list_item_count is read.
                int itemCounts = cmds[index].contains("itemLayout")
                        ? getContactsCount(bundle)
                        : getlistCount(bundle);
                resultMsg.setItemCounts(itemCounts);
                resultMsg.setResultCode(code);
                cmdResultProcess.process(resultMsg);
            }
        } else if (code == VACOMMAND_SUCCESS) {
            cmdResultProcess.process(resultMsg);
        }else if (code == VACOMMAND_NEED_CONFIRM || code == VACOMMAND_COMPLETE_CMD) {
            MvLog.debug(TAG, code == VACOMMAND_NEED_CONFIRM ? "VACOMMAND_NEED_CONFIRM"
                    : "VACOMMAND_COMPLETE_CMD");
            // This passes true only for COMPLETE_CMD, so NEED_CONFIRM makes the floating view
            // untouchable.
            IntentionExecutorCallbackUtil.setFloatViewTouchable(code == VACOMMAND_COMPLETE_CMD);
        } else if (code == VACOMMAND_RETURN_VIEW_EXIST) {
            JSONObject targetRect = toJsonObject(bundle);
            JSONArray targetViewRects = targetRect.optJSONArray("TargetViewRects");
            // A null or malformed bundle is turned into an empty object by toJsonObject, which
            // gives "notExist".
            String exist = targetViewRects != null && targetViewRects
                    .length() > 0 ? "exist" : "notExist";
            resultMsg.setTargetViews(exist);
            cmdResultProcess.process(resultMsg);
        } else if (code == VACOMMAND_IS_MULTIWINDOW) {
            cmdResultProcess
                    .onPreConditionCheck(VACOMMAND_IS_MULTIWINDOW);
        } else {
            // This is reached by every code not handled above. The code is reported first, and
            // then the ResultMsg is processed.
            reportCmdResult(code);
            cmdResultProcess.process(resultMsg);
        }

    }

    private void reportCmdResult(int code) {
        // For example, code 1 is reported as "1", while -1 and 3 are both reported as "2".
        if (code != VACOMMAND_INVALID && code != VACOMMAND_FAIL) {
            CommonOperationReport.setDialogResult(code + "");
        } else {
            CommonOperationReport.setDialogResult(EXECUTE_SIMULATE_COMMAND_FAILED);
        }
    }

    private boolean checkNeedRetrySearch(int resultCode, String bundle) {
        MvLog.info(TAG, "checkNeedRetrySearch");
        // A missing key or unparsable JSON makes getlistCount return 0, which counts as empty and
        // allows a retry while tries remain.
        return mRetryTimes < RETRY_TIMES && resultCode == VACOMMAND_RETURN_LIST
                && getlistCount(bundle) == 0;
    }

    /**
     * Returns the list_item_count value. It returns 0 when the key is absent or the JSON cannot be
     * parsed.
     */
    private int getlistCount(String bundle) {
        int count = 0;
        try {
            JSONObject object = new JSONObject(bundle);
            if (object.has("list_item_count")) {
                count = object.optInt("list_item_count");
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "getlistCount error");
        }
        return count;
    }

    /**
     * Never returns null. A null or invalid string gives an empty JSONObject, so callers can use
     * opt* methods without checks.
     */
    private JSONObject toJsonObject(String strInfo) {
        return Optional.ofNullable(strInfo).map(str -> {
            JSONObject cloneJsonObject;
            try {
                cloneJsonObject = new JSONObject(str);
            } catch (JSONException e) {
                cloneJsonObject = new JSONObject();
                MvLog.error(TAG, "toJsonObject error");
            }
            return cloneJsonObject;
        }).orElse(new JSONObject());
    }

    /**
     * Counts the list_item_content entries that contain "none" or lack the escaped two-character
     * marker. It returns 0 when parsing fails or the array is missing.
     */
    private int getContactsCount(String bundle) {
        int count = 0;
        int friendCounts = 0;
        JSONArray friends;
        try {
            JSONObject object = new JSONObject(bundle);
            friends = object.optJSONArray("list_item_content");
            if (friends == null) {
                return count;
            }
        } catch (JSONException e) {
            MvLog.error(TAG, "getlistCount error");
            return count;
        }
        try {
            for (int i = 0; i < friends.length(); i++) {
                String friendInfo = friends.optString(i);
                // For example, the entries "none", "A<marker>" and "B" count as 2: the first
                // contains "none", and the third lacks the marker.
                if (friendInfo.contains("none")
                        || !friendInfo.contains("\u5305\u542b")) {
                    friendCounts++;
                }
            }
            count = friendCounts;
        } catch (Exception e) {
            MvLog.error(TAG, "getlistCount error");
        }
        return count;
    }

}
