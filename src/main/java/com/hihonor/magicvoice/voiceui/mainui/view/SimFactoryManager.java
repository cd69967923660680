/*
 * Finds the device's own phone number and returns it Base64-encoded. getPhoneNumber tries sources
 * in a fixed order and stops at the first non-empty one. The order is the active subscriptions,
 * then the line-1 numbers of slot 0 and slot 1, then the IMEI. A slot number falls back to the
 * IMPU number and is then normalised around a plus sign and formatted. The single instance is
 * built on the first getInstance call and caches the application context and the TelephonyManager
 * used for the IMEI.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.util.AnonymizeUtils;

import java.nio.charset.Charset;
import java.util.List;

public class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";

    /**
     * Used only by getImei; stays null if the telephony service is not a TelephonyManager.
     */
    private TelephonyManager mSimTelephonyManager;

    private Context mContext;

    /**
     * initial capacity of the number buffer
     */
    private static final int STRING_BUFFER_MAX_LENGTH = 20;

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which the JVM does once, thread-safely, on
         * the first getInstance call.
         */
        private static final SimFactoryManager INSTANCE = new SimFactoryManager();
    }

    private SimFactoryManager() {
        init();
    }

    public static SimFactoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void init() {
        // IAssistantConfig must already hold the app context when getInstance is first called,
        // because init dereferences it.
        mContext = IAssistantConfig.getInstance().getAppContext();
        Object objTelService = mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (objTelService instanceof TelephonyManager) {
            mSimTelephonyManager = (TelephonyManager)objTelService;
        }
    }

    /**
     * getPhoneNumber
     *
     * @return String
     */
    public String getPhoneNumber() {
        String number;
        MvLog.info(TAG, "getPhoneNumber");

        number = getNumberFromSubscription();
        MvLog.debug(TAG, "getNumberFromSubscription: number is " + AnonymizeUtils.maskPhoneNumber(number));
        if (StringUtils.isEmpty(number)) {
            number = getLine1Number(0);
            MvLog.debug(TAG, "getLine1Number 0: number is " + AnonymizeUtils.maskPhoneNumber(number));
        }
        if (StringUtils.isEmpty(number)) {
            number = getLine1Number(1);
            MvLog.debug(TAG, "getLine1Number 1: number is " + AnonymizeUtils.maskPhoneNumber(number));
        }

        // The IMEI is used only when no phone number was found on any path, so the result can be
        // an identifier rather than a number.
        if (StringUtils.isEmpty(number)) {
            number = getImei();
            MvLog.debug(TAG, "getImei: number is " + AnonymizeUtils.getSecureString(number));
        }
        // If every source is empty the result is an empty string; otherwise it is Base64.DEFAULT
        // output, which ends with a newline.
        return base64Encode(number);
    }

    private String getNumberFromSubscription() {
        // Without READ_PHONE_STATE this source returns an empty string, and the caller moves on to
        // the slot numbers.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        SubscriptionManager subscriptionManager = null;
        Object object = mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (object instanceof SubscriptionManager) {
            subscriptionManager = (SubscriptionManager)mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if (subscriptionManager == null) {
            return "";
        }
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            return "";
        }
        // Returns the number of the first subscription in list order that has one; any later
        // subscriptions are ignored.
        for (int i = 0; i < subscriptionInfoList.size(); i++) {
            SubscriptionInfo info = subscriptionInfoList.get(i);
            if (!StringUtils.isEmpty(info.getNumber())) {
                return info.getNumber();
            }
        }
        return "";
    }

    private String getLine1Number(int slotId) {
        MSimTelephonyManager telephonyManager = MSimTelephonyManager.getDefault();
        String number = telephonyManager.getLine1Number(slotId);
        // An empty line-1 number is retried through getLine1NumberFromImpu for the same slot.
        if (StringUtils.isEmpty(number)) {
            MvLog.info(TAG, "getPhoneNumber Line1 number is empty");
            number = getLine1NumberFromImpu(slotId);
        }
        if (!StringUtils.isEmpty(number)) {
            // formatPlusString only runs on a non-empty number, which it needs because it reads
            // the last character.
            return PhoneNumberUtils.formatNumber(formatPlusString(number));
        } else {
            MvLog.info(TAG, "phone number is empty");
            return "";
        }
    }

    private String getLine1NumberFromImpu(int slotId) {
        MvLog.info(TAG, "getLine1NumberFromImpu slotId " + slotId);
        HwTelephonyManager mHwTelephonyManager = HwTelephonyManager.getDefault();
        return mHwTelephonyManager.getLine1NumberFromImpu(slotId);
    }

    private String formatPlusString(String number) {
        StringBuilder numberBuffer = new StringBuilder(STRING_BUFFER_MAX_LENGTH);
        String lastChar = number.substring(number.length() - 1);
        String[] strArray = number.split("\\+");
        MvLog.info(TAG, "length of strArray:" + strArray.length);
        // A plus anywhere moves to the front. "86+138" splits into "86","138" and becomes
        // "+86138". "+8613" splits into "","8613" and stays "+8613". "123+" splits into just "123"
        // because split drops trailing empties, so the last-character check catches it and gives
        // "+123". A number without a plus is returned unchanged.
        if (strArray.length > 1 || "+".equals(lastChar)) {
            numberBuffer.append("+");
            for (String str : strArray) {
                numberBuffer.append(str);
            }
            return numberBuffer.toString();
        }
        return number;
    }

    private String getImei() {
        if (mSimTelephonyManager == null) {
            MvLog.error(TAG, "getImei: mSimTelephonyManager is null");
            return "";
        }
        return mSimTelephonyManager.getImei();
    }

    private String base64Encode(String content) {
        if (StringUtils.isEmpty(content)) {
            MvLog.error(TAG, "base64Encode: content is empty");
            return "";
        }
        byte[] bytes = content.getBytes(Charset.defaultCharset());
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
