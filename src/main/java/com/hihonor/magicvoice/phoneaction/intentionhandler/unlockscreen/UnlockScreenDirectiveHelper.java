/*
 * Decides whether a dialog turn on a locked device needs an UnlockScreen directive, and builds it.
 * detectUnlockScreenDirective returns null when the keyguard is unlocked, the dialog status or
 * skill token is missing, the intent is a system exit or cancel intent, the dialog may run while
 * locked, or the turn already holds an UnlockScreen header. Otherwise it checks the locked-screen
 * whitelist and a stored call setting. It still asks for unlocking when any task carries a
 * simulating-click header. The directive is a header with a JSON payload of two response flags.
 */
package com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen;

import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_CALL;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_CALL_BACK;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_CANCEL;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_EXIT_MULTITURN;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_EXIT_ONLY;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_EXIT_VOICE_ASSISTANT;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_MEETIME_CALL;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_NAME_EXIT;
import static com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.IntentConstant.INTENT_REDIAL;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.SpeechCommons.HeaderInfo;
import com.hihonor.magicvoice.phoneaction.payload.common.DialogStatus;
import com.hihonor.magicvoice.phonebase.bean.nlp.NlpRecognizer;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * UnlockScreenDirectiveHelper
 */
public class UnlockScreenDirectiveHelper {
    private static final String TAG = "UnlockScreenDirectiveHelper";

    /**
     * Joins namespace and name into one key, e.g. "Command-SimulatingClick", so each header is
     * matched with a single set lookup.
     */
    private static final String CONNECTOR = "-";

    /**
     * Exit and cancel intents, which return null whatever the skill or tasks.
     */
    private static final Set<String> SYSTEM_INTENTS_NEED_NOT_UNLOCK = CollectionUtil.unmodifiableSet(new String[]{
            INTENT_NAME_EXIT, INTENT_CANCEL, INTENT_EXIT_VOICE_ASSISTANT, INTENT_EXIT_ONLY, INTENT_EXIT_MULTITURN});

    /**
     * Call intents that pass the whitelist only skip unlocking while the stored call setting is
     * true.
     */
    private static final Set<String> INTENTS_NOT_NEED_UNLOCK_WHEN_CALL_SWITCH_OPEN = new HashSet<>(Arrays.asList(
            INTENT_MEETIME_CALL,
            INTENT_CALL,
            INTENT_REDIAL,
            INTENT_CALL_BACK));

    private static final Set<HeaderInfo> SIMULATING_CLICK_ENUM_HEADERS = EnumSet.of(
            HeaderInfo.COMMAND_CHECK_SIMULATING_CLICK_ABILITY,
            HeaderInfo.COMMAND_START_APP_MAIN_ACTIVITY,
            HeaderInfo.COMMAND_SIMULATING_CLICK,
            HeaderInfo.USERINTERACTION_SIMULATING_CLICK_SPEAK,
            HeaderInfo.COMMAND_CLICK_SELECT_DOUBLE_OPEN,
            HeaderInfo.SIMULATINGCLICK_CHECK_PHOTO_SELECT);

    /**
     * Keys are precomputed once; the UnlockScreen entry is not among them, and
     * "SimulatingClick-CheckPhotoSelect" uses a namespace that is not one of the shared constants.
     */
    private static final Set<String> SIMULATING_CLICK_HEADERS =
            SIMULATING_CLICK_ENUM_HEADERS.stream()
                    .map(headerInfo -> headerInfo.getNamespace() + CONNECTOR + headerInfo.getName())
                    .collect(Collectors.toSet());

    /**
     * detect if need to add unlock screen header while the keyguard is locked.
     * <p>
     * No header is returned for system intents, when the dialog may run on the locked screen,
     * when an UnlockScreen header already exists, or when the intent is supported on the
     * locked screen and no simulating click task is present.
     * Otherwise needFailResp is false on the last turn and true else; needSuccessResp is always false.
     *
     * @param nlpRecognizer current nlp recognizer
     * @param dialogStatus  current skill status
     * @param taskInfos     all tasks in one turn dialog
     * @return new created UserInteraction UnlockScreen Header, or null.
     */

    public static HeaderPayload detectUnlockScreenDirective(NlpRecognizer nlpRecognizer,
                                                            DialogStatus dialogStatus,
                                                            List<HeaderPayload> taskInfos) {
        boolean isScreenLock;
        isScreenLock = ScreenUtil.isKeyguardLocked();
        // These checks come first, so a missing status or skill token never reaches the whitelist
        // lookup.
        if (!isScreenLock || dialogStatus == null || TextUtils.isEmpty(dialogStatus.getSkillToken())) {
            MvLog.info(TAG, "no need to UnlockScreen when screenLockerStatus = false");
            return null;
        }
        // A null recognizer becomes the literal "NULL", which matches no system intent; the
        // whitelist still accepts it for a skill listed with "all".
        String intent = (nlpRecognizer == null) ? "NULL" : nlpRecognizer.getIntentName();
        String skillToken = dialogStatus.getSkillToken();
        boolean isLastTurn = dialogStatus.isLastTurn();
        boolean dialogInnerScreenLockStatus = dialogStatus.isDialogInnerScreenLockStatus();

        MvLog.info(TAG,
                "skillToken:" + skillToken + ", intent:"
                        + intent + ", dialogInnerScreenLockStatus:"
                        + dialogInnerScreenLockStatus + ", isLastTurn:" + isLastTurn);

        if (isSysIntent(intent)) {
            MvLog.info(TAG, "no need unlock when intent is sys intent");
            return null;
        }

        // A dialog marked as runnable inside the locked screen never gets a directive, even for
        // intents that are not whitelisted.
        if (dialogInnerScreenLockStatus) {
            MvLog.info(TAG, "no need unlock enableLockedScreenExecute=true");
            return null;
        }

        // Keeps the turn from carrying two UnlockScreen headers.
        if (isUnlockDirectiveAlreadyExists(taskInfos)) {
            MvLog.info(TAG, "no need to add UnlockScreen again when it is already exists");
            return null;
        }
        // Even a whitelisted intent needs unlocking when any task is a simulating click; e.g. an
        // allowed intent whose tasks include a Command-SimulatingClick header still gets a
        // directive.
        if (isIntentSupportOnLockScreen(skillToken, intent) && !isSimulatingClickTask(taskInfos)) {
            MvLog.info(TAG, "no need unlock when intent is in whiteList");
            return null;
        } else {
            // On the last turn no failure response is requested; on earlier turns needFailResp is
            // true. needSuccessResp is false in both cases.
            if (isLastTurn) {
                MvLog.info(TAG, "add UnlockScreen needFailResp=false,needSuccessResp=false");
                return makeUnlockScreenDirective(false, false);
            }
            MvLog.info(TAG, "add UnlockScreen needFailResp=true, needSuccessResp=false");
            return makeUnlockScreenDirective(true, false);
        }
    }

    private static boolean isSysIntent(String intent) {
        return SYSTEM_INTENTS_NEED_NOT_UNLOCK.contains(intent);
    }

    /**
     * Compares namespace and name separately with the UnlockScreen enum entry; a null or empty
     * list counts as absent, and every task is expected to have a non-null header.
     */
    private static boolean isUnlockDirectiveAlreadyExists(List<HeaderPayload> taskInfos) {
        if (CollectionUtil.isEmpty(taskInfos)) {
            return false;
        }
        for (HeaderPayload taskInfo : taskInfos) {
            Header header = taskInfo.getHeader();
            if (HeaderInfo.USERINTERACTION_UNLOCK_SCREEN.getNamespace().equals(header.getNamespace())
                    && HeaderInfo.USERINTERACTION_UNLOCK_SCREEN.getName().equals(header.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whitelist decides first; a whitelisted call intent then takes the stored boolean, which
     * defaults to true when it was never saved.
     */
    private static boolean isIntentSupportOnLockScreen(String skillToken, String intent) {
        if (!LockedScreenSupportedIntentsManager.isSupportedIntent(skillToken, intent)) {
            return false;
        }
        if (INTENTS_NOT_NEED_UNLOCK_WHEN_CALL_SWITCH_OPEN.contains(intent)) {
            return PlatformAppMgr.Storage.APP_SHARE.getBoolean("makin_phone_calls", true);
        }
        return true;
    }

    /**
     * Builds the same namespace-name key for each task header; the first match returns true, and a
     * null or empty list returns false.
     */
    private static boolean isSimulatingClickTask(List<HeaderPayload> taskInfos) {
        if (CollectionUtil.isEmpty(taskInfos)) {
            return false;
        }
        for (HeaderPayload taskInfo : taskInfos) {
            Header header = taskInfo.getHeader();
            String headerKey = header.getNamespace() + CONNECTOR + header.getName();
            if (SIMULATING_CLICK_HEADERS.contains(headerKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * make UnlockScreen Directive.
     *
     * @param needFailResp    needFailResp
     * @param needSuccessResp needSuccessResp
     * @return returns UserInteraction UnlockScreen Header.
     */
    public static HeaderPayload makeUnlockScreenDirective(boolean needFailResp, boolean needSuccessResp) {
        // The two flags go into the payload under these property names; makeUnlockScreenDirective
        // adds nothing else to it.
        JsonObject data = new JsonObject();
        data.addProperty("needFailResponse", needFailResp);
        data.addProperty("needSuccessResponse", needSuccessResp);
        return generateUnlockScreenDirective(data);
    }

    private static HeaderPayload generateUnlockScreenDirective(JsonObject jsonObject) {
        // Each call builds a new HeaderPayload, so returned directives are never shared between
        // callers.
        HeaderPayload payload = new HeaderPayload();
        payload.setHeader(new Header("UnlockScreen", "UserInteraction"));
        Payload payloadBody = new Payload();
        payloadBody.setJsonObject(jsonObject);
        payload.setPayload(payloadBody);
        return payload;
    }
}
