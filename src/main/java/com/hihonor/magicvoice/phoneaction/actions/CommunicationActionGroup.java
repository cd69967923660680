package com.hihonor.magicvoice.phoneaction.actions;

import android.Manifest.permission;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.ContactBean;
import com.hihonor.magicvoice.phoneaction.payload.common.SmsQueryCard;
import com.hihonor.magicvoice.phoneaction.payload.common.TextBfCard;
import com.hihonor.magicvoice.phoneaction.payload.common.TextSelectListCard;
import com.hihonor.magicvoice.phoneaction.payload.communication.CallHistory;
import com.hihonor.magicvoice.phoneaction.payload.communication.CallHistoryConfirmCard;
import com.hihonor.magicvoice.phoneaction.payload.communication.DisplayContactSearchResult;
import com.hihonor.magicvoice.phoneaction.payload.communication.GetContactInfo;
import com.hihonor.magicvoice.phoneaction.payload.communication.MsisdnResult;
import com.hihonor.magicvoice.phoneaction.payload.communication.SelectSimPreCheck;
import com.hihonor.magicvoice.phoneaction.payload.communication.SimCardExist;
import com.hihonor.magicvoice.phoneaction.payload.communication.SmsConfirmCard;
import com.hihonor.magicvoice.phoneaction.payload.communication.VoiceCall;
import com.hihonor.magicvoice.phoneaction.payload.communication.VoiceCallEmergencyCard;
import com.hihonor.magicvoice.phoneaction.payload.communication.VoiceCallSelect;
import com.hihonor.magicvoice.phoneaction.payload.communication.VoiceSms;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.CommunicationActionUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.ContactShowResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.MsisdnResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.meettime.ContactBeanToDm;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sim.SimCardShowResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sim.SimFactoryManager;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sms.SmsMessageSender;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bluetooth.BluetoothDeviceManager;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.Base64BitmapUtil;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.magicvoice.phonebase.util.PhoneUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceTelephoneManager;
import com.hihonor.magicvoice.voiceui.common.util.DismissKeyguardUtil;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class CommunicationActionGroup extends PhoneBaseActionGroup {
    /**
     * Dialog result reported by sendSms when a dual-SIM device has no optimized subscription to
     * send on; the other paths in this class report "1" or "2".
     */
    public static final String DIALOG_RESULT_SMS_ERROR = "8";
    private static final String EMERGENCY_CARD_ID = "emergencycall";
    /**
     * Action and extra of the broadcast sent once an outgoing call placed here goes off-hook; see
     * sendHandfreeStateChangedBroadCast.
     */
    private static final String HANDSFREE_STATE_CHANGED_ACTION = "com.hihonor.vdrive.action.HANDSFREE_STATE_CHANGED";
    private static final String KEY_HANDSFREE_STATE = "com.hihonor.vdrive.extra.HANDSFREE_STATE";
    private static final String SIMCARDSELECT_CARD_ID = "simcardselect";
    private static final String FUZZYCONFIRM_CARD_ID = "contact";
    private static final String TAG = "CommunicationActionGroup";
    /**
     * Length of the emergency-call countdown in seconds; with the 1000 ms interval the timer runs
     * 3000 ms before dialing.
     */
    private static final int COUNT_DOWN_TIMES_SEC = 3;
    /**
     * Values handed to reportContactCardInfo telling whether any row of the multi-contact card
     * carried the recent-call tag.
     */
    private static final String RECENT_CONTACT_DISPLAY = "1";
    private static final String RECENT_CONTACT_NO_DISPLAY = "0";
    /**
     * Written as "errorcode" into the System/ReportErrorCode voice context when contactPreCheck
     * finds a contact whose looked-up number or name is empty.
     */
    private static final int CONTACT_NAME_OR_NUMBER_NULL_ERROR_CODE = 1;
    /**
     * Milliseconds the contact list cards wait on the main handler before they are built and sent.
     */
    private static final long DELAY_IN_SCALE = 400;
    private static final String MESSAGE_SEND_CARD_ID = "messagesend";
    private static final String MESSAGE_CALL_HISTORY_CARD_ID = "callHistory";
    private static final String CALL_LOG_SUB_ID = "callLogSubId";
    private static final int COUNT_DOWN_INTERVAL_TIME_MS = 1000;
    /**
     * SIM slot positions used for tail numbers and the fallback SIM list; INVALID_PHONE_INDEX is
     * what getRecentCallNumberIndex returns when no contact has a positive call time.
     */
    private static final int SECOND_SIM_INDEX = 1;
    private static final int DEFAULT_CAPACITY_SIZE = 2;
    private static final int FIRST_SIM_INDEX = 0;
    private static final int INVALID_PHONE_INDEX = -1;
    /**
     * Fallback names for the two SIM rows when the active subscription list can't be read.
     */
    private static final String SIM_CARD_SECOND = "\u53612";
    private static final String SIM_CARD_FIRST = "\u53611";
    private static final String TEXT_SELECT_LIST_CARD = "TextSelectListCard";
    private static final String RECENT_CONTACT_CARD_DISPLAY_MOTION = "1";
    private static final String ACTION_CONTACT_TAIL_NUMBER = "ContactTailNumber";
    private static final String ACTION_GET_CALL_TIME = "getCallTime";
    /**
     * Subscription chosen by selectSimPreCheck (default sub id or the one last used for this
     * number); callNumber dials on it unless the payload names a SIM type, and -1 makes dialNumber
     * choose by itself.
     */
    private int callSubId = -1;
    /**
     * The running emergency countdown, if any; delayCallEmergency replaces it and
     * processEmergencyCard cancels it on either card click.
     */
    private CountDownTimer countDownTimer;

    /**
     * Contacts of the current selection, filled by contactPreCheck or
     * generateContactShowResultList and read by queryPhoneNumber and contactSelect; its order
     * after sorting is the order of the rows on the select card.
     */
    private List<ContactShowResult> contactShowResultList = new ArrayList<>(DEFAULT_CAPACITY_SIZE);

    /**
     * First SmsConfirm payload since clear(); edits from the SMS card change its content, and
     * SendSms reads only this object.
     */
    private VoiceSms voiceSmsPayload;

    /**
     * Whether the handsfree state broadcast still has to be sent.
     */
    private boolean isNeedSendHandFree = false;

    /**
     * Telephone manager
     */
    private VoiceTelephoneManager voiceTelephoneManager;

    /**
     * Clear data
     */
    @Override
    public void clear() {
        // super.clear() runs first, then the state this class owns is dropped so the next dialog
        // starts with no contacts, no SMS draft and no timer reference.
        MvLog.info(TAG, "clear: begin");
        super.clear();
        contactShowResultList.clear();
        voiceSmsPayload = null;
        countDownTimer = null;
    }

    /**
     * Check if the SIM card exists
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "CallCapabilityValidation", nameSpace = "Communication")
    public int checkSimCardExit(SimCardExist payload) {
        int executeCode = 0;
        MvLog.info(TAG, "checkSimCardExit:begin");
        // True when airplane mode is off; it is sent to Dm under "flightModeStatus".
        boolean isAirPlaneOff = !SimFactoryManager.getInstance().isAirPlanModeOn();
        boolean isHiCallEnable = IaUtils.isHicallEnable();
        boolean isWifiOnly = PhoneUtil.isWifiOnlyMode();
        boolean isSimCardExist = CommunicationActionUtils.checkSimCardExists(payload);
        MvLog.info(TAG,
            "isAirPlaneOff:" + isAirPlaneOff + " isHiCallEnable:"
                + isHiCallEnable + " isWifiOnly:" + isWifiOnly + "isSimCardExist:" + isSimCardExist);

        // With an error-return-code payload all four flags are always reported; otherwise
        // determineSendToDmByStatus reports only when the needed capability is missing.
        if (payload.isErrorReturnCode()) {
            sendPhoneStatusToDm(isAirPlaneOff, isSimCardExist, isWifiOnly, isHiCallEnable);
        } else {
            determineSendToDmByStatus(payload, isAirPlaneOff, isHiCallEnable, isWifiOnly, isSimCardExist);
        }
        CommonOperationReport.setDialogResult("1");

        // The result follows only the capability the intent needs: a HiCall intention returns 0
        // when HiCall is enabled and 2 otherwise, any other intention returns 0 with a SIM present
        // and 2 without, e.g. a normal call with no SIM returns 2.
        if (payload.isHiCallIntention()) {
            executeCode = isHiCallEnable ? 0 : 2;
        } else {
            executeCode = isSimCardExist ? 0 : 2;
        }
        return executeCode;
    }

    /**
     * sim card pre check
     *
     * @param payload payload
     * @return executeCode
     */
    @Action(name = "SelectSIMPreCheck", nameSpace = "Communication")
    public int selectSimPreCheck(SelectSimPreCheck payload) {
        int executeCode = 0;
        MvLog.info(TAG, "selectSimPreCheck:begin");
        // The checks run from cheapest answer to last resort; each early exit tells Dm no SIM
        // choice is needed and returns 0, and only the final case asks the user to pick a SIM and
        // returns 2.
        CommonOperationReport.setDialogResult("1");
        // A SIM already named by the user wins; nothing else is checked and callSubId is left as
        // it is.
        if (!TextUtils.isEmpty(payload.getPhoneCard())) {
            MvLog.info(TAG, "user has select sim card");
            sendSimCardStatusToDm(false, "", "");
            return executeCode;
        }
        if (!SimFactoryManager.getInstance().isDualSimEnable()) {
            MvLog.info(TAG, "is not DualSimEnable");
            sendSimCardStatusToDm(false, "", "");
            return executeCode;
        }
        // A default calling subscription set in the system is stored in callSubId so the later
        // callNumber dials on it without asking.
        int simCardSubId = SimFactoryManager.getInstance().getDefaultSubId();
        if (simCardSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            MvLog.info(TAG, "user has set DefaultSubId");
            callSubId = simCardSubId;
            sendSimCardStatusToDm(false, "", "");
            return executeCode;
        }
        String phoneNumberPayload = payload.getPhoneNumber();
        // Without a number in the payload the number is resolved from the contact ids, first
        // through contactShowResultList, then through the contacts lookup.
        String finalPhoneNumber = TextUtils.isEmpty(phoneNumberPayload)
            ? queryPhoneNumber(payload.getContactId(), payload.getPhoneNumberId()) : phoneNumberPayload;
        // Blanks are stripped before the call log lookup so a spaced number matches the same
        // number stored without spaces.
        String phoneNumber = CommunicationActionUtils.stripBlank(finalPhoneNumber);
        // The subscription used for the last outgoing call to this number is reused, so calling
        // someone again picks the same SIM without asking.
        int subId = CommunicationActionUtils.queryLastOutGoingCallUseSubId(phoneNumber);
        MvLog.info(TAG, "subId:" + subId);
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            MvLog.info(TAG, "subId is not null");
            callSubId = subId;
            sendSimCardStatusToDm(false, "", "");
            return executeCode;
        }
        // Each call re-queries the SIM list; a slot beyond the list gives an empty tail number, so
        // a single-SIM list sends "" for the second card.
        String simCardTailNumber1 = getLocalTailNumberBySimId(FIRST_SIM_INDEX);
        String simCardTailNumber2 = getLocalTailNumberBySimId(SECOND_SIM_INDEX);
        sendSimCardStatusToDm(true, simCardTailNumber1, simCardTailNumber2);
        return 2;
    }

    /**
     * show contact select list
     *
     * @param payload payload
     * @return executeCode
     */
    @Action(name = "DisplayContactSearchResult", nameSpace = "Communication")
    public int displayContactSearchResult(DisplayContactSearchResult payload) {
        // Four cases: no contacts gives 4 with dialog result "2"; yellow-page results, one contact
        // and several contacts each build their own card and report "1" even when the helper
        // returns 4.
        MvLog.info(TAG, "displayContactSearchResult: begin");
        int executeCode = 0;
        List<ContactBean> contactLists = payload.getContactList();
        if (contactLists == null || contactLists.isEmpty()) {
            MvLog.error(TAG, "contactLists size is 0");
            CommonOperationReport.setDialogResult("2");
            return 4;
        } else if (payload.isYellowPage()) {
            executeCode = queryYellowPagePhone(contactLists);
            CommonOperationReport.setDialogResult("1");
            return executeCode;
        } else if (contactLists.size() == 1) {
            executeCode = queryOneContact(contactLists.get(0));
            CommonOperationReport.setDialogResult("1");
            return executeCode;
        } else {
            executeCode = queryMulContacts(contactLists);
            CommonOperationReport.setDialogResult("1");
            return executeCode;
        }
    }

    /**
     * Query MSISDN From Dm
     *
     * @param payload MsisdnResult
     * @return executeCode
     */
    @Action(name = "DisplayMSISDN", nameSpace = "Communication")
    public int displayMsisdn(MsisdnResult payload) {
        MvLog.info(TAG, "displayMsisdn:beigin");
        // An empty list of the device's own numbers selects the Dm response with result code "1",
        // a non-empty one selects "0" and also shows the numbers; both paths return 1.
        List<ContactShowResult> contactShowResults = CommunicationActionUtils.queryNativeNumberInfo();
        if (contactShowResults.size() == 0) {
            sendRobotContentAndTtsText("1", payload.getResponses());
            CommunicationActionUtils.communicationReport("5", "7");
        } else {
            sendRobotContentAndTtsText("0", payload.getResponses());
            CommunicationActionUtils.communicationReport("5", "1");
            // isNativeNumber true makes the card show only the number and its location, with no
            // name row.
            showQueryContactInfoDelayed(contactShowResults, true, false);
        }
        CommonOperationReport.setDialogResult("1");
        return 1;
    }

    /**
     * Contact select pre check
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "ContactPreCheck", nameSpace = "Communication")
    public int contactPreCheck(VoiceCallSelect payload) {
        MvLog.info(TAG, "contactPreCheck");
        // Rebuilds contactShowResultList from the Dm contacts so VoiceCall and SelectSIMPreCheck
        // can later resolve numbers through queryPhoneNumber.
        List<ContactBean> contactLists = payload.getContactList();
        if (contactLists == null || contactLists.isEmpty()) {
            MvLog.error(TAG, "select Error: contactsFromDm is null");
            return 4;
        }
        // A previous run in the same dialog leaves entries behind; they are dropped so the list
        // holds only this payload's contacts.
        if (!contactShowResultList.isEmpty()) {
            MvLog.info(TAG, "contactPreCheck has executed");
            contactShowResultList.clear();
        }
        for (ContactBean contactBean : contactLists) {
            Map<String, String> map = CommunicationActionUtils.getPhoneNumberMapInfoById(
                contactBean.getContactId(), contactBean.getPhoneNumberId());
            // A contact whose lookup gives no map, no number or no name stops the whole check with
            // 2 and the error context; entries added for earlier contacts stay in the list.
            if (map == null || TextUtils.isEmpty(map.get("number")) || TextUtils.isEmpty(
                map.get("name"))) {
                MvLog.info(TAG, "contactPreCheck phone number or name is null");
                JsonObject context = new JsonObject();
                context.addProperty("errorcode", CONTACT_NAME_OR_NUMBER_NULL_ERROR_CODE);
                PlatformAppMgr.SDK.updateVoiceContext(
                    DialogContextUtil.buildVoiceContext("System", "ReportErrorCode", context));
                CommonOperationReport.setDialogResult("2");
                return 2;
            }
            ContactShowResult contactShowResult = new ContactShowResult();

            contactShowResult.setContactId(contactBean.getContactId());
            contactShowResult.setContactName(contactBean.getName());
            // A location of exactly "N" is stored as an empty string; every other value, including
            // null, is kept.
            String location = TextUtils.equals(map.get("location"), "N") ? "" : map.get("location");
            contactShowResult.setLocation(location);
            contactShowResult.setPhoneNumber(map.get("number"));
            // The name from the lookup map replaces the payload name set a few steps above.
            contactShowResult.setContactName(map.get("name"));
            contactShowResult.setPhoneNumberId(contactBean.getPhoneNumberId());
            String phoneNumber = map.get("number");
            Bitmap contactPhoto = CommunicationActionUtils.getContactPhoto(
                IAssistantConfig.getInstance().getAppContext(), phoneNumber);
            contactShowResult.setContactIcon(contactPhoto);
            // The last call time drives the newest-first sort in contactSelect and the recent-call
            // tag on the multi-contact card.
            long callTime = CommunicationActionUtils.queryCallTimeByPhoneNumber(phoneNumber);
            contactShowResult.setCallTime(callTime);
            contactShowResultList.add(contactShowResult);
            CommonOperationReport.setDialogResult("1");
        }
        return 0;
    }

    /**
     * Send contact tail numbers to dm
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "GetContactInfo", nameSpace = "Communication")
    public int updateTailNumber(GetContactInfo payload) {
        MvLog.info(TAG, "GetContactInfo");
        // For each contact the stored number is reduced to its tail digits and paired with its
        // last call time, then the list goes to Dm under ContactInfoResponse with the payload's
        // type, and 2 is returned.
        List<ContactBean> contactLists = payload.getDatarecord();
        if (contactLists == null || contactLists.isEmpty()) {
            MvLog.error(TAG, "GetContactInfo Error contactsFromDm is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        List<ContactBeanToDm> contactBeanToDmLists = new ArrayList<>();
        for (ContactBean contactBean : contactLists) {
            String number =
                CommunicationActionUtils.getPhoneNumberById(contactBean.getContactId(), contactBean.getPhoneNumberId());
            String tailNumber = CommunicationActionUtils.stripsLastBitsPhoneNumber(number);
            long callTime = CommunicationActionUtils.queryCallTimeByPhoneNumber(number);
            contactBeanToDmLists.add(new ContactBeanToDm(contactBean.getContactId(),
                contactBean.getPhoneNumberId(), tailNumber, callTime));
        }
        // Negating Long.compare sorts by call time descending: times 100 and 300 give compare -1,
        // negated 1, so 300 comes first. Long.compare only returns -1, 0 or 1, so the negation
        // can't overflow.
        contactBeanToDmLists.sort((lhsBean, rhsBean) -> Long.compare(lhsBean.getCallTime(), rhsBean.getCallTime()) * -1);
        sendContactTailNumberToDm(contactBeanToDmLists, payload.getType());
        CommonOperationReport.setDialogResult("1");
        return 2;
    }

    /**
     * Show contact card
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "ContactSelect", nameSpace = "Communication")
    public int contactSelect(VoiceCallSelect payload) {
        MvLog.info(TAG, "contactSelect");
        // Reuses the list built by contactPreCheck when it holds entries; only an empty list is
        // rebuilt from this payload, without the name and number checks contactPreCheck makes.
        if (payload == null) {
            MvLog.error(TAG, "contactSelect is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        if (contactShowResultList.isEmpty()) {
            MvLog.info(TAG, "contactShowResultList isEmpty");
            List<ContactBean> contactLists = payload.getContactList();
            if (contactLists == null || contactLists.isEmpty()) {
                MvLog.error(TAG, "select Error contactsFromDm is null");
                CommonOperationReport.setDialogResult("2");
                return 4;
            }
            generateContactShowResultList(contactLists);

            MvLog.info(TAG, "isSms: " + payload.isSms());
            // For SMS intents Dm also gets the tail numbers, in list order and with an empty type.
            if (payload.isSms()) {
                List<ContactBeanToDm> contactBeanToDmLists = buildContactSortBeanList();
                sendContactTailNumberToDm(contactBeanToDmLists, "");
            }
        }
        // The field list itself is shared under "contactlistkey", so later sorting or clearing of
        // the field is seen through the shared map too.
        sharedDataMap.put("contactlistkey", contactShowResultList);
        MvLog.info(TAG, "contactShowResultList size " + contactShowResultList.size());
        // One contact gets the confirm card at once; several are sorted newest-first and shown
        // after DELAY_IN_SCALE, and the row index of that card is what a later "select" click
        // refers to.
        if (contactShowResultList.size() == 1) {
            showOneContactCard(contactShowResultList.get(0));
        } else {
            contactShowResultList.sort((lhsBean, rhsBean) -> Long.compare(lhsBean.getCallTime(),
                rhsBean.getCallTime()) * -1);
            showMultiContactsCardDelayed(contactShowResultList);
        }
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 构建联系人Actshowlist
     *
     * @param contactLists 联系人信息
     */
    private void generateContactShowResultList(List<ContactBean> contactLists) {
        // Appends to contactShowResultList without clearing it; contactSelect calls this only when
        // the list is empty. A contact whose lookup returns null keeps the payload id and name but
        // gets no number, location, photo or call time.
        for (ContactBean contactBean : contactLists) {
            ContactShowResult contactShowResult = new ContactShowResult();
            contactShowResult.setContactId(contactBean.getContactId());
            contactShowResult.setContactName(contactBean.getName());
            Map<String, String> map = CommunicationActionUtils.getPhoneNumberMapInfoById(
                contactBean.getContactId(), contactBean.getPhoneNumberId());
            if (map != null) {
                // Same "N" to empty-string rule as in contactPreCheck, and the map's name again
                // replaces the payload name.
                String location = TextUtils.equals(map.get("location"), "N") ? "" : map.get("location");
                contactShowResult.setLocation(location);
                contactShowResult.setPhoneNumber(map.get("number"));
                contactShowResult.setContactName(map.get("name"));
                String phoneNumber = map.get("number");
                Bitmap contactPhoto = CommunicationActionUtils.getContactPhoto(
                    IAssistantConfig.getInstance().getAppContext(), phoneNumber);
                contactShowResult.setContactIcon(contactPhoto);
                long callTime = CommunicationActionUtils.queryCallTimeByPhoneNumber(phoneNumber);
                contactShowResult.setCallTime(callTime);
            }
            contactShowResult.setPhoneNumberId(contactBean.getPhoneNumberId());
            contactShowResultList.add(contactShowResult);
        }
    }

    /**
     * 联系人列表转为可排序对象
     *
     * @return resultList
     */
    private List<ContactBeanToDm> buildContactSortBeanList() {
        // Keeps the current order of contactShowResultList; no sort is applied here.
        List<ContactBeanToDm> contactBeanToDmLists = new ArrayList<>();
        // The third field carries the tail digits of the stored phone number of each entry.
        contactShowResultList.stream().forEach(
            contactBean -> contactBeanToDmLists.add(new ContactBeanToDm(contactBean.getContactId(),
                contactBean.getPhoneNumberId(),
                CommunicationActionUtils.stripsLastBitsPhoneNumber(contactBean.getPhoneNumber()),
                contactBean.getCallTime())));
        return contactBeanToDmLists;
    }

    /**
     * Show select card
     *
     * @param payload Payload
     * @return int
     */
    @Action(name = "SelectSIM", nameSpace = "Communication")
    public int simSelect(Payload payload) {
        MvLog.info(TAG, "simSelect: begin");
        // The payload is not read; the card lists whatever queryNativeSimCardInfo finds, or the
        // two fallback rows.
        List<SimCardShowResult> simCardShowResultList = queryNativeSimCardInfo();
        showSimSelectCard(simCardShowResultList);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * selectsimCard click
     *
     * @param payload TextSelectListCard
     * @return int
     */
    @Action(name = TEXT_SELECT_LIST_CARD + "_" + SIMCARDSELECT_CARD_ID, nameSpace = "UiOperator")
    public int processSimSelectListCard(TextSelectListCard payload) {
        // Without an index nothing is sent to recognition and 4 is returned.
        if (payload.getIndex() == null) {
            MvLog.error(TAG, "SelectCard Click Error: index is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The chosen index is put into the localized select text and fed to recognition, so Dm
        // handles the tap exactly like a spoken choice of that SIM; 2 is returned.
        String text = String.format(Locale.ROOT, context.getString(R.string.to_select_card_text),
            payload.getIndex());
        MvLog.debug(TAG, "select " + text);
        sendTextToRecognize(text);
        CommonOperationReport.cardOperationReport("1", "select", payload.getIndex(), "");
        CommonOperationReport.setDialogResult("1");
        return 2;
    }

    /**
     * Voice call action
     *
     * @param payload VoiceCall
     * @return int
     */
    @Action(name = "VoiceCall", nameSpace = "Communication")
    public int voiceCallDial(VoiceCall payload) {
        MvLog.info(TAG, "voiceCallDial: begin");
        // The report fields cached under this event are sent by dialNumber once it knows whether
        // the call was placed.
        MvReportHelper.getInstance().cacheReportData(991697034, "type", "1");
        // slotType is "1" when the number comes from contact ids, "3" for an emergency call with a
        // given number and "4" for any other given number.
        if (TextUtils.isEmpty(payload.getPhoneNumber())) {
            MvReportHelper.getInstance().cacheReportData(991697034, "slotType", "1");
            String dialContactId = payload.getContactId();
            String dialContactPhoneId = payload.getPhoneNumberId();
            // queryPhoneNumber checks contactShowResultList before the contacts lookup; the result
            // is written back into the payload, so callNumber and the emergency card see it.
            String dialNumber = queryPhoneNumber(dialContactId, dialContactPhoneId);
            payload.setPhoneNumber(dialNumber);
        } else {
            MvLog.info(TAG, "voiceCallDial.getNumber() is not empty");
            if (payload.isEmergency()) {
                MvReportHelper.getInstance().cacheReportData(991697034, "slotType",
                    "3");
            } else {
                MvReportHelper.getInstance().cacheReportData(991697034, "slotType",
                    "4");
            }
        }
        String simType = payload.getSimType();
        // choicecards is "1" when no SIM type was named and "2" when one was.
        if (TextUtils.isEmpty(simType)) {
            MvReportHelper.getInstance().cacheReportData(991697034, "choicecards", "1");
        } else {
            MvReportHelper.getInstance().cacheReportData(991697034, "choicecards", "2");
        }
        CommonOperationReport.setDialogResult("1");
        // An emergency call only starts the countdown and returns 1 right away; the voice context
        // is not cleared on this path, and the dial happens in the timer's onFinish.
        if (payload.isEmergency()) {
            delayCallEmergency(payload, simType);
            return 1;
        } else {
            // An ACTION_DIAL payload only opens the dialer with the number filled in; any other
            // action dials directly through callNumber.
            if (Intent.ACTION_DIAL.equals(payload.getAction())) {
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                    new VaMessage(VaEvent.JUMP_TO_DIAL_PACKAGE_WITH_NUMBER, payload.getPhoneNumber()));
            } else {
                callNumber(payload, simType);
            }
        }
        // Runs after both non-emergency paths, so the dialog context is cleared as soon as the
        // call or the dialer jump is started.
        PlatformAppMgr.SDK.clearContext();
        return 0;
    }

    /**
     * Show emergency card
     *
     * @param payload
     * @return int
     */
    @Action(name = "EmergencyCard", nameSpace = "Communication")
    public int showEmergencyCard(VoiceCallEmergencyCard payload) {
        MvLog.info(TAG, "showEmergencyCard");
        if (payload == null) {
            MvLog.error(TAG, "showEmergencyCard: emergencyCard is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        // The card is shown once at 3 seconds and not disabled; no timer is started here, so this
        // card does not count down on its own.
        if (TextUtils.isEmpty(payload.getPhoneNumber())) {
            MvLog.error(TAG, "showEmergencyCard: phoneNumber is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        showEmergencyCallCard(payload, COUNT_DOWN_TIMES_SEC, false);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Redial
     *
     * @param payload
     * @return int
     */
    @Action(name = "RedialVoiceCall", nameSpace = "Communication")
    public int redialCall(Payload payload) {
        MvLog.info(TAG, "redialCall:begin");
        // The number comes from sharedDataMap, put there by checkCallHistory; without it nothing
        // is dialed and 4 is returned.
        String phoneNumber = getSharedDataInDialog("#{phoneNumber}", String.class, "");
        if (TextUtils.isEmpty(phoneNumber)) {
            MvLog.info(TAG, "redialCall:executorResultDestroy");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        // The call log's subscription is reused when stored; the default -1 lets dialNumber pick
        // one by itself.
        int callLogSubId = getSharedDataInDialog(CALL_LOG_SUB_ID, int.class, -1);
        boolean needSendCallControlMessage = IaUtils.whetherNeedSendCallControlMessage(phoneNumber);
        // The call-control unit is told to start its ASR engine before dialing when IaUtils says
        // this number needs call control messages.
        if (needSendCallControlMessage) {
            VaMessageBus.postMessage(VaUnitName.CALL_CONTROL, new VaMessage(VaEvent.ASR_ENGINE_INIT));
        }
        dialNumber(phoneNumber, callLogSubId);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * CallHistoryUpload action
     *
     * @param payload payload
     * @return executeCode 0:success otherwise: fail
     */
    @Action(name = "CallHistoryUpload", nameSpace = "Communication")
    public int checkCallHistory(CallHistory payload) {
        MvLog.info(TAG, "CheckCallHistory:begin");
        String type = payload.getType();
        MvLog.info(TAG, "type is " + type);
        // Only one call log entry of the requested type is read; an absent entry or one without a
        // number counts as no history.
        Optional<ContactBean> contactBeanOptional = CommunicationActionUtils.getCallLogs(type);
        ContactBean contactBean = contactBeanOptional.orElse(null);
        if (contactBean == null || TextUtils.isEmpty(contactBean.getNumber())) {
            MvLog.info(TAG, "has not CallHistory");
            // Dm is told no history exists with an empty contact name, and 2 is returned with
            // dialog result "2".
            upLoadCallHistory(false, "");
            CommunicationActionUtils.communicationReport("1", "9");
            CommonOperationReport.setDialogResult("2");
            return 2;
        } else {
            String contactName = contactBean.getName();
            String phoneNumber = contactBean.getNumber();
            int subId = contactBean.getOneStepSubId();
            // Number, name and subscription are kept in sharedDataMap so Callback, RedialVoiceCall
            // and the history card can use them later in the dialog.
            sharedDataMap.put("#{phoneNumber}", phoneNumber);
            sharedDataMap.put("#{contactName}", contactName);
            sharedDataMap.put(CALL_LOG_SUB_ID, subId);
            upLoadCallHistory(true, contactName);
        }
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * show history call card
     *
     * @param payload payload
     * @return executeCode
     */
    @Action(name = "DisplayHistoryCallResult", nameSpace = "Communication")
    public int showHistoryCallCard(Payload payload) {
        MvLog.info(TAG, "DisplayHistoryCallResult");
        // The card is built only from sharedDataMap; when checkCallHistory stored nothing, no card
        // is sent.
        sendHistoryCallCardToUi();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * processCallHistoryConfirmCard action
     *
     * @param payload payload
     * @return int
     */
    @Action(
        name = "EditTextCard_" + MESSAGE_CALL_HISTORY_CARD_ID,
        nameSpace = "UiOperator")
    public int processCallHistoryConfirmCard(CallHistoryConfirmCard payload) {
        MvLog.info(TAG, "processCallHistoryConfirmCard:begin");
        // Every non-null payload returns 2; only a card whose title id is "callHistory" does
        // anything.
        if (payload == null) {
            MvLog.error(TAG, "processCallHistoryConfirmCard Error: callHistoryConfirmCard is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        CommonOperationReport.setDialogResult("1");
        if (TextUtils.equals(payload.getTitleId(), MESSAGE_CALL_HISTORY_CARD_ID)) {
            // A title tap leaves the assistant: the call history screen opens and the floating
            // window is removed with app exit.
            if (TextUtils.equals(payload.getClickResult(), "title")) {
                CommunicationActionUtils.jumpCallHistoryActivity(intentionExecutorCallBack);
                MvLog.info(TAG, "quitApp processCallHistoryConfirmCard");
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
            } else {
                String text = payload.getClickResult();
                MvLog.debug(TAG, "select " + text);
                // "contactClick" is mapped to the localized call label, so tapping the contact
                // acts as if the call button had been pressed.
                if (TextUtils.equals(payload.getClickResult(), "contactClick")) {
                    text = IAssistantConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.message_card_call);
                }
                sendTextToRecognize(text);
                String operation = "cancel";
                String messageCardOperation = IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.message_card_call);
                // The report says "confirm" only when the text equals the call label from the
                // voice context; any other text, such as the cancel label, reports "cancel".
                if (TextUtils.equals(messageCardOperation, text)) {
                    operation = "confirm";
                }
                CommonOperationReport.cardOperationReport(
                    "1",
                    "other", operation, "");
                return 2;
            }
        }
        return 2;
    }

    /**
     * Callback action
     *
     * @param payload payload
     * @return executeCode 0:success otherwise: fail
     */
    @Action(name = "Callback", nameSpace = "Communication")
    public int callBack(Payload payload) {
        MvLog.info(TAG, "callback:begin");
        // Same flow as redialCall: number and subscription come from sharedDataMap filled by
        // checkCallHistory, and an absent number returns 4 without dialing.
        String phoneNumber = getSharedDataInDialog("#{phoneNumber}", String.class, "");
        if (TextUtils.isEmpty(phoneNumber)) {
            MvLog.info(TAG, "callBack:executorResultDestroy");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        boolean needSendCallControlMessage = IaUtils.whetherNeedSendCallControlMessage(phoneNumber);
        if (needSendCallControlMessage) {
            VaMessageBus.postMessage(VaUnitName.CALL_CONTROL, new VaMessage(VaEvent.ASR_ENGINE_INIT));
        }
        int subId = getSharedDataInDialog(CALL_LOG_SUB_ID, int.class, -1);
        dialNumber(phoneNumber, subId);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Open call history
     *
     * @param payload
     * @return executeCode
     */
    @Action(name = "OpenCallHistory", nameSpace = "Communication")
    public int displayHistory(CallHistory payload) {
        MvLog.info(TAG, "callHistory:begin");
        // The payload's type is only logged; the dialer screen opens the same way for every type.
        CommonOperationReport.setExitType("1");
        String type = payload.getType();
        MvLog.info(TAG, "callHistory: type is " + type);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(
            PackageNameConst.PACKAGE_NAME_CONTACTS_HONOR_SYS, "com.android.contacts.activities.DialtactsActivity");
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP and
        // CLEAR_TASK make the contacts app open fresh on that screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            MvLog.error(TAG, "ActivityNotFoundException " + ex.getMessage());
        }
        sendControlMessage("REMOVE_FLOATVIEW", null);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Emergencycall Card Handle
     *
     * @param payload TextBfCard
     * @return int
     */
    @Action(name = "TextBfCard_" + EMERGENCY_CARD_ID, nameSpace = "UiOperator")
    public int processEmergencyCard(TextBfCard payload) {
        MvLog.info(TAG, "processEmergencyCard:begin TextBfCardTitleId" + payload.getTitleId());
        // Both branches stop the countdown first so the timer's onFinish can't dial a second time;
        // cancel then speaks the cancelled text, any other click dials at once.
        if (TextUtils.equals(payload.getClickResult(), "cancel")) {
            CommonOperationReport.cardOperationReport("1",
                "other", "cancel", "");
            cancelCountDownTimer();
            String robotContentStr = IAssistantConfig.getInstance()
                .getVoiceContext()
                .getString(R.string.robot_has_been_cancel);
            displayAndSpeakRobotContent(robotContentStr);
        } else {
            cancelCountDownTimer();
            // This relies on the card text being built by showEmergencyCallCard as name, one
            // space, then number. The last part is taken as the number. For example,
            // "Ambulance 120" splits to {"Ambulance", "120"} and dials "120", even when the name
            // holds spaces.
            String[] splitEmergencyContact = payload.getCallNumber().split(" ");
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1",
                "skip", "yes", "");
            // -1 lets dialNumber choose the subscription, so any SIM type of the spoken request is
            // not applied on this early dial.
            dialNumber(splitEmergencyContact[splitEmergencyContact.length - 1], -1);
        }
        CommonOperationReport.setDialogResult("1");
        return 2;
    }

    /**
     * QueryContactCard click
     *
     * @param payload TextSelectListCard
     * @return int
     */
    @Action(name = "ContactListCard_querycontact", nameSpace = "UiOperator")
    public int processQueryContactCard(TextSelectListCard payload) {
        MvLog.info(TAG, "processQueryContactCard");
        // Four click results: "title" opens contacts, "right" opens the contact's details,
        // "copyImage" copies the number and shows a toast, any other value calls the number; each
        // reports its own operation code, and all return 2.
        CommonOperationReport.setExitType("9");
        String reportClickType = "0";
        String reportOperation;
        if (TextUtils.equals(payload.getClickResult(), "title")) {
            CommunicationActionUtils.jumpContactActivity(intentionExecutorCallBack);
            MvLog.info(TAG, "quitApp processQueryContactCard");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
            reportOperation = "1";
        } else if (TextUtils.equals(payload.getClickResult(), "right")) {
            CommunicationActionUtils.jumpContactDetails(payload.getContactId(),
                intentionExecutorCallBack);
            reportClickType = "details";
            reportOperation = "1";
        } else if (TextUtils.equals(payload.getClickResult(), "copyImage")) {
            CommunicationActionUtils.clip(payload.getNumber(), IAssistantConfig.getInstance().getAppContext());
            ToastUtil.showCustomKeyguardToast(IAssistantConfig.getInstance()
                .getAppContext()
                .getString(R.string.copy_contact_success), 2000);
            reportOperation = "6";
        } else {
            boolean keyguardLocked = ScreenUtil.isKeyguardLocked();
            // "makin_phone_calls" defaults to true when not stored, so calls go ahead under the
            // keyguard unless the setting is off.
            boolean isCall = PlatformAppMgr.Storage.APP_SHARE.getBoolean("makin_phone_calls", true);
            MvLog.info(TAG, "isKeyguardLocked:" + keyguardLocked + ", canCallKeyguardLocked:" + isCall);
            // Only with the keyguard locked and calling from it not allowed is the keyguard
            // dismissed first; the call then waits for the dismiss result.
            if (keyguardLocked && !isCall) {
                waitDisMissSucceededToStartActivity(payload.getNumber());
            } else {
                jumpAndCall(payload.getNumber());
            }
            reportClickType = "confirm";
            reportOperation = "12";
        }
        CommonOperationReport.cardOperationReport(reportOperation,
            "skip", reportClickType, "");
        CommonOperationReport.setDialogResult("1");
        return 2;
    }

    private void jumpAndCall(String number) {
        // The payload holds only the number and callNumber gets an empty SIM type, so the dial
        // uses callSubId.
        VoiceCall voiceCallPayload = new VoiceCall();
        voiceCallPayload.setPhoneNumber(number);
        callNumber(voiceCallPayload, "");
    }

    private void waitDisMissSucceededToStartActivity(String number) {
        // The call is placed only after a successful dismiss; a cancelled or failed dismiss is
        // just logged and nothing is dialed.
        KeyguardJumpLinkUtil.disMissKeyguardAndStopBusiness(
            new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    MvLog.info(TAG, "onDismissSucceeded");
                    jumpAndCall(number);
                }

                @Override
                public void onDismissCancelled() {
                    MvLog.error(TAG, "onDismissCancelled");
                }

                @Override
                public void onDismissError() {
                    MvLog.error(TAG, "onDismissError");
                }
            });
    }

    /**
     * processContactCard
     *
     * @param payload textBfCard
     * @return int
     */
    @Action(
        name = "EditTextCard_" + FUZZYCONFIRM_CARD_ID,
        nameSpace = "UiOperator")
    public int processContactCard(TextBfCard payload) {
        MvLog.info(TAG, "processContactCard:begin");
        // Handles clicks on the single-contact confirm card; returns 2 for every non-null payload,
        // acting only when the title id is "contact".
        if (payload == null) {
            MvLog.error(TAG, "processContactCard Error: textBfCard is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        CommonOperationReport.setDialogResult("1");
        if (TextUtils.equals(payload.getTitleId(), FUZZYCONFIRM_CARD_ID)) {
            // A title tap opens the call history screen, as on the call history card, and leaves
            // the assistant.
            if (TextUtils.equals(payload.getClickResult(), "title")) {
                CommunicationActionUtils.jumpCallHistoryActivity(intentionExecutorCallBack);
                MvLog.info(TAG, "quitApp processContactCard jumpCallHistory");
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
            } else {
                String text = payload.getClickResult();
                MvLog.debug(TAG, "select " + text);
                // "contactClick" becomes the call label so a tap on the contact acts like the call
                // button; the text is fed to recognition and the report is "confirm" only for that
                // label.
                if (TextUtils.equals(payload.getClickResult(), "contactClick")) {
                    text = IAssistantConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.message_card_call);
                }
                sendTextToRecognize(text);
                String operation = "cancel";
                String messageCardOperation = IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.message_card_call);
                if (TextUtils.equals(messageCardOperation, text)) {
                    operation = "confirm";
                }
                CommonOperationReport.cardOperationReport(
                    "1",
                    "other", operation, "");
                return 2;
            }
        }
        return 2;
    }

    /**
     * Contact select list card click
     *
     * @param payload
     * @return int
     */
    @Action(
        name = "ContactListCard_contactselect",
        nameSpace = "UiOperator")
    public int processTextSelectListCard(TextSelectListCard payload) {
        MvLog.info(TAG, "processTextSelectListCard:begin");
        // Same flow as the SIM select card: a null index returns 4; otherwise the localized select
        // text with the index goes to recognition so Dm picks that row of the contact list.
        if (payload.getIndex() == null) {
            MvLog.error(TAG, "SelectCard Click Error: index is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        String text = String.format(Locale.ROOT, context.getString(R.string.to_select_card_text),
            payload.getIndex());
        MvLog.debug(TAG, "select " + text);
        sendTextToRecognize(text);
        CommonOperationReport.cardOperationReport("1",
            "select", payload.getIndex(), "");
        CommonOperationReport.setDialogResult("1");
        return 2;
    }

    /**
     * Show SMS confirm card
     *
     * @param payload payload
     * @return executeCode
     */
    @Action(name = "SmsConfirm", nameSpace = "Communication")
    public int showSmsConfirmCard(VoiceSms payload) {
        MvLog.info(TAG, "showSmsConfirmCard:begin");
        if (payload == null) {
            MvLog.error(TAG, "showSmsConfirmCard Error: voiceCall is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        // A missing number is filled from the contact ids before the payload may be stored.
        if (TextUtils.isEmpty(payload.getPhoneNumber())) {
            String number = CommunicationActionUtils.getPhoneNumberById(payload.getContactId(),
                payload.getPhoneNumberId());
            payload.setPhoneNumber(number);
        }
        // Only the first payload since clear() is kept; later SmsConfirm calls still show the
        // card, but built from the stored payload, so text edited on the card survives.
        if (voiceSmsPayload == null) {
            voiceSmsPayload = payload;
        }
        sendSmsCardToUi();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Send SMS
     *
     * @param payload payload
     * @return executeCode
     */
    @Action(name = "SendSms", nameSpace = "Communication")
    public int sendSms(VoiceSms payload) {
        MvLog.info(TAG, "sendSms:begin");
        // Its own payload is not read; everything comes from voiceSmsPayload, and without it 4 is
        // returned.
        if (voiceSmsPayload == null) {
            MvLog.error(TAG, "sendSms Error: voiceSmsPayload is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        // Empty content speaks the null-body text (code 3) and returns 1 without sending.
        if (TextUtils.isEmpty(voiceSmsPayload.getContent())) {
            String robotBroadcastSMSContent = getSmsErrorRobotContent(3);
            displayAndSpeakRobotContent(robotBroadcastSMSContent);
            CommonOperationReport.setDialogResult("2");
            return 1;
        }
        // On a dual-SIM device an invalid optimized subscription stops the send with the
        // no-service text (code 4); a single-SIM device sends without a subscription extra.
        int optimizedSubId = SimFactoryManager.getInstance().getOptimizedSubId();
        if (SimFactoryManager.getInstance().isDualSim()
            && optimizedSubId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            String robotBroadcastSMSContent = getSmsErrorRobotContent(4);

            displayAndSpeakRobotContent(robotBroadcastSMSContent);
            CommonOperationReport.setDialogResult(DIALOG_RESULT_SMS_ERROR);
            return 1;
        }
        // The sender reads the body, the recipient and, for dual SIM, the subscription from these
        // intent extras.
        Intent intent = new Intent();
        intent.putExtra("BODY", voiceSmsPayload.getContent());
        intent.putExtra("RECIPIENT_NUMBER", voiceSmsPayload.getPhoneNumber());
        if (SimFactoryManager.getInstance().isDualSim()) {
            intent.putExtra("RECIPIENT_SUB", optimizedSubId);
        }
        SmsMessageSender smsMessageSender = new SmsMessageSender(
            IAssistantConfig.getInstance().getAppContext());
        // The sender is destroyed from onSent or onError after the result is spoken; onDelivered
        // only logs.
        smsMessageSender.setStatusListener(new SmsMessageSender.SmsStatusListener() {
            @Override
            public void onSent() {
                MvLog.info(TAG, "onSent()");
                CommunicationActionUtils.reportCommunication("4", "1", "1");
                String robotContentStr = IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.robot_sms_has_been_sent);
                displayAndSpeakRobotContent(robotContentStr);
                smsMessageSender.destroy();
            }

            @Override
            public void onError(int errorCode) {
                MvLog.info(TAG, "onError():" + errorCode);
                CommunicationActionUtils.reportCommunication("4", "1", "7");
                String robotBroadcastSMSContent = getSmsErrorRobotContent(errorCode);
                displayAndSpeakRobotContent(robotBroadcastSMSContent);
                smsMessageSender.destroy();
            }

            @Override
            public void onDelivered() {
                MvLog.info(TAG, "onDelivered():");
            }
        });

        // Sending starts here and 1 is returned at once; the outcome reaches the user later
        // through the listener.
        smsMessageSender.sendSms(intent);
        CommonOperationReport.setDialogResult("1");
        return 1;
    }

    /**
     * Sms confirm card click
     *
     * @param payload payload
     * @return executeCode
     */
    @Action(
        name = "EditTextCard_" + MESSAGE_SEND_CARD_ID,
        nameSpace = "UiOperator")
    public int processSmsConfirmCard(SmsConfirmCard payload) {
        MvLog.info(TAG, "processSmsConfirmCard:begin");
        // Without a stored SMS payload every click returns 4 with dialog result "2".
        if (voiceSmsPayload == null) {
            MvLog.error(TAG, "processSmsConfirmCard Error: voiceSmsPayload is null");
            CommonOperationReport.setDialogResult("2");
            return 4;
        }
        CommonOperationReport.setDialogResult("1");
        if (TextUtils.equals(payload.getTitleId(), MESSAGE_SEND_CARD_ID)) {
            String clickResult = payload.getClickResult();
            MvLog.debug(TAG, "clickResult: " + clickResult);

            // "edit" only copies the card text into the stored payload and returns 2 with no
            // report, so the next send uses the edited text.
            if (TextUtils.equals(clickResult, "edit")) {
                voiceSmsPayload.setContent(payload.getText());
                return 2;
            } else if (TextUtils.equals(clickResult, "title")
                || TextUtils.equals(clickResult, "contactClick")) {
                // A title or contact tap opens the messaging app and removes the floating window
                // with app exit.
                CommunicationActionUtils.jumpMmsAPP(intentionExecutorCallBack);
                MvLog.info(TAG, "quitApp processSmsConfirmCard jumpMmsAPP");
                FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
            } else {
                String clickType = "1";
                String text = payload.getClickResult();
                MvLog.debug(TAG, "select " + text);
                // Any other click text goes to recognition, so Dm sees "send" or "cancel" like
                // speech.
                sendTextToRecognize(text);
                String operation = "cancel";
                String messageCardSend = IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.message_card_send);
                // Pressing the send label copies the card's current text into the payload and
                // reports click type "14" with "confirm"; the cancel label reports "13" with
                // "cancel"; other text reports "1" with "cancel".
                if (TextUtils.equals(messageCardSend, text)) {
                    //用户编辑
                    voiceSmsPayload.setContent(payload.getText());
                    operation = "confirm";
                    clickType = "14";
                }

                String messageCardCancel = IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.message_card_cancel);
                if (messageCardCancel.equals(text)) {
                    clickType = "13";
                }
                CommonOperationReport.cardOperationReport(
                    clickType, "other", operation, "");
                return 2;
            }
        }
        return 2;
    }

    /**
     * 紧急电话延迟拨打
     *
     * @param payload    payload
     * @param subInfoStr subInfoStr
     */
    private void delayCallEmergency(final VoiceCall payload, final String subInfoStr) {
        MvLog.info(TAG, "delayCallEmergency");
        // The new timer is built before the old one is cancelled; only the latest timer runs and
        // can dial.
        CountDownTimer timer = getCountDownTimer(COUNT_DOWN_TIMES_SEC, payload, subInfoStr);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = timer;
        countDownTimer.start();
    }

    private void determineSendToDmByStatus(final SimCardExist payload, boolean isAirPlaneOff,
        boolean isHiCallEnable, boolean isWifiOnly, boolean isSimCardExist) {
        // Only the missing capability is reported: a HiCall intention with HiCall off sends that
        // flag as false, a normal intention without a SIM sends simCardStatus false, and any other
        // case sends nothing.
        if (payload.isHiCallIntention() && !isHiCallEnable) {
            sendPhoneStatusToDm(isAirPlaneOff, isSimCardExist, isWifiOnly, false);
        } else if (!payload.isHiCallIntention() && !isSimCardExist) {
            sendPhoneStatusToDm(isAirPlaneOff, false, isWifiOnly, isHiCallEnable);
        } else {
            MvLog.info(TAG, "NOT SEND STATUS TO DM");
        }
    }

    /**
     * 紧急电话延迟拨打，循环体
     *
     * @param countDownTime 倒计时
     * @param payload       VoiceCall
     * @param subInfoStr    subInfoStr
     * @return CountDownTimer
     */
    private CountDownTimer getCountDownTimer(int countDownTime, final VoiceCall payload,
        final String subInfoStr) {
        // The card data is fixed once here; each tick and the finish reuse it with a new second
        // count.
        final VoiceCallEmergencyCard voiceCallEmergencyCard = new VoiceCallEmergencyCard();
        voiceCallEmergencyCard.setPhoneNumber(payload.getPhoneNumber());
        voiceCallEmergencyCard.setName(payload.getContactName());
        // The total time is countDownTime times 1000 ms, e.g. 3 seconds gives 3000 ms with a tick
        // every 1000 ms.
        CountDownTimer timer =
            new CountDownTimer(countDownTime * COUNT_DOWN_INTERVAL_TIME_MS,
                COUNT_DOWN_INTERVAL_TIME_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // One millisecond is taken off before integer division so an exact multiple
                    // shows the lower second: 3000 gives 2999 / 1000 = 2, 1995 gives 1.
                    int second = (int) (millisUntilFinished - 1) / COUNT_DOWN_INTERVAL_TIME_MS;
                    MvLog.info(TAG, "count down tick time: " + second);
                    showEmergencyCallCard(voiceCallEmergencyCard, second, false);
                }

                @Override
                public void onFinish() {
                    MvLog.info(TAG, "count down finished");
                    // The card is redrawn at 0 with the disable command before dialing, so its
                    // cancel image can no longer stop the call.
                    showEmergencyCallCard(voiceCallEmergencyCard, 0, true);
                    callNumber(payload, subInfoStr);
                }
            };
        return timer;
    }

    /**
     * 拨打电话。根据subInfoType找到对应的sim卡，如果没有则用默认sim卡在系统侧拨打电话
     *
     * @param columnValues VoiceCall
     * @param subInfoStr   subInfoStr
     */
    private void callNumber(final VoiceCall columnValues, final String subInfoStr) {
        MvLog.info(TAG, "callNumber ");
        if (columnValues == null) {
            MvLog.error(TAG, "callNumber dialContact is null");
            return;
        }
        // Call control may be told to init ASR before the number is checked, so this message can
        // go out even for an empty number.
        String number = columnValues.getPhoneNumber();

        boolean needSendCallControlMessage = IaUtils.whetherNeedSendCallControlMessage(number);
        if (needSendCallControlMessage) {
            VaMessageBus.postMessage(VaUnitName.CALL_CONTROL, new VaMessage(VaEvent.ASR_ENGINE_INIT));
        }
        // A non-empty SIM type picks the subscription of that card and overrides callSubId.
        int subId = callSubId;
        if (!TextUtils.isEmpty(subInfoStr)) {
            subId = SimFactoryManager.getInstance().getSubIdBySimCard(subInfoStr);
        }
        // An empty number is not dialed; the invalid-number text is both shown and spoken.
        if (TextUtils.isEmpty(number)) {
            String robotBroadcastNumberInvalid =
                IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.number_invalid_text);
            sendRobotContentToUi(robotBroadcastNumberInvalid);
            String phoneCardNumberInvalidSpeak =
                IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.number_invalid_text);
            sendTextToSpeak(phoneCardNumberInvalidSpeak);
            return;
        }
        dialNumber(number, subId);
    }

    private void dialNumber(String number, int subId) {
        MvLog.info(TAG, "dialNumber:begin");
        // The flag and the listener are set before the permission check and the call, so the
        // off-hook signal of this call can trigger the handsfree broadcast.
        isNeedSendHandFree = true;
        initTelephoneMgr();
        TelecomManager telecomManager = null;
        if (IAssistantConfig.getInstance()
            .getAppContext()
            .getSystemService(Context.TELECOM_SERVICE) instanceof TelecomManager) {
            telecomManager = (TelecomManager)
                IAssistantConfig.getInstance()
                    .getAppContext()
                    .getSystemService(Context.TELECOM_SERVICE);
        }
        if (telecomManager == null) {
            MvLog.error(TAG, "dialNumber Error: telecomManager is null!");
            return;
        }
        Bundle bundle = new Bundle();
        // The subscription extra is added only when dual SIM is enabled; a single-SIM device lets
        // the system choose.
        int simCardSubId = SimFactoryManager.getInstance().getDefaultSubId();
        MvLog.info(TAG, "defaultSubId:" + simCardSubId + "subId:" + subId);
        if (SimFactoryManager.getInstance().isDualSimEnable()) {
            // An explicit subId wins; for -1 the system default is used, and when that is also -1
            // the subscription of the last contacted call, e.g. default -1 and last call on sub 2
            // gives 2.
            if (subId == -1) {
                int lastOutcomingCallUseSubId =
                    CommunicationActionUtils.getLastContactSubId();
                bundle.putInt("subscription", simCardSubId == -1 ? lastOutcomingCallUseSubId
                    : simCardSubId);
            } else {
                bundle.putInt("subscription", subId);
            }
        }
        // Without CALL_PHONE the report closes with result "7" and no call is placed; the phone
        // listener started above stays running.
        if (ActivityCompat.checkSelfPermission(
            IAssistantConfig.getInstance().getAppContext(), permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no call phone permission");
            MvReportHelper.getInstance().cacheReportData(991697034, "result", "7");
            MvReportHelper.getInstance().reportEvent(991697034);
            return;
        }
        MvReportHelper.getInstance().cacheReportData(991697034, "result", "1");
        MvReportHelper.getInstance().reportEvent(991697034);
        // The number becomes a "tel" URI from scheme and scheme-specific part, and the bundle
        // carries the chosen subscription.
        telecomManager.placeCall(Uri.fromParts("tel", number, null), bundle);
        // Increments a counter in system secure settings once per placed call; a failed permission
        // check does not count.
        updateSystemCallTimes();
        boolean needSendCallControlMessage = IaUtils.whetherNeedSendCallControlMessage(number);
        if (needSendCallControlMessage) {
            MvLog.info(TAG, "dialNumber:begin less than 10.1");
            VaMessageBus.postMessage(VaUnitName.CALL_CONTROL, new VaMessage(VaEvent.OUTGOING_CALL));
        }
        MvLog.info(TAG, "quitApp dialNumber");
        // The assistant leaves as soon as the call is handed to the system.
        FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
    }

    private void updateSystemCallTimes() {
        // Read-modify-write of the stored count, starting from 0 when no value is stored.
        int currentTimes = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("ai_voice_system_call_times", 0);
        MvLog.info(TAG, "updateSystemCallTimes::origin value: " + currentTimes);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("ai_voice_system_call_times", currentTimes + 1);
    }

    private void upLoadCallHistory(boolean isHasHistoryCall, String contactName) {
        // Dm gets whether a history entry exists and its contact name, empty when none.
        JsonObject dmJsonObject = new JsonObject();
        dmJsonObject.addProperty("callHistoryExists", isHasHistoryCall);
        dmJsonObject.addProperty("contactName", contactName);
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext("System", "CallHistory", dmJsonObject));
    }

    /**
     * Send phone states to Dm
     *
     * @param isAirPlaneOff  isAirPlaneOff
     * @param isSimCardExist isSimCardExist
     * @param isWifiOnly     isWifiOnly
     * @param isHiCallEnable isHiCallEnable
     */
    private void sendPhoneStatusToDm(
        boolean isAirPlaneOff, boolean isSimCardExist, boolean isWifiOnly, boolean isHiCallEnable) {
        MvLog.info(TAG, "sendSimCardStatusToDm");
        // Keys read by Dm: simCardStatus, flightModeStatus (true when airplane mode is off),
        // isWifiOnly and the HiCall flag.
        JsonObject dmJsonObject = new JsonObject();
        dmJsonObject.addProperty("simCardStatus", isSimCardExist);
        dmJsonObject.addProperty("flightModeStatus", isAirPlaneOff);
        dmJsonObject.addProperty("isWifiOnly", isWifiOnly);
        dmJsonObject.addProperty("isMeetimeEnable", isHiCallEnable);
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext("System", "CallCapability", dmJsonObject));
    }

    /**
     * Send Sim card states to Dm
     *
     * @param isNeedSelectSim    is need select sim to call
     * @param simCardTailNumber1 sim card 1 tail phone number
     * @param simCardTailNumber2 sim card 2 tail phone number
     */
    private void sendSimCardStatusToDm(
        boolean isNeedSelectSim, String simCardTailNumber1, String simCardTailNumber2) {
        MvLog.info(TAG, "sendSimCardStatusToDm + isNeedSelectSIM:" + isNeedSelectSim);
        // Empty tail numbers are sent when no SIM choice is needed.
        JsonObject dmJsonObject = new JsonObject();
        dmJsonObject.addProperty("isNeedSelectSIM", isNeedSelectSim);
        dmJsonObject.addProperty("SIM1TailNumber", simCardTailNumber1);
        dmJsonObject.addProperty("SIM2TailNumber", simCardTailNumber2);
        MvLog.debug(TAG,
            "SIM1TailNumber:" + simCardTailNumber1 + "  SIM2TailNumber:" + simCardTailNumber2);
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext("Communication", "ClientCallInfo", dmJsonObject));
    }

    /**
     * Send contact numbers to Dm
     *
     * @param contactBeanToDmLists 触发向DM填充数据的联系人列表
     * @param type                 执行类型
     */
    private void sendContactTailNumberToDm(List<ContactBeanToDm> contactBeanToDmLists, String type) {
        MvLog.info(TAG, "contactBeanToDmLists:" + contactBeanToDmLists);
        JsonObject dmJsonObject = new JsonObject();
        dmJsonObject.addProperty("type", type);
        // The TypeToken keeps the element type so Gson serializes each ContactBeanToDm's fields
        // into the array sent as "datarecord", the same key GetContactInfo reads its input from.
        JsonArray jsonList = new Gson().toJsonTree(
            contactBeanToDmLists, new TypeToken<List<ContactBeanToDm>>() {
            }.getType()).getAsJsonArray();
        dmJsonObject.add("datarecord", jsonList);
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext("Communication", "ContactInfoResponse", dmJsonObject));
    }

    /**
     * get TelephoneMgr
     */
    private void initTelephoneMgr() {
        MvLog.info(TAG, "initTelephoneMgr:begin");
        // The same manager is reused and its listener replaced on every dial, so only the latest
        // call's callbacks run.
        voiceTelephoneManager = VoiceTelephoneManager.getInstance();
        voiceTelephoneManager.setMyPhoneStateListener(new VoiceTelephoneManager.MyPhoneStateListener() {
            @Override
            public void onReceiveOffhookSignal(String phoneNumber, int subId) {
                // The flag makes the handsfree broadcast go out at most once per dial.
                if (!isNeedSendHandFree) {
                    MvLog.info(TAG, "onReceiveOffhookSignal:isNeedSendHandFree false");
                    return;
                }
                // With a headset connected the broadcast is skipped unless the Bluetooth manager
                // asks for it; the flag stays set, so a later off-hook can still send it.
                if (IaUtils.isConnectedHeadSet()
                    && !BluetoothDeviceManager.getInstance().isNeedSendHandFree()) {
                    MvLog.info(TAG, "onReceiveOffhookSignal:isConnectedHeadSet");
                    return;
                }
                MvLog.info(TAG, "send handfree state");
                sendHandfreeStateChangedBroadCast();
                isNeedSendHandFree = false;
                boolean needSendCallControlMessage = IaUtils.whetherNeedSendCallControlMessage(
                    phoneNumber);
                // The listener stays on only when call control still needs the hangup event.
                if (!needSendCallControlMessage) {
                    stopPhoneListener();
                }
            }

            @Override
            public void onReceiveHangupCallSignal(String phoneNumber, int subId) {
                // Hangup always clears the flag and stops the listener, after telling call control
                // the outgoing call ended when it needs that.
                MvLog.info(TAG, "onReceiveHangupCallSignal:begin");
                boolean needSendCallControlMessage = IaUtils.whetherNeedSendCallControlMessage(
                    phoneNumber);
                if (needSendCallControlMessage) {
                    MvLog.info(TAG, "onReceiveHangupCallSignal:begin less than 10.1");
                    VaMessageBus.postMessage(VaUnitName.CALL_CONTROL,
                        new VaMessage(VaEvent.OUTGOING_CALL_END));
                }
                isNeedSendHandFree = false;
                stopPhoneListener();
            }

            @Override
            public void onReceiveIncomingCallSignal(String phoneNumber, int subId) {
                MvLog.info(TAG, "onReceiveIncomingCallSignal:begin");
            }
        });
        voiceTelephoneManager.startPhoneListener();
    }

    /**
     * send handfreeState Changed in Vdrive Broadcast
     */
    private void sendHandfreeStateChangedBroadCast() {
        Intent intent = new Intent();
        // The broadcast carries state 1, is limited to the telecom server package and reaches only
        // receivers holding the named permission.
        intent.setAction(HANDSFREE_STATE_CHANGED_ACTION);
        final int handfreeState = 1;
        intent.putExtra(KEY_HANDSFREE_STATE, handfreeState);
        intent.setPackage("com.android.server.telecom");
        IAssistantConfig.getInstance()
            .getAppContext()
            .sendBroadcast(intent, "com.hihonor.vdrive.permission.HANDSFREE_STATE_CHANGED");
    }

    /**
     * destroy telephone manager
     */
    private void stopPhoneListener() {
        MvLog.info(TAG, "stopPhoneListener.");
        // The null check makes a second call a no-op, e.g. a hangup after off-hook already stopped
        // the listener.
        if (voiceTelephoneManager != null) {
            voiceTelephoneManager.stopPhoneListener();
            voiceTelephoneManager = null;
            VoiceTelephoneManager.destroyVoiceTelephoneManager();
        }
    }

    /**
     * 取消紧急电话的倒计时
     */
    private void cancelCountDownTimer() {
        MvLog.debug(TAG, "cancel emergency call count down");
        // Nulling the field after cancel keeps a later cancel from acting on a finished timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 发SMS事件到UI层
     */
    private void sendSmsCardToUi() {
        MvLog.info(TAG, "sendSmsCardToUi:");
        if (voiceSmsPayload == null) {
            MvLog.error(TAG, "sendSmsCardToUi Error: voiceSmsPayload is null");
            return;
        }
        // With a contact name the card shows name and number; without one the number goes into the
        // name field and the number field is null, e.g. name "" and number "123" show "123" once.
        String number = voiceSmsPayload.getPhoneNumber();
        String name = voiceSmsPayload.getContactName();
        // Without a contact name the number is shown in the name field
        String emptyFlag = number;
        if (TextUtils.isEmpty(name)) {
            number = null;
        } else {
            emptyFlag = name;
        }
        Context context = IAssistantConfig.getInstance().getVoiceContext();
        // Location and photo always use the stored full number, not the value shown on the card.
        String location = CommunicationActionUtils.getGeoNumLocation(context, voiceSmsPayload.getPhoneNumber());
        Bitmap imageBitmap = CommunicationActionUtils.getContactPhoto(context, voiceSmsPayload.getPhoneNumber());
        // "edit" as the entry click value sends a text tap to processSmsConfirmCard as an "edit"
        // click, and "isCanEdit" true lets the text be changed.
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName("EditTextCard")
                .setReportCardType("5")
                .setCardTitle(context.getString(R.string.message_card_title))
                .setCardTitleId(MESSAGE_SEND_CARD_ID)
                .setCardTitleImg("package:com.hihonor.mms")
                .setEntryClickValue("edit")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "number")
                .addAttrMapper("textView3", "cancel")
                .addAttrMapper("textView4", "send")
                .addAttrMapper("textView5", "location")
                .addAttrMapper("textView6", "text");
        builder.addDataMapper("name", emptyFlag);
        builder.addDataMapper("number", number);
        builder.addDataMapper("text", voiceSmsPayload.getContent())
                .addDataMapper("cancel", context.getString(R.string.message_card_cancel))
                .addDataMapper("send", context.getString(R.string.message_card_send))
                .addDataMapper("location", location).addDataMapper("isCanEdit", "true")
                .addPicList(Base64BitmapUtil.bitmapToBase64(imageBitmap));
        DisplayCardPayload payload = builder.build();
        // The bitmap is recycled only after it was encoded into the payload.
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * 发Call history事件到UI层
     */
    private void sendHistoryCallCardToUi() {
        MvLog.info(TAG, "sendSmsCardToUi:");
        if (sharedDataMap == null) {
            MvLog.error(TAG, "sendHistoryCallCardToUi Error: sharedDataMap is null");
            return;
        }
        Context context = IAssistantConfig.getInstance().getVoiceContext();
        String number = "";
        String rawNumber = "";
        // Values are read only when they are Strings; any other type leaves the field empty.
        if (sharedDataMap.get("#{phoneNumber}") instanceof String) {
            number = (String) sharedDataMap.get("#{phoneNumber}");
            rawNumber = number;
            // Under the keyguard only the shown number is masked; the location and photo lookups
            // below use the full number.
            if (KeyguardUtil.isKeyguardLocked()) {
                number = CommunicationActionUtils.maskPhoneNumber(number);
            }
        }
        String name = "";
        if (sharedDataMap.get("#{contactName}") instanceof String) {
            name = (String) sharedDataMap.get("#{contactName}");
        }
        // With neither a name nor a number no card is sent.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(number)) {
            return;
        }
        String location = CommunicationActionUtils.getGeoNumLocation(context, rawNumber);
        Bitmap imageBitmap = CommunicationActionUtils.getContactPhoto(context, rawNumber);
        // Without a name the name field shows the possibly masked number and the number field is
        // blanked, so the number appears once.
        String emptyFlag = TextUtils.isEmpty(name) ? number : name;
        number = !TextUtils.isEmpty(name) ? number : "";
        // The title id "callHistory" routes clicks on this card to processCallHistoryConfirmCard,
        // and "isCanEdit" false keeps the card read-only.
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName("EditTextCard")
                .setCardTitle(context.getString(R.string.message_card_communicate))
                .setCardTitleId(MESSAGE_CALL_HISTORY_CARD_ID)
                .setCardTitleImg("package:com.android.incallui")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "number")
                .addAttrMapper("textView3", "cancel")
                .addAttrMapper("textView4", "call")
                .addAttrMapper("textView5", "location")
                .addAttrMapper("textView6", "text");
        builder.addDataMapper("name", emptyFlag);
        builder.addDataMapper("number", number);
        builder.addDataMapper("cancel", context.getString(R.string.message_card_cancel))
                .addDataMapper("call", context.getString(R.string.message_card_call))
                .addDataMapper("location", location).addDataMapper("isCanEdit", "false")
                .addPicList(Base64BitmapUtil.bitmapToBase64(imageBitmap));
        DisplayCardPayload payload = builder.build();
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private void showQueryContactInfoDelayed(List<ContactShowResult> queryContactResults,
        boolean isNativeNumber, boolean isYellowPageNumber) {
        // Posts to the main handler after DELAY_IN_SCALE; the list is captured by reference and
        // read when the runnable runs.
        EnhanceHandler.createMainHandler(TAG).postDelayed(
            new EnhanceRunnable(TAG) {
                @Override
                public void doRun() {
                    showQueryContactInfo(
                        queryContactResults, isNativeNumber, isYellowPageNumber);
                }
            },
            DELAY_IN_SCALE);
    }

    /**
     * show query contact card
     *
     * @param queryContactResults Contact object List
     * @param isNativeNumber      是否为本机号码
     * @param isYellowPageNumber  是否为企业黄页号码
     */
    private void showQueryContactInfo(List<ContactShowResult> queryContactResults, boolean isNativeNumber,
            boolean isYellowPageNumber) {
        if (queryContactResults == null) {
            MvLog.info(TAG, "queryContactResults is null");
            return;
        }
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("ContactListCard");
        // Report card type "30" marks a card with more than one contact and "21" one with at most
        // one.
        card.setReportCardType(queryContactResults.size() > 1 ? "30" : "21");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        // Null entries are skipped; each row holds the shown phone info, the full number under
        // "number" and the contact id.
        for (ContactShowResult contact : queryContactResults) {
            if (contact == null) {
                continue;
            }
            Map<String, String> dataMap = new HashMap<>();
            // The device's own numbers get only a location; contacts and yellow-page entries also
            // get a name, and their location comes from the number lookup.
            if (isNativeNumber) {
                String location = CommunicationActionUtils.getGeoNumLocation(
                    IAssistantConfig.getInstance().getAppContext(),
                    contact.getPhoneNumber());
                dataMap.put("location", location);
            } else {
                String name = contact.getContactName();
                String location = contact.getLocation();
                dataMap.put("name", name);
                dataMap.put("location",
                    CommunicationActionUtils.getGeoNumLocation(
                        IAssistantConfig.getInstance().getAppContext(),
                        contact.getPhoneNumber()));
            }
            String number = getFinalShowPhoneNumber(isYellowPageNumber, contact);
            dataMap.put("phoneInfo", number);
            dataMap.put("number", contact.getPhoneNumber());
            dataMap.put("contactId", contact.getContactId());
            templateData.setDataList(dataMap);
        }
        card.setTemplateData(templateData);
        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        // Row indexes are shown only with more than one row, so a single contact shows none.
        boolean isShowContactId = queryContactResults.size() > 1;
        templateAttrs.setIsNeedShowIndex(isShowContactId);
        Context context = IAssistantConfig.getInstance().getAppContext();
        templateAttrs.setCardTitleId("querycontact");
        templateAttrs.setCardTitle(context.getString(R.string.contact_card_id_tiltle_text));
        templateAttrs.setCardTitleImg("package:com.hihonor.contacts");
        Map<String, String> fieldsMap = new HashMap<>();
        if (isNativeNumber) {
            fieldsMap.put("textView1", "phoneInfo");
            fieldsMap.put("textView2", "location");
        } else {
            fieldsMap.put("textView1", "name");
            fieldsMap.put("textView2", "phoneInfo");
            fieldsMap.put("textView3", "location");
            // Only ordinary contacts get the details image, whose click value "right" opens the
            // contact's details in processQueryContactCard.
            if (!isYellowPageNumber) {
                templateAttrs.setImage("imageRight", "ic_hivoice_about");
                templateAttrs.setImageClickValue("imageRight", "right");
            }
        }
        templateAttrs.setFields(fieldsMap);
        card.setTemplateAttrs(templateAttrs);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private String getFinalShowPhoneNumber(boolean isYellowPageNumber,
        ContactShowResult queryAllNumberResult) {
        // Yellow-page numbers are never masked; other numbers are masked while the keyguard is
        // locked.
        if (!isYellowPageNumber && KeyguardUtil.isKeyguardLocked()) {
            return CommunicationActionUtils.maskPhoneNumber(
                queryAllNumberResult.getPhoneNumber());
        }

        return queryAllNumberResult.getPhoneNumber();
    }

    private void showOneContactCard(ContactShowResult contactResults) {
        if (contactResults == null) {
            MvLog.error(TAG, "showOneContactCard : contact is null");
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        String contactName = contactResults.getContactName();
        String location = contactResults.getLocation();
        String number = contactResults.getPhoneNumber();
        // Only the shown number is masked under the keyguard; the location lookup below uses the
        // full number.
        if (KeyguardUtil.isKeyguardLocked()) {
            number = CommunicationActionUtils.maskPhoneNumber(contactResults.getPhoneNumber());
        }
        // The icon belongs to the list entry and is recycled after encoding, so that entry's icon
        // can't be drawn again.
        Bitmap imageBitmap = contactResults.getContactIcon();
        // Title id "contact" routes clicks to processContactCard; report card type is "19".
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName("EditTextCard")
                .setReportCardType("19")
                .setCardTitle(context.getString(R.string.message_card_communicate))
                .setCardTitleId(FUZZYCONFIRM_CARD_ID)
                .setCardTitleImg("package:com.android.incallui")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "number")
                .addAttrMapper("textView3", "cancel")
                .addAttrMapper("textView4", "call")
                .addAttrMapper("textView5", "location")
                .addAttrMapper("textView6", "text");
        builder.addDataMapper("name", contactName);
        builder.addDataMapper("number", number);
        builder.addDataMapper("cancel", context.getString(R.string.message_card_cancel))
                .addDataMapper("call", context.getString(R.string.message_card_call))
                .addDataMapper("location",
                        CommunicationActionUtils.getGeoNumLocation(context, contactResults.getPhoneNumber()))
                .addDataMapper("isCanEdit", "false").addPicList(Base64BitmapUtil.bitmapToBase64(imageBitmap));
        DisplayCardPayload payload = builder.build();
        if (imageBitmap != null) {
            imageBitmap.recycle();
        }
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private void showMultiContactsCardDelayed(List<ContactShowResult> voiceContacts) {
        // Posts after DELAY_IN_SCALE on the main handler; the list is read when the runnable runs,
        // not copied now.
        EnhanceHandler.createMainHandler(TAG).postDelayed(
            new EnhanceRunnable(TAG) {
                @Override
                public void doRun() {
                    showMultiContactsCard(voiceContacts);
                }
            }, DELAY_IN_SCALE);
    }

    private void showMultiContactsCard(List<ContactShowResult> voiceContacts) {
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName("ContactListCard")
                .setReportCardType("20");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Index of the newest-called contact, or -1 when none has a positive call time, in which
        // case no row is tagged and "0" is reported.
        int recentNumberIndex = getRecentCallNumberIndex(voiceContacts);
        String isRecentCall = RECENT_CONTACT_NO_DISPLAY;
        isRecentCall = bindContactRecord(voiceContacts, builder, context, recentNumberIndex, isRecentCall);
        // Title id "contactselect" routes row taps to processTextSelectListCard.
        builder.setCardTitleId("contactselect")
                .setCardTitle(context.getString(R.string.contact_card_id_tiltle_text))
                .setCardTitleImg("package:com.hihonor.contacts")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "number")
                .addAttrMapper("textView3", "location")
                .addAttrMapper("textTag", "tag");
        builder.getTemplateAttrs().setIsNeedShowIndex(voiceContacts.size() > 1);
        DisplayCardPayload payload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
        CommonOperationReport.reportContactCardInfo(
            "1", isRecentCall);
    }

    /**
     * Adds the contacts to the card and tells whether the recent call tag was shown.
     *
     * @return RECENT_CONTACT_DISPLAY if a contact got the recent call tag, else isRecentCall
     */
    private String bindContactRecord(List<ContactShowResult> voiceContacts, DisplayCardBuilder builder,
            Context context, int recentNumberIndex, String isRecentCall) {
        // Loops by index so a skipped null entry doesn't shift positions; the tag index from
        // getRecentCallNumberIndex still matches the same row.
        for (int i = 0; i < voiceContacts.size(); i++) {
            ContactShowResult contact = voiceContacts.get(i);
            if (contact == null) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            if (recentNumberIndex == i) {
                map.put("tag", context.getString(R.string.contact_recent_dial));
                isRecentCall = RECENT_CONTACT_DISPLAY;
            }
            String location = contact.getLocation();
            String name = contact.getContactName();
            String number = contact.getPhoneNumber();
            // The shown number is masked under the keyguard while the location uses the full
            // number.
            if (KeyguardUtil.isKeyguardLocked()) {
                number = CommunicationActionUtils.maskPhoneNumber(contact.getPhoneNumber());
            }
            map.put("name", name);
            map.put("number", number);
            String locationStr = CommunicationActionUtils.getGeoNumLocation(context, contact.getPhoneNumber());
            MvLog.info(TAG, "locationStr:" + locationStr);
            map.put("location", locationStr);
            builder.addListData(map);
            Bitmap imageBitmap = contact.getContactIcon();
            // Each row's photo is encoded in row order and the entry's bitmap is then recycled.
            builder.addPicList(Base64BitmapUtil.bitmapToBase64(imageBitmap));
            if (imageBitmap != null) {
                imageBitmap.recycle();
            }
        }
        return isRecentCall;
    }

    /**
     * showSimSelectCard
     *
     * @param simCardShowResultList simCardShowResultList
     */
    private void showSimSelectCard(List<SimCardShowResult> simCardShowResultList) {
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName(TEXT_SELECT_LIST_CARD);
        for (SimCardShowResult simCardShowResult : simCardShowResultList) {
            Map<String, String> map = new HashMap<>();
            String number = simCardShowResult.getPhoneNumber();
            // A null number becomes "" so the operator row reads operator, four spaces and
            // nothing.
            number = number == null ? "" : number;
            map.put("name", simCardShowResult.getSimCardName());
            map.put("operator",
                simCardShowResult.getSimOperator() + "    " + number);
            builder.addListData(map);
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        builder.setCardTitleId(SIMCARDSELECT_CARD_ID)
                .setCardTitle(context.getString(R.string.emergncy_card_tiltle_text))
                .setCardTitleImg("icon_phone")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "operator");
        // Indexes are always shown so the user can say which SIM row to use.
        builder.getTemplateAttrs().setIsNeedShowIndex(true);
        DisplayCardPayload payload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * show emergencyCard
     *
     * @param emergencyCard       VoiceCall
     * @param countDownSecondTime int
     * @param isEnd               boolean
     */
    private void showEmergencyCallCard(final VoiceCallEmergencyCard emergencyCard,
        int countDownSecondTime, boolean isEnd) {
        MvLog.info(TAG, "showEmergencyCallCard");
        Context context = IAssistantConfig.getInstance().getAppContext();
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("TextBfCard");
        card.setReportCardType("6");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        // The count is put in front of the localized suffix, e.g. 2 gives "2" followed by that
        // text.
        String countDownStr = countDownSecondTime + context.getString(R.string.emergncy_card_countdown_text);
        // Name and number are joined by one space; processEmergencyCard takes the last
        // space-separated part as the number to dial.
        String callTypeNumber = emergencyCard.getName() + " "
            + emergencyCard.getPhoneNumber();
        templateData.setKeyValue("callTypeNumber", callTypeNumber);
        templateData.setKeyValue("countDownstr", countDownStr);
        card.setTemplateData(templateData);
        UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
        templateAttrs.setCardTitleId(EMERGENCY_CARD_ID);
        templateAttrs.setCardTitle(context.getString(R.string.emergncy_card_tiltle_text));
        templateAttrs.setCardTitleImg("icon_phone");
        templateAttrs.setImage("img1", "ic_end_call");
        templateAttrs.setImageClickValue("img1", "cancel");
        // Only the final draw from onFinish disables the card; ticks keep it active so the cancel
        // image still works.
        if (isEnd) {
            templateAttrs.setDisplayCommand(UiConversationCard.DisplayCommand.DISBALE);
        }
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put("textView1", "callTypeNumber");
        fieldsMap.put("textView2", "countDownstr");
        templateAttrs.setFields(fieldsMap);
        card.setTemplateAttrs(templateAttrs);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private String getSmsErrorRobotContent(int errorCode) {
        String robotBroadcastSMSContent;
        // Codes 2 and 4 give the no-service text, 3 the null-body text, and -100 as well as any
        // other code the check-state text; sendSms passes 3 and 4 itself, and the sender's onError
        // passes its own code.
        switch (errorCode) {
            case 2:
            case 4:
                robotBroadcastSMSContent =
                    IAssistantConfig.getInstance()
                        .getVoiceContext()
                        .getString(R.string.robot_sms_sent_fail_no_service);
                break;
            case 3:
                MvLog.debug(TAG, "ERROR_NULL_BODY");
                robotBroadcastSMSContent =
                    IAssistantConfig.getInstance()
                        .getVoiceContext()
                        .getString(R.string.robot_sms_sent_fail_null_body);
                break;
            case -100:
                MvLog.debug(TAG, "robotBroadcastSmsSentOnError timeout");
                robotBroadcastSMSContent =
                    IAssistantConfig.getInstance()
                        .getVoiceContext()
                        .getString(R.string.robot_check_send_message_state);
                break;
            default:
                MvLog.debug(TAG, "robotBroadcastSmsSentOnError break");
                robotBroadcastSMSContent =
                    IAssistantConfig.getInstance()
                        .getVoiceContext()
                        .getString(R.string.robot_check_send_message_state);
                break;
        }
        return robotBroadcastSMSContent;
    }

    private int queryYellowPagePhone(List<ContactBean> contactLists) {
        // Null entries are skipped; any entry missing a number or a name stops the whole list with
        // 4 and no card is shown.
        List<ContactShowResult> yellowPageContactList = new ArrayList<>(contactLists.size());
        for (final ContactBean itemResult : contactLists) {
            if (itemResult == null) {
                continue;
            }
            ContactShowResult yellowPageResult = new ContactShowResult();
            if (TextUtils.isEmpty(itemResult.getPhoneNumber())) {
                MvLog.error(TAG, "yellowPage phoneNumber is null");
                return 4;
            }
            if (TextUtils.isEmpty(itemResult.getName())) {
                MvLog.error(TAG, "yellowPage contentName is null");
                return 4;
            }
            yellowPageResult.setContactName(itemResult.getName());
            yellowPageResult.setPhoneNumber(itemResult.getPhoneNumber());
            yellowPageContactList.add(yellowPageResult);
        }
        // Yellow-page rows are shown without the details image and without masking, after the
        // delay; 0 is returned right after posting.
        showQueryContactInfoDelayed(yellowPageContactList, false, true);
        return 0;
    }

    private int queryOneContact(ContactBean queryResult) {
        if (queryResult == null) {
            // A null contact or one without an id returns 4 and shows nothing.
            return 4;
        }
        final int dialContactNumber;
        if (TextUtils.isEmpty(queryResult.getContactId())) {
            MvLog.error(TAG, "contactId is null");
            return 4;
        }
        // This local list shadows the field of the same name, so this path leaves the dialog's
        // contactShowResultList unchanged.
        List<ContactShowResult> contactShowResultList = new ArrayList<>(1);
        List<Map<String, String>> infoList =
            CommunicationActionUtils.getAllPhoneNumberInfoFromContact(
                queryResult.getContactId());
        // Both branches return 0; a null lookup shows a card with no rows, and every number of the
        // contact becomes its own row.
        if (infoList == null) {
            dialContactNumber = 0;
        } else {
            for (Map<String, String> map : infoList) {
                ContactShowResult contact = new ContactShowResult();
                contact.setContactId(queryResult.getContactId());
                String location =
                    TextUtils.equals(map.get("location"), "N") ? "" : map.get("location");
                contact.setLocation(location);
                contact.setPhoneNumber(map.get("number"));
                contact.setContactName(map.get("name"));
                contactShowResultList.add(contact);
            }
            dialContactNumber = 0;
        }
        // This card is shown at once, without the delay used for the other contact lists.
        showQueryContactInfo(contactShowResultList, false, false);
        return dialContactNumber;
    }

    private int queryMulContacts(List<ContactBean> contactLists) {
        final int dialContactNumber;
        // Also shadows the field, so the rows shown here are not kept for later VoiceCall lookups.
        List<ContactShowResult> contactShowResultList = new ArrayList<>(contactLists.size());
        for (ContactBean itemResult : contactLists) {
            if (itemResult == null) {
                continue;
            }
            // One entry without an id stops the whole list with 4; null entries are skipped.
            if (TextUtils.isEmpty(itemResult.getContactId())) {
                MvLog.error(TAG, "contactId is null");
                return 4;
            }
            ContactShowResult contactResult = new ContactShowResult();
            contactResult.setContactId(itemResult.getContactId());
            contactResult.setContactName(itemResult.getName());
            Map<String, String> map = CommunicationActionUtils.getPhoneNumberMapInfoById(
                itemResult.getContactId(), itemResult.getPhoneNumberId());
            // An entry whose lookup fails keeps the payload name and gets no number or call time.
            if (map != null) {
                String location =
                    TextUtils.equals(map.get("location"), "N") ? "" : map.get("location");
                contactResult.setLocation(location);
                contactResult.setPhoneNumber(map.get("number"));
                contactResult.setContactName(map.get("name"));
                String phoneNumber = map.get("number");
                long callTime = CommunicationActionUtils.queryCallTimeByPhoneNumber(phoneNumber);
                contactResult.setCallTime(callTime);
            }
            contactShowResultList.add(contactResult);
        }
        // Newest call first, as in updateTailNumber, before the card is posted after the delay.
        contactShowResultList.sort((lhsBean, rhsBean) -> Long.compare(lhsBean.getCallTime(),
            rhsBean.getCallTime()) * -1);
        showQueryContactInfoDelayed(contactShowResultList, false, false);
        dialContactNumber = 0;

        return dialContactNumber;
    }

    /**
     * DM status reply
     *
     * @param status   status
     * @param response response
     */
    private void sendRobotContentAndTtsText(String status, List<MsisdnResponse> response) {
        // Only the first response whose result code equals status is shown and spoken; with no
        // match nothing is sent.
        if (response == null) {
            MvLog.error(TAG, "response is null");
            return;
        }
        for (MsisdnResponse msisdnResponse : response) {
            if (TextUtils.equals(msisdnResponse.getResultCode(), String.valueOf(status))) {
                MvLog.debug(TAG, "resultcode matched");
                sendRobotContentToUi(msisdnResponse.getCommandInteractionDisplayText());
                sendTextToSpeak(msisdnResponse.getCommandInteractionSpeak());
                break;
            }
        }
    }

    private String queryPhoneNumber(String contactId, String phoneNumberId) {
        String phoneNumber = "";
        // The entry must match both contact id and phone number id; a match with an empty number
        // still falls back to the contacts lookup.
        if (contactShowResultList != null && !contactShowResultList.isEmpty()) {
            for (ContactShowResult contactShowResult : contactShowResultList) {
                if (TextUtils.equals(contactShowResult.getContactId(), contactId)
                    && TextUtils.equals(contactShowResult.getPhoneNumberId(), phoneNumberId)) {
                    phoneNumber = contactShowResult.getPhoneNumber();
                    MvLog.info(TAG, "voiceCallDial phoneNumber");
                    if (TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = CommunicationActionUtils.getPhoneNumberById(contactId,
                            phoneNumberId);
                    }
                    return phoneNumber;
                }
            }
        }
        // With no match the number always comes from the contacts lookup.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = CommunicationActionUtils.getPhoneNumberById(contactId, phoneNumberId);
        }
        return phoneNumber;
    }

    private List<SimCardShowResult> queryNativeSimCardInfo() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Without READ_PHONE_STATE, without a SubscriptionManager or with no active subscription
        // the fixed two-row fallback list is returned.
        if (ActivityCompat.checkSelfPermission(context, permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            return getSimCardShowResults();
        }
        SubscriptionManager subscriptionManager = null;
        if (context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
            instanceof SubscriptionManager) {
            subscriptionManager =
                (SubscriptionManager)
                    context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if (subscriptionManager == null) {
            return getSimCardShowResults();
        }
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            return getSimCardShowResults();
        }
        int subscriptionCount = subscriptionInfoList.size();
        List<SimCardShowResult> simCardShowResultList = new ArrayList<>();
        // Rows are named by list position plus one, e.g. position 0 gives "1" in the localized
        // card name, and that position also picks the number lookup when the subscription has no
        // number.
        for (int simCardIndex = 0; simCardIndex < subscriptionCount; simCardIndex++) {
            String simCardName = String.format(Locale.ROOT,
                context.getString(R.string.to_sim_select_card_text), String.valueOf(simCardIndex + 1));
            SimCardShowResult simCardShowResult = new SimCardShowResult(simCardName);
            SubscriptionInfo simCardInfoBySlot = subscriptionInfoList.get(simCardIndex);
            if (simCardInfoBySlot != null) {
                String phoneNumber = simCardInfoBySlot.getNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = CommunicationActionUtils.getPhoneNumber(simCardIndex);
                }
                // String.valueOf turns a null carrier name into the text "null".
                simCardShowResult.setSimOperator(String.valueOf(simCardInfoBySlot.getCarrierName()));
                simCardShowResult.setPhoneNumber(phoneNumber);
                simCardShowResultList.add(simCardShowResult);
            }
        }
        return simCardShowResultList;
    }

    private List<SimCardShowResult> getSimCardShowResults() {
        // Both fallback rows get the operator of their slot's subscription but no phone number.
        List<SimCardShowResult> simCardShowResultList = new ArrayList<>();
        SimCardShowResult simCardShowResult1 = new SimCardShowResult(SIM_CARD_FIRST);
        SimCardShowResult simCardShowResult2 = new SimCardShowResult(SIM_CARD_SECOND);
        int simCardSubId1 =
            SimFactoryManager.getInstance()
                .getSubscriptionIdBasedOnSlot(FIRST_SIM_INDEX);
        int simCardSubId2 =
            SimFactoryManager.getInstance()
                .getSubscriptionIdBasedOnSlot(SECOND_SIM_INDEX);
        simCardShowResult1.setSimOperator(
            SimFactoryManager.getInstance().getSimOperatorName(simCardSubId1));
        simCardShowResult2.setSimOperator(
            SimFactoryManager.getInstance().getSimOperatorName(simCardSubId2));
        simCardShowResultList.add(simCardShowResult1);
        simCardShowResultList.add(simCardShowResult2);
        return simCardShowResultList;
    }

    /**
     * 获取最近通话联系人
     *
     * @param voiceContacts List<ContactShowResult>
     * @return :recentCallNumberIndex
     */
    private int getRecentCallNumberIndex(List<ContactShowResult> voiceContacts) {
        int recentCallNumberIndex = INVALID_PHONE_INDEX;
        // Starting at 0 with a strict greater-than means only positive call times count and ties
        // keep the earlier index, e.g. [0, 500, 500] gives 1.
        long maxCallTime = 0;
        for (int i = 0; i < voiceContacts.size(); i++) {
            ContactShowResult contactShowResult = voiceContacts.get(i);
            if (contactShowResult == null) {
                continue;
            }
            long lastestCallTime = contactShowResult.getCallTime();
            if (lastestCallTime > maxCallTime) {
                maxCallTime = lastestCallTime;
                recentCallNumberIndex = i;
                MvLog.debug(TAG, "recent call number index:" + i);
            }
        }
        return recentCallNumberIndex;
    }

    /**
     * 获取某张卡的本机号码尾号
     *
     * @param simId simId:0表示第一张卡，1表示第二张卡
     * @return :String tailNumber
     */
    private String getLocalTailNumberBySimId(int simId) {
        String localTailNumber = "";
        List<SimCardShowResult> simCardShowResultList = queryNativeSimCardInfo();
        // A slot outside the current SIM list gives an empty tail number, e.g. slot 1 with one
        // active subscription gives "".
        if (simId < FIRST_SIM_INDEX || simId >= simCardShowResultList.size()) {
            return localTailNumber;
        }
        if (simCardShowResultList.get(simId) == null) {
            return localTailNumber;
        }
        localTailNumber = CommunicationActionUtils.stripsLastBitsPhoneNumber(
            simCardShowResultList.get(simId).getPhoneNumber());
        return localTailNumber;
    }

    /**
     * QueryMessageCard click
     *
     * @param payload SmsQueryCard
     * @return int
     */
    @Action(name = "SmsListCard_querysms", nameSpace = "UiOperator")
    public int processQuerySmsCard(SmsQueryCard payload) {
        MvLog.info(TAG, "enter processQuerySmsCard ");
        CommonOperationReport.setExitType("9");
        Context context = IAssistantConfig.getInstance().getAppContext();
        String lable = context.getString(R.string.permission_sms);

        // "item" opens the message link in the messaging package, "title" and "more" open the
        // messaging app; all three remove the floating window, and any other click only reports.
        if (TextUtils.equals(payload.getClickResult(), "item")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(payload.getFinalLink()));
            intent.setPackage("com.hihonor.mms");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            MvLog.info(TAG, "quitApp processQuerySmsCard item");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        } else if (TextUtils.equals(payload.getClickResult(), "title")) {
            OpenAppUtil.executeOpen("com.hihonor.mms", lable);
            MvLog.info(TAG, "quitApp processQuerySmsCard title");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        } else if (TextUtils.equals(payload.getClickResult(), "more")) {
            OpenAppUtil.executeOpen("com.hihonor.mms", lable);
            MvLog.info(TAG, "quitApp processQuerySmsCard more");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExit();
        }
        CommonOperationReport.cardOperationReport("1", "skip", "0", "");
        CommonOperationReport.setDialogResult("1");
        return 2;
    }
}
