/*
 * Collects the parts of one assistant reply in static fields through the setters.
 * reportRobotContent then packs them into a map and sends one specific event through
 * MvReportHelper, using the application context from IAssistantConfig. The fields are shared
 * process-wide, so the setters must run before the report call for the same exchange. After a
 * report, every field except the input type is cleared, and resetRobotContent clears the input
 * type as well.
 */
package com.hihonor.magicvoice.phonebase.report;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import java.util.HashMap;
import java.util.Map;

public class SpecificEventReport {
    private static final String TAG = SpecificEventReport.class.getSimpleName();
    private static final int SPECIFIC_DATA_ROBOT_CONTENT_VERSION = 1;
    public static final String INPUT_TYPE_VOICE = "1";
    public static final String INPUT_TYPE_KEYBOARD = "2";
    public static final String INPUT_TYPE_PICTURE = "3";
    public static final String INPUT_TYPE_CLICK = "4";
    private static String inputType;
    private static String asrText;
    private static String output;
    private static String broadcastOutput;
    private static String guideTextList;
    private static String websiteInfo;

    private SpecificEventReport() {
    }

    public static void setInputType(String type) {
        // Only the first non-empty type after a reset is kept. For example, a voice call followed
        // by a keyboard call leaves "1" until resetRobotContent empties inputType.
        if (TextUtils.isEmpty(inputType)) {
            inputType = type;
        }
    }

    public static void setAsrText(String text) {
        asrText = text;
    }

    public static void setOutput(String outputValue) {
        output = outputValue;
    }

    public static void setBroadcastOutput(String outputValue) {
        broadcastOutput = outputValue;
    }

    public static void setGuideTextList(String guideList) {
        guideTextList = guideList;
    }

    public static void setWebsiteInfo(String info) {
        websiteInfo = info;
    }

    public static void reportRobotContent() {
        // With both outputs empty nothing is sent, and the stored fields are not cleared either.
        if (TextUtils.isEmpty(output) && TextUtils.isEmpty(broadcastOutput)) {
            return;
        }
        Map<String, Object> specDataMap = new HashMap<>();
        specDataMap.put("inputType", inputType);
        specDataMap.put("asrtext", asrText);
        // When output is empty, broadcastOutput becomes the output, so the "output" entry is
        // non-empty from here on.
        if (TextUtils.isEmpty(output)) {
            output = broadcastOutput;
        }
        specDataMap.put("output", output);
        // broadcastOutput is added only when it differs from output. For example, an empty output
        // with a broadcast of "hi" yields output "hi" and no broadcastOutput entry.
        if (!TextUtils.isEmpty(broadcastOutput) && !broadcastOutput.equals(output)) {
            specDataMap.put("broadcastOutput", broadcastOutput);
        }
        if (!TextUtils.isEmpty(guideTextList)) {
            specDataMap.put("guideTextList", guideTextList);
        }
        if (!TextUtils.isEmpty(websiteInfo)) {
            specDataMap.put("websiteInfo", websiteInfo);
        }
        specDataMap.put("magicVoiceVersion", "8.0.1.237");
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        MvReportHelper.getInstance().reportSpecificEvent(appContext, 1020200023, 1, specDataMap);

        // inputType is deliberately left alone, so the first input type survives across reports
        // until resetRobotContent runs.
        asrText = "";
        output = "";
        broadcastOutput = "";
        guideTextList = "";
        websiteInfo = "";
    }

    /**
     * reset
     */
    public static void resetRobotContent() {
        // Emptying inputType here is what lets the next setInputType call take effect.
        inputType = "";
        asrText = "";
        output = "";
        broadcastOutput = "";
        guideTextList = "";
        websiteInfo = "";
    }
}
