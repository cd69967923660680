/*
 * Tracks SIM presence and usability for slots 0 and 1, and picks which subscription id an outgoing
 * action should use. A singleton reads the dual-SIM mode from a system property once and caches a
 * TelephonyManager. The per-slot present and enabled flags are mutable state that
 * getFirstSimEnabled and getSecondSimEnabled refresh through updateSimState before reading them.
 * getOptimizedSubId and getSubIdBySimCard build on these checks and fall back to the user's
 * default outgoing account, the last contact's sub id, or slot 0. Operator names come from mapping
 * the SIM's MCC+MNC code.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.CommunicationActionUtils;
import com.hihonor.magicvoice.phonebase.util.TelecomManagerWrapper;
import com.hihonor.magicvoice.phonebase.util.TelephonyManagerWrapper;

/**
 * SIM卡状态管理：双卡判断、卡状态及运营商查询、subId选择
 *
 */
public class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";

    /**
     * Returned whenever no subscription id is found. isSimCardExist also passes it as a slot id,
     * which single-SIM state reads ignore.
     */
    private static final int INVALID_SUBID = -1;

    /**
     * Set only in init from ro.config.dsds_mode. It decides whether per-slot telephony queries are
     * used at all.
     */
    private boolean mIsDualSim = false;

    /**
     * Present means the state is READY or locked by PIN, PUK or network. Enabled also needs READY
     * and, on dual SIM, a registered network. Each flag is stale until updateSimState runs for its
     * slot.
     */
    private boolean mIsSimCard1Present = false;

    private boolean mIsSimCard2Present = false;

    private boolean mIsSimCard1Enabled = false;

    private boolean mIsSimCard2Enabled = false;

    private Context mContext;

    private TelephonyManager mSimTelephonyManager;

    /**
     * The singleton holder creates the instance. init needs the app context from IAssistantConfig
     * to be available, because it calls getSystemService on it.
     */
    private SimFactoryManager() {
        init();
    }

    private static final String SIM1 = "SIM1";
    private static final String SIM2 = "SIM2";

    private static final String CMCC_SIM = "CMCC_SIM";  // 中国移动
    private static final String CUCC_SIM = "CUCC_SIM";  // 中国联通
    private static final String CTCC_SIM = "CTCC_SIM";  // 中国电信

    public static SimFactoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void init() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        mContext = context;
        // Check whether the device is Dual SIM or not. Currently configurations
        // supported gsm/gsm and gsm/cdma
        String defaultValue = "";
        // Only cdma_gsm and umts_gsm turn on dual-SIM handling. An unset property yields the empty
        // default, which means single SIM.
        String dsdsMode = SystemPropertiesFwk.get("ro.config.dsds_mode", defaultValue);
        if (TextUtils.equals(dsdsMode, "cdma_gsm")) {
            MvLog.info(TAG, "Inside CDMA GSM combination");
            mIsDualSim = true;
        } else if (TextUtils.equals(dsdsMode, "umts_gsm")) {
            MvLog.info(TAG, "Inside GSM GSM combination");
            mIsDualSim = true;
        } else {
            mIsDualSim = false;
        }
        // This may be null on devices without telephony. The state, enabled and operator checks
        // then return unknown, false or "" instead of querying.
        mSimTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Slot 0 updates card 1, slot 1 updates card 2, and any other value only logs a warning.
     * Presence is updated first. Airplane mode then clears both enabled flags, including the other
     * slot's, and returns before the summary log.
     */
    public void updateSimState(int subId) {
        if (subId == 0) {
            mIsSimCard1Present = checkSimCardPresentState(subId);
        } else if (subId == 1) {
            mIsSimCard2Present = checkSimCardPresentState(subId);
        } else {
            MvLog.warn(TAG, "wrong subId " + subId);
        }
        boolean isAirPlanMode = isAirPlanModeOn();
        MvLog.info(TAG, "isAirPlanMode=" + isAirPlanMode);
        if (isAirPlanMode) {
            mIsSimCard1Enabled = false;
            mIsSimCard2Enabled = false;
            return;
        } else {
            if (subId == 0) {
                mIsSimCard1Enabled = checkSimEnabledState(0);
            } else if (subId == 1) {
                mIsSimCard2Enabled = checkSimEnabledState(1);
            } else {
                MvLog.warn(TAG, "wrong subId " + subId);
            }
        }
        MvLog.info(TAG, "subId=" + subId + ",updateSimState,"
                + "sIsSIMCard1Present=" + mIsSimCard1Present
                + ",sIsSIMCard1Enabled=" + mIsSimCard1Enabled
                + ",sIsSIMCard2Present=" + mIsSimCard2Present
                + ",sIsSIMCard2Enabled=" + mIsSimCard2Enabled);
    }

    /**
     * updateSimState(0) runs first, so the result reflects the current state. For example, a READY
     * card in airplane mode is present but not enabled, so this returns false.
     */
    public boolean getFirstSimEnabled() {
        updateSimState(0);
        MvLog.debug(TAG, "getFirstSimEnabled with mIsSimCard1Present="
                + mIsSimCard1Present + " mIsSimCard1Enabled=" + mIsSimCard1Enabled);
        return mIsSimCard1Present && mIsSimCard1Enabled;
    }

    public boolean getSecondSimEnabled() {
        updateSimState(1);
        MvLog.debug(TAG, "getSecondSimEnabled with mIsSimCard2Present="
                + mIsSimCard2Present + " mIsSimCard2Enabled=" + mIsSimCard2Enabled);
        return mIsSimCard2Present && mIsSimCard2Enabled;
    }

    /**
     * On dual SIM the slot must be READY and registered for data or voice. On single SIM, READY
     * alone is enough and slotId is ignored.
     */
    private boolean checkSimEnabledState(int slotId) {
        boolean simEnable = false;
        if (mSimTelephonyManager == null) {
            return false;
        }
        if (mIsDualSim) {
            int simState = getSimState(slotId);
            if (simState == TelephonyManager.SIM_STATE_READY && isSimActive(slotId)) {
                simEnable = true;
            }
            return simEnable;
        } else {
            int simState = mSimTelephonyManager.getSimState();
            return simState == TelephonyManager.SIM_STATE_READY ? true : false;
        }
    }

    /**
     * Returns -1 on single-SIM devices for any slot. It also returns -1 when the slot has no
     * active subscription or READ_PHONE_STATE is not granted.
     */
    public int getSubscriptionIdBasedOnSlot(int slotId) {
        if (mIsDualSim) {
            int[] subId = getSubId(slotId);
            if (subId.length > 0) {
                return subId[0];
            }
        }
        return INVALID_SUBID;
    }

    /**
     * 获取用户设置的默认拨出卡对应的subId
     *
     * @return int 未设置时返回-1
     */
    public int getDefaultSubId() {
        // The user-selected outgoing account is resolved to its PhoneAccount, which the telephony
        // wrapper then maps to a sub id.
        TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle defaultPaHandle =
                TelecomManagerWrapper.getUserSelectedOutgoingPhoneAccount(tm).orElse(null);
        if (defaultPaHandle == null) {
            return INVALID_SUBID;
        }
        PhoneAccount pa = tm.getPhoneAccount(defaultPaHandle);
        return TelephonyManagerWrapper.getDefault().getSubIdForPhoneAccount(pa);
    }

    /**
     * Returns an empty array, never null, when READ_PHONE_STATE is missing or the slot has no
     * active subscription. Slot -1 is looked up as slot 0.
     */
    private int[] getSubId(int slotId) {
        int[] subId = new int[0];
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "getSubId no permission");
            return subId;
        }
        int activeSlotId = slotId;
        if (slotId == -1) {
            activeSlotId = 0;
        }
        SubscriptionInfo sir =
                ((SubscriptionManager)
                        IAssistantConfig.getInstance()
                                .getAppContext()
                                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                        .getActiveSubscriptionInfoForSimSlotIndex(activeSlotId);
        if (null != sir) {
            subId = new int[] {sir.getSubscriptionId()};
        }
        return subId;
    }

    /**
     * Without READ_PHONE_STATE the slot counts as inactive, so on dual SIM checkSimEnabledState
     * then reports the card as not enabled.
     */
    private boolean isSimActive(int slotId) {
        boolean isEnabled;
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "getSubId no permission");
            return false;
        }
        MvLog.debug(TAG, "isSimActive: slotId " + slotId);
        isEnabled = isTelephonyNetWorkAvailable(slotId);
        return isEnabled;
    }

    /**
     * A registration state of 0 from either data or voice counts as available. Voice is queried
     * only when the data state is not 0.
     */
    private boolean isTelephonyNetWorkAvailable(int slotId) {
        boolean isTeleAvailable = false;
        int stateData = HwTelephonyManager.getDefault().getDataRegisteredState(slotId);
        MvLog.debug(TAG, "isTelephonyNetWorkAvailable: stateData: " + stateData);
        if (stateData == 0) {
            isTeleAvailable = true;
        } else {
            int stateVoice = HwTelephonyManager.getDefault().getVoiceRegisteredState(slotId);
            MvLog.debug(TAG, "isTelephonyNetWorkAvailable: stateVoice: " + stateVoice);
            if (stateVoice == 0) {
                isTeleAvailable = true;
            }
        }
        return isTeleAvailable;
    }

    /**
     * Locked cards (PIN, PUK, network lock) count as present even though they cannot yet be used.
     * Other states, such as UNKNOWN, do not.
     */
    private boolean checkSimCardPresentState(int slotId) {
        int simState = getSimState(slotId);
        MvLog.info(TAG, "isSIM1CardPresent:" + simState);
        return (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simState == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Returns SIM_STATE_UNKNOWN when there is no TelephonyManager. On single SIM the device-wide
     * state is returned whatever slotId is.
     */
    private int getSimState(int slotId) {
        int simstate = TelephonyManager.SIM_STATE_UNKNOWN;
        if (mSimTelephonyManager == null) {
            return simstate;
        }
        if (mIsDualSim) {
            simstate = mSimTelephonyManager.getSimState(slotId);
        } else {
            simstate = mSimTelephonyManager.getSimState();
        }
        MvLog.debug(TAG, "Get SIM state from SIM factory manager: " + simstate
                +",For slotId:"+slotId);
        return simstate;
    }

    /**
     * Reads the global airplane key through Settings.System with default 0, so only a stored 1
     * means on.
     */
    public boolean isAirPlanModeOn() {
        return Settings.System.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public boolean isDualSim() {
        return mIsDualSim;
    }


    /**
     * On dual SIM with both cards enabled, the order is: the user's default account, then the last
     * contact's sub id, then slot 0. With one card enabled, that card's slot is used. With none
     * enabled, or on single SIM, the user default is used, which may be -1.
     */
    public int getOptimizedSubId() {
        int subId = -1;
        if (!isDualSim()) {
            // 非双卡设备
            subId = getDefaultSubId();
        } else if (getFirstSimEnabled()) {
            if (getSecondSimEnabled()) {
                // 双卡均可用
                // 用户预设默认卡
                if (getDefaultSubId() != -1) {
                    // The default account is looked up a second time here rather than reusing the
                    // value just compared.
                    subId = getDefaultSubId();
                } else {
                    // 未预设默认卡
                    // 最近一次通话记录
                    subId = CommunicationActionUtils.getLastContactSubId();
                    // -1 means there is no usable last-contact sub id, so slot 0 is used. That
                    // value is itself -1 if slot 0 has no active subscription.
                    if (subId == -1) {
                        // 默认使用卡1
                        subId = getSubscriptionIdBasedOnSlot(0);
                    }
                }
            } else {
                // 仅卡1可用
                subId = getSubscriptionIdBasedOnSlot(0);
            }
        } else if (getSecondSimEnabled()) {
            // 仅卡2可用
            subId = getSubscriptionIdBasedOnSlot(1);
        } else {
            subId = getDefaultSubId();
        }
        return subId;
    }

    /**
     * On dual SIM, true if either card is both present and enabled. On single SIM only presence is
     * checked, so a PIN-locked card still counts, even in airplane mode.
     */
    public boolean isSimCardExist() {
        if (mIsDualSim) {
            return getFirstSimEnabled() || getSecondSimEnabled();
        } else {
            return checkSimCardPresentState(INVALID_SUBID);
        }
    }

    public boolean isDualSimEnable() {
        if (!mIsDualSim) {
            return false;
        }
        return getFirstSimEnabled() && getSecondSimEnabled();
    }

    /**
     * An empty or null name means no card was requested, so the result is true. On single SIM,
     * SIM1 is accepted without checking the card, and unknown names give false.
     */
    public boolean isInputSimCardExist(String simOperatorName) {
        if (TextUtils.isEmpty(simOperatorName)) {
            return true;
        }
        if (!mIsDualSim && TextUtils.equals(SIM1, simOperatorName)) {
            return true;
        }
        boolean res = false;
        switch (simOperatorName) {
            case SIM1:
                res = getFirstSimEnabled();
                break;
            case SIM2:
                res = mIsDualSim && getSecondSimEnabled();
                break;
            case CMCC_SIM:
            case CTCC_SIM:
            case CUCC_SIM:
                // On single SIM both sub ids are -1, so getSimOperatorName returns "" and an
                // operator request is false.
                int subId1 = getSubscriptionIdBasedOnSlot(0);
                int subId2 = getSubscriptionIdBasedOnSlot(1);
                String operator1 = getSimOperatorName(subId1);
                String operator2 = getSimOperatorName(subId2);
                boolean res1 = TextUtils.equals(simOperatorName, operator1);
                boolean res2 = TextUtils.equals(simOperatorName, operator2);
                res = res1 || res2;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Returns "" for sub id -1, a missing TelephonyManager, a null operator code, or any MCC+MNC
     * code not listed below.
     */
    public String getSimOperatorName(int subId) {

        String res = "";
        if (mSimTelephonyManager == null) {
            return res;
        }
        if (subId == -1) {
            return res;
        }
        TelephonyManager telephonyManager = mSimTelephonyManager
                .createForSubscriptionId(subId);
        if (telephonyManager == null){
            return res;
        }
        String operator = telephonyManager.getSimOperator();
        MvLog.debug(TAG,"operator"+operator);
        if (operator == null) {
            return res;
        }
        // MCC+MNC 映射到运营商
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                res = CMCC_SIM; // 中国移动
                break;
            case "46001":
            case "46006":
            case "46009":
                res = CUCC_SIM; // 中国联通
                break;
            case "46003":
            case "46005":
            case "46011":
                res = CTCC_SIM; // 中国电信
                break;
            default:
        }
        return res;
    }

    /**
     * A null card or a single-SIM device goes straight to getOptimizedSubId. Otherwise SIM1 and
     * SIM2 return their slot's sub id directly, even when it is -1. An operator name picks the
     * slot whose SIM matches, and a match on both slots or neither falls back to
     * getOptimizedSubId.
     */
    public int getSubIdBySimCard(String simCard) {
        int subId;
        if (simCard == null || !mIsDualSim) {
            subId = getOptimizedSubId();
        } else {
            // Refreshes both slots' cached flags. The sub id and operator lookups below do not
            // read those flags.
            updateSimState(0);
            updateSimState(1);
            int subId1 = getSubscriptionIdBasedOnSlot(0);
            if (SIM1.equals(simCard)) {
                return subId1;
            }
            int subId2 = getSubscriptionIdBasedOnSlot(1);
            if (SIM2.equals(simCard)) {
                return subId2;
            }
            String operator1 = getSimOperatorName(subId1);
            String operator2 = getSimOperatorName(subId2);
            boolean needOperator1 = TextUtils.equals(simCard, operator1);
            boolean needOperator2 = TextUtils.equals(simCard, operator2);
            // For example, if both SIMs map to CMCC_SIM and simCard is CMCC_SIM, the request is
            // ambiguous, so the usual priority decides.
            if (needOperator1 && needOperator2) {
                subId = getOptimizedSubId();
            } else if (needOperator1) {
                subId = subId1;
            } else if (needOperator2) {
                subId = subId2;
            } else {
                subId = getOptimizedSubId();
            }
        }
        return subId;
    }

    /**
     * INSTANCE, and with it init, is created on the first getInstance call. Class initialization
     * makes that happen only once.
     */
    private static class SingletonHolder {
        private static final SimFactoryManager INSTANCE =
                new SimFactoryManager();
    }
}
