/*
 * Handles voice commands that lead the user to the tips package. manualViewMatch validates a
 * Manual payload and stores it as currentManual. It then builds a JSON result with a fixed reply
 * and hasFunNum set to true, and passes it to callBackAction. callBackAction displays and speaks
 * the reply, stores an intent for the tips package in prepareIntent and sets isJump. A later
 * CustomJump action launches prepareIntent when isJump is set and then removes the float view.
 * When no target matches, showJumpCard shows a card, and tapping it reaches manualJumpCard, which
 * opens the tips entry directly.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.manual.HivoiceToManualResult;
import com.hihonor.magicvoice.phoneaction.payload.manual.Manual;
import com.hihonor.magicvoice.phoneaction.payload.manual.ManualCard;
import com.hihonor.magicvoice.phoneaction.payload.manual.ManualCmd;
import com.hihonor.magicvoice.phoneaction.payload.manual.ManualNlpResults;
import com.hihonor.magicvoice.phoneaction.payload.manual.ManualParams;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.manual.ManualConnectionManager;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualViewActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ManualViewActionGroup";

    /**
     * Sent as the "caller" extra on intents built in jumpToTips.
     */
    private static final String INTENT_VASSISTANT_PACKAGE_NAME = "com.hihonor.magicvoice";

    // 定义一个常量代表"com.hihonor.tips"功能手册意图
    private static final String MANUAL_ENTER_APP_ACTION = "com.hihonor.tips.ACTION_VIEW_TIPS";

    /**
     * Same value as MANUAL_ENTER_APP_ACTION; jumpToTips picks it when currentManual's target is
     * "tips_app".
     */
    private static final String MANUAL_ENTER_VIEW_TIP_ACTION = "com.hihonor.tips.ACTION_VIEW_TIPS";

    private static final String MANUAL_EXTRA_TIP_ID = "extra_tips_id";

    /**
     * Fixed reply that manualViewMatch puts into both the text and the TTS field.
     */
    private static final String TTS_AND_SPEAK_TEXT =
        "\u597d\u7684\uff0c\u6211\u5e26\u4f60\u53bb\u73a9\u673a\u6280\u5de7\u770b\u770b\u5427\u3002";

    private static final String MANUAL_VIEW_KEY_TYPE_ID = "typeid";

    private static final String MANUAL_ENTER_SINGLE_TIP_ACTION = "com.hihonor.tips.ACTION_VIEW_SINGLE_TIPS";

    private static final String PRIVACY_STATEMENT = "com.hihonor.tips.ACTION_LISENCE";

    private static final String VIEW_TYPE = "robotMessage";

    private static final String KEY_RESULT_VIEW_TYPE = "viewType";

    private static final String KEY_RESULT_TTS_RESPONSE = "ttsResponse";

    private static final String KEY_RESULT_TEXT_RESPONSE = "textResponse";

    private static final String KEY_RESULT_ACTION = "action";

    private static final String KEY_RESULT_TARGET = "target";

    private static final String MANUAL_JUMP_ACTION = "com.hihonor.android.tips.ACTION_FEATURE_ID";

    private static final String MANUAL_FEATURE_ID = "featureId";

    /**
     * funNum value that getManualIntent maps to the app's entry action instead of a featureId. It
     * is also the default when a result has no funNum.
     */
    private static final String MANUAL_HOME_FUN_NUM = "HomePage";

    private static final String KEY_IS_HAS_FUN_NUM = "hasFunNum";

    private static final String KEY_MANUAL_FUN_NUM = "funNum";

    private static final long LIMIT_TIME = 15000;

    /**
     * Sent as the "type" extra on intents built in jumpToTips.
     */
    private static final int INTENT_TYPE = 21;

    private CountDownTimer countDownTimer;

    private ManualConnectionManager manualConnectionManager;

    /**
     * Set to true when the countdown finishes. From then on parseCallbackResult refuses late
     * responses.
     */
    private boolean isStayOvertimeState = false;

    /**
     * Intent prepared by callBackAction or jumpToTips and launched by customJump. Wherever isJump
     * is set to true, this field is assigned in the same branch.
     */
    private Intent prepareIntent;

    private static final String KEY_RECOGNITION_RESULT = "recognition_result";
    private static final String KEY_RECOGNITION_DOMAIN = "recognition_domain";
    /**
     * Stored by manualViewMatch. jumpToTips reads its target in the hyperlink branch, so a Manual
     * must have been matched before such a result is handled.
     */
    private Manual currentManual;
    private boolean isJump = false;

    /**
     * Checks run in order: an empty result or invalid JSON is dropped, then a response arriving
     * after timeout is refused. Only then is the timer cancelled, so onFinish cannot fire after a
     * response has been handled.
     */
    private void parseCallbackResult(Bundle bundle) {
        String manualResult = parseSettingResult(bundle);
        MvLog.debug(TAG, "parseCallbackResult:manualResult=" + manualResult);
        if (TextUtils.isEmpty(manualResult)) {
            MvLog.debug(TAG, "result is empty");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(manualResult);
        } catch (JSONException e) {
            MvLog.error(TAG, "jsonException parseCallbackResult");
        }
        if (jsonObject == null) {
            MvLog.error(TAG, "jsonObject is null");
            return;
        }
        if (isStayOvertimeState) {
            MvLog.debug(TAG, "The response msg was refused. " + manualResult);
            return;
        }
        cancelCountDownTimer();
        callBackAction(jsonObject);
    }

    /**
     * Results without a hasFunNum key go through viewType routing in jumpToTips. Results with the
     * key take the hasTips or hyperlink path. Example: manualViewMatch sends hasFunNum=true and
     * funNum "F1", so the reply is shown and spoken, prepareIntent targets featureId "F1", and the
     * view is reported.
     */
    private void callBackAction(JSONObject jsonObject) {
        String ttsReturn = jsonObject.optString(KEY_RESULT_TEXT_RESPONSE);
        String speakReturn = jsonObject.optString(KEY_RESULT_TTS_RESPONSE);
        String viewType = jsonObject.optString(KEY_RESULT_VIEW_TYPE);
        boolean hasTips = jsonObject.optBoolean(KEY_IS_HAS_FUN_NUM, false);
        // A missing funNum becomes "HomePage", which getManualIntent turns into the tips entry
        // action.
        String funNum = jsonObject.optString(KEY_MANUAL_FUN_NUM, MANUAL_HOME_FUN_NUM);
        MvLog.info(TAG, "viewType:" + viewType
                + KEY_IS_HAS_FUN_NUM + ":" + hasTips + ". " + KEY_MANUAL_FUN_NUM + ":" + funNum);
        if (!jsonObject.has(KEY_IS_HAS_FUN_NUM)) {
            // In this branch text and speech are sent only when both are non-empty; the other
            // branches send them unconditionally.
            if (!TextUtils.isEmpty(ttsReturn) && !TextUtils.isEmpty(speakReturn)) {
                ttsAndShowText(ttsReturn, speakReturn);
            }
            jumpToTips(jsonObject, viewType);
            return;
        }
        if (hasTips) {
            ttsAndShowText(ttsReturn, speakReturn);
            isJump = true;
            prepareIntent = getManualIntent(funNum);
            reportManualView(funNum);
        } else {
            // When hasFunNum is false and viewType is not "hyperlink", or the hyperlink object is
            // absent, nothing is shown and no intent is prepared.
            if (TextUtils.equals(viewType, "hyperlink")) {
                JSONObject hyperlink = jsonObject.optJSONObject(viewType);
                if (hyperlink != null) {
                    String action = hyperlink.optString(KEY_RESULT_ACTION);
                    hyperlink.optString("extra");
                    // A privacy-statement action is handled like a match and prepares the feature
                    // intent for funNum.
                    if (TextUtils.equals(PRIVACY_STATEMENT, action)) {
                        MvLog.debug(TAG, "privacy statement at the first time to Use TIPS APP");
                        ttsAndShowText(ttsReturn, speakReturn);
                        isJump = true;
                        prepareIntent = getManualIntent(funNum);
                        reportManualView(funNum);
                    } else {
                        MvLog.debug(TAG, "Not match funNum, show the card to click");
                        ttsAndShowText(ttsReturn, speakReturn);
                        showJumpCard();
                    }
                }
            }
        }
    }

    /**
     * Starts from an intent carrying the caller, type and NEW_TASK flag, then fills action and tip
     * id according to viewType.
     */
    private void jumpToTips(JSONObject jsonObject, String viewType) { // 跳转逻辑
        Intent intent = new Intent();
        intent.putExtra("caller", INTENT_VASSISTANT_PACKAGE_NAME);
        intent.putExtra("type", INTENT_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JSONObject deviceManual = jsonObject.optJSONObject(viewType);
        if ("hyperlink".equals(viewType) && deviceManual != null) {
            String target = deviceManual.optString(KEY_RESULT_TARGET);
            String action = deviceManual.optString(KEY_RESULT_ACTION);
            intent.setPackage("com.hihonor.tips");
            if (TextUtils.equals(PRIVACY_STATEMENT, action)) {
                // Uses the view-tip action when the matched target is "tips_app", otherwise the
                // single-tip action, and passes that target as the tip id.
                intent.setAction(TextUtils.equals(currentManual.getTarget(), "tips_app")
                        ? MANUAL_ENTER_VIEW_TIP_ACTION : MANUAL_ENTER_SINGLE_TIP_ACTION);
                intent.putExtra(MANUAL_EXTRA_TIP_ID, currentManual.getTarget());
            } else {
                // A hyperlink for a different target than the matched Manual clears isJump and
                // shows the click card instead. prepareIntent is left as it was.
                if (!TextUtils.equals(target, currentManual.getTarget())) {
                    isJump = false;
                    showJumpCard();
                    return;
                }
                intent.setAction(action);
                intent.putExtra(MANUAL_EXTRA_TIP_ID, target);
            }
            prepareIntent = intent;
            MvLog.debug(TAG, "start Activity by hyperlink");
            isJump = true;
            return;
        }

        if ("deviceManual".equals(viewType) && deviceManual != null) {
            String target = deviceManual.optString(KEY_RESULT_TARGET);
            String action = deviceManual.optString(KEY_RESULT_ACTION);
            // For deviceManual only the single-tip action prepares a jump; any other action
            // returns with no change.
            if (MANUAL_ENTER_SINGLE_TIP_ACTION.equals(action)) {
                intent.setPackage("com.hihonor.tips");
                intent.setAction(action);
                intent.putExtra(MANUAL_EXTRA_TIP_ID, target);
                prepareIntent = intent;
                MvLog.debug(TAG, "start Activity by deviceManual");
                isJump = true;
            }
            return;
        }
        if ("manualTips".equals(viewType)) {
            // Unlike the other branches, no package is set here, so the intent resolves by action
            // alone.
            intent.setAction(MANUAL_ENTER_APP_ACTION);
            intent.putExtra(MANUAL_EXTRA_TIP_ID, "tips_app");
            prepareIntent = intent;
            MvLog.debug(TAG, "start Activity by manualTips");
            isJump = true;

        }
    }

    private void reportManualView(String funNum) {
        // Caches typeid=funNum under the event id first, then reports the event with the same id.
        OperationReportAbility.getInstance().cacheReportData(65986, MANUAL_VIEW_KEY_TYPE_ID, funNum);
        OperationReportAbility.getInstance().reportEvent(65986);
    }


    private void showJumpCard() {
        MvLog.info(TAG, "showJumpCard");
        // Template "SingleTextCard" with title id "icon_hivoice" matches the action name
        // "SingleTextCard_icon_hivoice" that manualJumpCard handles when the card is tapped.
        DisplayCardPayload payload =
                DisplayCardBuilder.builder().setTemplateName("SingleTextCard")
                        .setCardTitle(IAssistantConfig.getInstance().getVoiceContext()
                                .getString(R.string.manual_hw_assistant_title_cn))
                        .setCardTitleId("icon_hivoice")
                        .setCardTitleImg("icon_play")
                        .addAttrMapper("textView1", "text")
                        .addDataMapper("text", IAssistantConfig.getInstance()
                                .getVoiceContext().getString(R.string.manual_click_to_tips_app))
                        .setEntryClickValue("jump")
                        .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * 点击卡片跳转玩机技巧
     *
     * @param manualCard manualCard
     * @return int
     */
    @Action(name = "SingleTextCard_icon_hivoice", nameSpace = "UiOperator")
    public int manualJumpCard(ManualCard manualCard) {
        // Records exit type "9" and a card "skip" operation before launching. It always opens the
        // tips entry, whatever funNum was matched.
        try {
            MvLog.info(TAG, "manualJumpCard:begin");
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1", "skip",
                "0", "");
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.tips");
            intent.setAction(MANUAL_ENTER_APP_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jump to tips failed");
        }
        return 0;
    }

    private void ttsAndShowText(String ttsReturn, String speakReturn) {
        // The reply is displayed before it is spoken.
        sendRobotContentToUi(ttsReturn); // 卡片展示文本
        sendTextToSpeak(speakReturn);    //tts播放
    }

    /**
     * 跳转到已准备好的玩机技巧页面
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "CustomJump", nameSpace = "Interaction")
    public int customJump(Payload payload) {
        // Acts only when a jump was prepared. The float view is removed only after startActivity
        // returns, so a missing activity leaves it in place. Returns 3 on every path.
        MvLog.debug(TAG, "jump to tips " + payload);
        try {
            if (isJump) {
                CommonOperationReport.setExitType("1");
                Context appContext = IAssistantConfig.getInstance().getAppContext();
                // Adds CLEAR_TOP to the stored intent itself; adding it again on a repeat call
                // changes nothing.
                prepareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appContext.startActivity(prepareIntent);
                removeFloatView();
            }
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jump to tips failed");
        }
        return 3;
    }

    private String generateResult(Manual manualBean) {
        ManualParams params = new ManualParams();
        if (!TextUtils.isEmpty(manualBean.getTarget())) {
            params.setTarget(manualBean.getTarget());
        }
        ManualNlpResults nlpResults = new ManualNlpResults();
        nlpResults.setParams(params);
        ManualCmd cmd = new ManualCmd();
        cmd.setNlpResults(nlpResults);
        HivoiceToManualResult hivoiceToManualResult = new HivoiceToManualResult();
        hivoiceToManualResult.setCmd(cmd);
        return GsonUtils.toJson(hivoiceToManualResult);
    }

    /**
     * Rejects a null domainCode or packageName, or a null or empty funNum. manualViewMatch then
     * returns 3 without touching any state.
     */
    private boolean isManualValid(Manual manual) {
        if (manual.getDomainCode() == null || manual.getPackageName() == null) {
            MvLog.error(TAG, "manualBean error!");
            return false;
        }
        if (manual.getFunNum() == null || manual.getFunNum().isEmpty()) {
            MvLog.error(TAG, "funNum error!");
            return false;
        }
        return true;
    }

    /**
     * 查询匹配到的操作手册
     *
     * @param manualBean Manual
     * @return int
     */
    @Action(name = "TIPS", nameSpace = "HonorApp")
    public int manualViewMatch(Manual manualBean) {
        if (!isManualValid(manualBean)) {
            return 3;
        }

        MvLog.info(TAG,
                "domaincode:" + manualBean.getDomainCode() + ". funNum:" + manualBean.getFunNum() + ".");
        // Stored before callBackAction so later hyperlink results can be compared with this
        // Manual's target.
        currentManual = manualBean;
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.putOpt(KEY_RESULT_TEXT_RESPONSE, TTS_AND_SPEAK_TEXT);
            resultJson.putOpt(KEY_RESULT_TTS_RESPONSE, TTS_AND_SPEAK_TEXT);
            resultJson.putOpt(KEY_RESULT_VIEW_TYPE, VIEW_TYPE);
            // hasFunNum=true sends callBackAction down the hasTips path, preparing the feature
            // intent for funNum.
            resultJson.putOpt(KEY_IS_HAS_FUN_NUM, true);
            resultJson.putOpt(KEY_MANUAL_FUN_NUM, manualBean.getFunNum());
        } catch (JSONException e) {
            MvLog.error(TAG, "jsonException parseCallbackResult");
        }
        callBackAction(resultJson);
        return 1;
    }

    /**
     * onFinish marks the overtime state and displays and speaks the overtime text; ticks do
     * nothing.
     */
    private CountDownTimer createCountDownTimer(long millisInFuture, long countDownInterval) {
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                MvLog.info(TAG, "mIsStayOvertimeState is: " + isStayOvertimeState);
                isStayOvertimeState = true;
                displayAndSpeakRobotContent(IAssistantConfig.getInstance().getVoiceContext()
                        .getString(R.string.manual_tips_overtime_text));
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
    }


    /**
     * "handle_result" takes precedence over "manualtip_result". A null bundle yields "". When
     * neither key has a value the result may be null, which TextUtils.isEmpty in the caller treats
     * as empty.
     */
    private String parseSettingResult(Bundle resultBundle) {
        String bundleResult = "";
        if (resultBundle != null) {
            bundleResult = resultBundle.getString("handle_result");
            if (!TextUtils.isEmpty(bundleResult)) {
                return bundleResult;
            }
            bundleResult = resultBundle.getString("manualtip_result");
            if (!TextUtils.isEmpty(bundleResult)) {
                return bundleResult;
            }
        }
        return bundleResult;
    }

    private void startCountDownTimer() {
        MvLog.debug(TAG, "startCountDownTimer()");
        // Both timer helpers do nothing while no timer has been assigned.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void cancelCountDownTimer() {
        MvLog.debug(TAG, "cancelCountDownTimer()");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private Intent getManualIntent(String funNum) {
        MvLog.debug(TAG, "getManualIntent()");
        Intent mIntent = new Intent();
        mIntent.setPackage("com.hihonor.tips");
        // "HomePage" opens the app entry; any other funNum, e.g. "F1", uses MANUAL_JUMP_ACTION
        // with featureId "F1".
        if (MANUAL_HOME_FUN_NUM.equals(funNum)) {
            mIntent.setAction(MANUAL_ENTER_APP_ACTION);
        } else {
            mIntent.setAction(MANUAL_JUMP_ACTION);
            mIntent.putExtra(MANUAL_FEATURE_ID, funNum);
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mIntent;
    }

}
