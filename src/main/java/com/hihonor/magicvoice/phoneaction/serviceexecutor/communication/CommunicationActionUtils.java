/*
 * Static helpers behind the voice assistant's calling and contact actions. They read the call log,
 * contact numbers, the device's own SIM numbers and a number-location provider, and they format,
 * shorten and mask phone numbers. The jump methods build launch intents and hand them to the
 * caller's callback as UI control messages instead of starting activities themselves. The class
 * keeps no mutable state. Most methods fetch the application context from IAssistantConfig, while
 * getContactPhoto, getGeoNumLocation and clip take one as an argument. The call-log readers check
 * READ_CALL_LOG first and return an empty Optional, an invalid subscription id or zero rather than
 * throwing.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.common.ContactBean;
import com.hihonor.magicvoice.phoneaction.payload.communication.SimCardExist;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sim.SimFactoryManager;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.util.ContactUtils;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.magicvoice.phonebase.util.PermissionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Holds only static methods and constants. The private constructor below prevents instantiation.
 */
public class CommunicationActionUtils {
    private static final String TAG = "CommunicationActionUtils";

    /**
     * Position three from the right
     */
    private static final int TAIL_NUMBER_THREE = 3;

    /**
     * Position four from the right
     */
    private static final int TAIL_NUMBER_FOUR = 4;

    /**
     * 8
     */
    private static final int PHONE_NUMBER_LENGTH_EIGHT = 8;

    /**
     * 11
     */
    private static final int MOBILE_PHONE_NUMBER_LENGTH = 11;

    /**
     * StringBuffer LENGTH
     */
    private static final int STRING_BUFFER_MAX_LENGTH = 20;
    /**
     * Returned by queryCallTimeByPhoneNumber when the number is empty, permission is missing, no
     * row matches or the query throws. Callers therefore cannot tell "no call" apart from "query
     * failed".
     */
    private static final long QUUERY_CALL_TIME_EXCEPTION = 0L;
    /**
     * Content URI of the number-location provider. Both location lookups query it with SELECTIONS,
     * so the number must equal a stored number exactly; no LIKE matching is done.
     */
    private static final String LOCATION_URI = "content://com.hihonor.numberlocation/numberlocation";
    private static final String NUMBER = "number";
    private static final String GEO_LOCATION ="geolocation";
    private static final String SELECTIONS = "number = ?";
    /**
     * Passed to ActivityCompat.checkSelfPermission in queryLocationByPhoneNumber. If either this
     * permission or the read permission below is missing, the lookup returns "" before any query
     * runs.
     */
    private static String writeContactPermission = "com.android.contacts.permission.WRITE_CONTACTS_PRIVATE_INFO";
    private static String readContactPermission = "com.android.contacts.permission.READ_CONTACTS_PRIVATE_INFO";
    /**
     * Prefixes removed by processPhoneNumber before call-time matching. Only the first prefix that
     * matches is stripped, so a number carries at most one removed prefix.
     */
    private static final List<String> PHONE_PREFIX_LIST = Arrays.asList("+86", "0086");
    /**
     * Compared against PHONE_ACCOUNT_COMPONENT_NAME in every call-log selection except
     * getCallHistory's. Rows logged under any other phone account component are excluded.
     */
    private static String SUBSCRIPTION_COMPONENT_NAME = "com.android.phone/com.android.services.telephony.TelephonyConnectionService";

    private CommunicationActionUtils() {
    }

    /**
     * To record the result of this operation.
     *
     * @param condition slot type of this operation
     * @param phoneNumber result of this operation
     */
    public static void communicationReport(String condition, String phoneNumber) {
        // Both report helpers send their map under the same event id. Only the keys differ: this
        // one sends slotType and result, and reportCommunication adds type.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("slotType", condition);
        eventMap.put("result", phoneNumber);
        MvReportHelper.getInstance().reportEvent(991697034, eventMap);
    }

    /**
     * 字符串中去除空格
     *
     * @param str string with  spaces
     * @return string without spaces
     */
    public static String stripBlank(String str) {
        // Null input becomes "" so callers such as stripsLastBitsPhoneNumber and maskPhoneNumber
        // can call length() without a null check. Only the space character is removed; tabs and
        // dashes are kept.
        if (str == null) {
            return "";
        }
        return str.replaceAll(" ", "");
    }

    /**
     * 获取最近一通电话
     *
     * @return 最近一通电话的通路 ，通话信息
     */
    public static Optional<ContactBean> getCallHistory() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!PermissionUtils.checkPermissions(
            context, Manifest.permission.READ_CALL_LOG)) {
            MvLog.warn(TAG, "no permission");
            return Optional.empty();
        }

        // Outgoing calls are sorted newest first, and readCursor returns the first row that has a
        // non-empty number. Unlike getCallLogs, no phone-account component filter is applied here.
        String sortOrder = CallLog.Calls.DATE + " DESC";
        String where = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;
        try (Cursor cursor = context.getContentResolver().query(
            CallLog.Calls.CONTENT_URI,
            new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.DATE}, where, null, sortOrder)) {
            return readCursor(cursor);
        } catch (SQLException exception) {
            MvLog.error(TAG, "getCallHistory SQLException");
        } catch (IllegalStateException exception) {
            MvLog.error(TAG, "getCallHistory IllegalStateException");
        } catch (SecurityException exception) {
            MvLog.error(TAG, "getCallHistory security exception");
        }
        return Optional.empty();
    }

    /**
     * 获取最后通话的subId
     *
     * @return 最近一通电话的subId
     */
    public static int getLastContactSubId() {
        // Reuses getCallHistory. A missing permission, a query failure and an empty log all end in
        // INVALID_SUBSCRIPTION_ID.
        ContactBean contactBean = getCallHistory().orElse(null);
        if (contactBean != null) {
            return contactBean.getOneStepSubId();
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * The cursor must already sit on a row, and its projection must include CACHED_NAME,
     * PHONE_ACCOUNT_ID and DATE. Both getCallHistory and getCallLogs request those columns. The
     * account id is read as an int and converted through SimFactoryManager. The date in
     * milliseconds is stored as a decimal string.
     */
    private static ContactBean setCallHistoryContact(Cursor cursor, String phone) {
        ContactBean contactBean = new ContactBean();
        contactBean.setNumber(phone);
        contactBean.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
        contactBean.setOneStepSubId(SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
            cursor.getInt(cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID))));
        contactBean.setTime(String.valueOf(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))));
        return contactBean;
    }

    /**
     * 获取本机号码
     *
     * @return 本机号码
     */
    public static List<ContactShowResult> queryNativeNumberInfo() {
        // Without READ_PHONE_STATE an empty list is returned, which is the same result as having
        // no active subscriptions.
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(),
            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>(0);
        }
        List<ContactShowResult> nativeNumberInfoList = new ArrayList<>();
        SubscriptionManager subscriptionManager = null;
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The service is fetched twice, once for the instanceof check and once for the cast. A
        // null or unexpected service leaves subscriptionManager null and gives an empty list.
        if (context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) instanceof SubscriptionManager) {
            subscriptionManager = (SubscriptionManager)context.getSystemService(
                Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        if (subscriptionManager == null) {
            return new ArrayList<>(0);
        }
        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            return new ArrayList<>(0);
        }
        // Each subscription's own SIM slot index is passed to getPhoneNumber as the slot id.
        // Subscriptions with no number from any source are skipped, so the
        // result can be shorter than the active list.
        for (int i = 0; i < subscriptionInfoList.size(); i++) {
            String phoneNumber = subscriptionInfoList.get(i).getNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = getPhoneNumber(subscriptionInfoList.get(i).getSimSlotIndex());
            }
            // Each number found gets a location from queryLocationByPhoneNumber. That lookup can
            // yield "" when permissions are missing or no row matches, and the entry is still
            // added with that location.
            if (!TextUtils.isEmpty(phoneNumber)) {
                ContactShowResult nativeNumberInfo = new ContactShowResult();
                nativeNumberInfo.setPhoneNumber(phoneNumber);
                nativeNumberInfo.setLocation(queryLocationByPhoneNumber(phoneNumber));
                nativeNumberInfoList.add(nativeNumberInfo);
            }
        }
        return nativeNumberInfoList;
    }

    /**
     * Gets the phone number of the SIM slot specified by slot id
     *
     * @param slotId indicates SIM slot id
     * @return the phone number
     */
    public static String getPhoneNumber(int slotId) {
        // The number is looked up in three steps: first the slot's Line1 number, then, if that is
        // empty, the number taken from the slot's IMPU. Whatever is found is normalised by
        // formatPlusString and then formatted by PhoneNumberUtils.formatNumber. If both sources
        // are empty, the result is "".
        String phoneNumber = MSimTelephonyManager.getDefault().getLine1Number(slotId);
        if (TextUtils.isEmpty(phoneNumber)) {
            MvLog.info(TAG, "getPhoneNumber Line1 number is empty");
            phoneNumber = getLine1NumberFromImpu(slotId);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            return PhoneNumberUtils.formatNumber(formatPlusString(phoneNumber));
        }
        MvLog.info(TAG, "phone number is empty");
        return "";
    }

    /**
     * Thin wrapper that logs the slot id and queries HwTelephonyManager. An empty or null result
     * makes getPhoneNumber return "".
     */
    private static String getLine1NumberFromImpu(int slotId) {
        MvLog.info(TAG, "getLine1NumberFromImpu slotId " + slotId);
        return HwTelephonyManager.getDefault().getLine1NumberFromImpu(slotId);
    }

    /**
     * The input must be non-empty, or substring throws; getPhoneNumber only calls this after an
     * isEmpty check. If the number contains a '+' that is not at its end, or ends with '+', all
     * '+' signs are removed and a single one is put at the front. Examples: "86+138" becomes
     * "+86138"; "+8613800138000" splits into "" and the digits and comes back unchanged; "123+"
     * splits into just "123", but its last character triggers the rewrite, giving "+123". A number
     * with no '+' is returned as is.
     */
    private static String formatPlusString(String phoneNumber) {
        StringBuilder sb = new StringBuilder(STRING_BUFFER_MAX_LENGTH);
        String lastChar = phoneNumber.substring(phoneNumber.length() - 1);
        String[] strArray = phoneNumber.split("\\+");
        MvLog.info(TAG, "length of strArray:" + strArray.length);
        if (strArray.length > 1 || "+".equals(lastChar)) {
            sb.append("+");
            for (String str : strArray) {
                sb.append(str);
            }
            return sb.toString();
        }
        return phoneNumber;
    }

    /**
     * Obtain the phone number map specified by id.
     *
     * @param id The phone number of the specific rawContactId.
     * @return Get phone number map by id.
     */
    public static Map<String, String> getPhoneNumberMapInfoById(String id, String index) {
        // Selects one number entry of a raw contact by a spoken index. The index rules match
        // getPhoneNumberById, but this method returns the full info map instead of a bare string.
        if (TextUtils.isEmpty(id)) {
            MvLog.info(TAG, "rawContactId is null");
            return new HashMap<>();
        }
        List<Map<String, String>> numberInfoList = getAllPhoneNumberInfoFromContact(id);
        if (numberInfoList == null || numberInfoList.isEmpty()) {
            MvLog.warn(TAG, "getPhoneNumberById: no phone number");
            return new HashMap<>();
        }
        // Entry 0 is the default. An index that is empty, unparsable, negative or out of range
        // falls back to it. Example with three entries: index "2" returns entry 2, "5" or "-1"
        // returns entry 0, and "abc" logs a format error and returns entry 0.
        Map<String, String> phoneNumber = numberInfoList.get(0);
        int voiceSelectIndex = 0;
        try {
            if (!TextUtils.isEmpty(index)) {
                voiceSelectIndex = Integer.parseInt(index);
            }
        } catch (NumberFormatException exception) {
            MvLog.error(TAG, "getPhoneNumberById: format exception");
        }
        if (numberInfoList.size() <= 1 || voiceSelectIndex < 0 || voiceSelectIndex >= numberInfoList.size()) {
            return phoneNumber;
        } else {
            return numberInfoList.get(voiceSelectIndex);
        }
    }

    /**
     * jump to call history
     *
     * @param callBack callBack of executorContext
     */
    public static void jumpCallHistoryActivity(IntentionExecutorInterface.CallBack callBack) {
        MvLog.info(TAG, "jumpCallHistoryActivity");
        // Explicit component in the system contacts package, with flags that clear any existing
        // task. The intent is not started here; it travels inside the control message to the UI
        // side.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(
            PackageNameConst.PACKAGE_NAME_CONTACTS_HONOR_SYS,
            "com.android.contacts.activities.DialtactsActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        callBack.onUiProcess(generateControlMessage("KEYGUARD_JUMP_LINK", intent));
    }

    /**
     * jump to mms
     *
     * @param callBack callBack of executorContext
     */
    public static void jumpMmsAPP(IntentionExecutorInterface.CallBack callBack) {
        MvLog.info(TAG, "jumpMMSActivity");

        Context context = IAssistantConfig.getInstance().getAppContext();
        // If the hard-coded package has no launch intent, for example because it is not installed,
        // the method returns silently and the callback is never invoked.
        Intent intent = context.getPackageManager()
            .getLaunchIntentForPackage("com.hihonor.mms");
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callBack.onUiProcess(generateControlMessage("KEYGUARD_JUMP_LINK", intent));
    }

    /**
     * jump to contact
     *
     * @param callBack callBack of executorContext
     */
    public static void jumpContactActivity(IntentionExecutorInterface.CallBack callBack) {
        MvLog.info(TAG, "jumpContactActivity");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The launch intent of the contacts package gets Contacts.CONTENT_URI as its data, aiming
        // it at the contact list. As with jumpMmsAPP, a missing launch intent means no callback.
        Intent intent = context.getPackageManager()
            .getLaunchIntentForPackage(PackageNameConst.PACKAGE_NAME_CONTACTS);
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Contacts.CONTENT_URI);
        callBack.onUiProcess(generateControlMessage("KEYGUARD_JUMP_LINK", intent));
    }

    /**
     * jump to contact details
     *
     * @param id       contact id
     * @param callBack callBack of executorContext
     */
    public static void jumpContactDetails(String id, IntentionExecutorInterface.CallBack callBack) {
        MvLog.info(TAG, "jumpContactDetails");
        if (TextUtils.isEmpty(id)) {
            MvLog.info(TAG, "contactId is null");
            return;
        }
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(),
            Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no read contact permission");
            return;
        }
        // The id is parsed with Integer.parseInt and widened to long. A parse failure leaves the
        // -1 sentinel, which is rejected just below. An id of "-1" is rejected the same way.
        long rawContactId = -1;
        try {
            rawContactId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            MvLog.info(TAG, "Int parse exception");
        }
        if (rawContactId == -1) {
            MvLog.info(TAG, "rawContactId is -1");
            return;
        }
        // Resolves the raw contact to its aggregate contact's lookup URI through the contacts
        // provider. A null result, for example when the raw contact no longer exists, ends the
        // method without a callback.
        Uri rawContactLookupUri = RawContacts.getContactLookupUri(
            IAssistantConfig.getInstance().getAppContext().getContentResolver(),
            ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));

        if (rawContactLookupUri == null) {
            MvLog.info(TAG, "rawContactLookupUri is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, rawContactLookupUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callBack.onUiProcess(generateControlMessage("KEYGUARD_JUMP_LINK", intent));
    }

    /**
     * Every jump method passes "KEYGUARD_JUMP_LINK" as the content, so the UI side receives the
     * same link key each time with a different intent. The message is built as a CONTROL-type UI
     * message.
     */
    private static VoiceKitMessage generateControlMessage(String url, Intent intent) {
        MvLog.info(TAG, "sendControlMessage to Ui");
        UiPayload payload = new UiPayload();
        payload.setContent(url);
        payload.setIntent(intent);
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
    }

    /**
     * Obtain the phone number list specified by id.
     *
     * @param id The phone number of the specific rawContactId.
     * @return Get phone number list by id.
     */
    public static List<Map<String, String>> getAllPhoneNumberInfoFromContact(String id) {
        // An absent Optional from ContactUtils leaves the new ContactBean untouched, so the result
        // is whatever ContactBean's getter holds by default. Callers therefore check for both null
        // and empty.
        Optional<VoiceContact> optional = ContactUtils.getPhoneNumberListById(
            IAssistantConfig.getInstance().getAppContext(), id);

        ContactBean contactBean = new ContactBean();
        optional.ifPresent(voiceContact -> contactBean.setNumberInfoList(voiceContact.getNumberInfoList()));
        return contactBean.getNumberInfoList();
    }

    /**
     * Provider lookup of the location used by queryNativeNumberInfo. Both permission checks must
     * pass before the query runs. The number is matched exactly against the provider's number
     * column. With no matching row, the location stays "".
     */
    private static String queryLocationByPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String location = "";
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (ActivityCompat.checkSelfPermission(context, readContactPermission)
            != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no readContact permission");
            return "";
        }
        if (ActivityCompat.checkSelfPermission(context, writeContactPermission)
            != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no writeContact permission");
            return "";
        }
        final String[] projections = new String[]{
            NUMBER, GEO_LOCATION, "areacode"
        };
        String[] selectionArgs = new String[]{
            phoneNumber
        };
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
                cursor = contentResolver.query(
                    Uri.parse(LOCATION_URI),
                    projections,
                    SELECTIONS,
                    selectionArgs,
                    null);
                // Only the first row is read. The areacode column is requested in the projection
                // but never read.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    location = cursor.getString(cursor.getColumnIndex(GEO_LOCATION));
                }
        } catch (CursorIndexOutOfBoundsException
            | SecurityException | IllegalArgumentException
            | SQLiteException | IllegalStateException exception) {
            MvLog.warn(TAG, "phonenumber query location error");
        } finally {
            // The cursor is closed in finally because this query does not use try-with-resources.
            // It is closed even if getString throws one of the caught exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * 根据电话号码查询通话时间(如果号码为11位手机号码，则前面加'%'进行模糊查询)
     *
     * @param phoneNumber 联系人电话号码
     * @return 通话时间
     */
    public static long queryCallTimeByPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            MvLog.warn(TAG, "queryCallTimeByPhoneNumber is null");
            return QUUERY_CALL_TIME_EXCEPTION;
        }
        // Looks up the DATE of the newest outgoing call to this number made through
        // SUBSCRIPTION_COMPONENT_NAME, or returns zero.
        String processNumber;
        if (!PermissionUtils.checkPermissions(
            IAssistantConfig.getInstance().getAppContext(), Manifest.permission.READ_CALL_LOG)) {
            MvLog.warn(TAG, "no read call log permission");
            return QUUERY_CALL_TIME_EXCEPTION;
        }
        // Spaces and one leading country prefix are stripped before matching. For example, "+86
        // 138 0013 8000" becomes "13800138000".
        processNumber = processPhoneNumber(phoneNumber);

        final String[] projections = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE};
        final String selections;
        ContentResolver contentResolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();

        String[] selectionArgs;
        // With 11 or more digits left, a leading '%' turns the match into LIKE with a suffix
        // wildcard. That way, stored forms such as "+8613800138000" or "008613800138000" still
        // match "13800138000". Shorter numbers must equal the stored number exactly.
        if (processNumber.length() >= MOBILE_PHONE_NUMBER_LENGTH) {
            processNumber = '%' + processNumber;
            MvLog.debug(TAG, "call time fuzzy query");
            selections = CallLog.Calls.TYPE + " = ? and "
                + CallLog.Calls.NUMBER + " like ? and " + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " = ?";
        } else {
            selections = CallLog.Calls.TYPE + " = ? and "
                + CallLog.Calls.NUMBER + " = ? and " + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " = ?";
        }
        selectionArgs = new String[] {
            String.valueOf(CallLog.Calls.OUTGOING_TYPE), processNumber, SUBSCRIPTION_COMPONENT_NAME
        };
        long time = QUUERY_CALL_TIME_EXCEPTION;
        // DEFAULT_SORT_ORDER sorts by date, newest first, so the first row holds the latest
        // matching call time.
        try (Cursor cursor = contentResolver.query(
            CallLog.Calls.CONTENT_URI, projections, selections, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                time = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            }
        } catch (SQLException e) {
            MvLog.warn(TAG, "call time query SQLException");
        } catch (IllegalStateException exception) {
            MvLog.error(TAG, "queryCallTimeByPhoneNumber IllegalStateException");
        } catch (SecurityException exception) {
            MvLog.error(TAG, "queryCallTimeByPhoneNumber securitiy exception");
        }
        return time;
    }

    /**
     * Stripping runs after stripBlank, so "0086 138..." is first joined to "0086138..." and then
     * matched. The break ensures that at most one prefix is removed, for example "+86008612" loses
     * only "+86".
     */
    private static String processPhoneNumber(String rawPhoneNumber) {
        String processPhoneNumber = stripBlank(rawPhoneNumber);
        for (String phonePrefix : PHONE_PREFIX_LIST) {
            if (processPhoneNumber.startsWith(phonePrefix)) {
                // 将号码中的固定字段去掉
                processPhoneNumber = processPhoneNumber.substring(phonePrefix.length());
                break;
            }
        }
        return processPhoneNumber;
    }

    /**
     * 判断传入的卡信息是否匹配。
     *
     * @param simCardExist SimCardExist类
     * @return {@code true} 当前执行已有最近打电话的卡，且该卡与传入的卡匹配。
     *                      {@code false} 不匹配
     */
    public static boolean checkSimCardExists(SimCardExist simCardExist) {
        // Both SimFactoryManager checks must pass. The second check is called only when the first
        // is true, because of short-circuit evaluation.
        return SimFactoryManager.getInstance().isSimCardExist()
            && SimFactoryManager.getInstance().isInputSimCardExist(simCardExist.getPhoneCard());
    }

    /**
     * 获取通话记录
     *
     * @param callType 通话类型
     * @return 最近的一通电话的通路，通话信息
     */
    public static Optional<ContactBean> getCallLogs(String callType) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!PermissionUtils.checkPermissions(
            context, Manifest.permission.READ_CALL_LOG)) {
            MvLog.warn(TAG, "no permission");
            return Optional.empty();
        }
        String where;
        String[] args;
        // Each call type picks which call-log TYPE values match. "redial" matches outgoing calls;
        // "missed" matches missed or rejected calls; "all" matches incoming, missed and rejected
        // calls, but not outgoing ones. Every branch also filters by SUBSCRIPTION_COMPONENT_NAME.
        // Any other string, including null, logs "wrong type" and returns empty before querying.
        if (TextUtils.equals(callType, "redial")) {
            where = CallLog.Calls.TYPE + " = ? and " + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " = ?";
            args = new String[] {String.valueOf(CallLog.Calls.OUTGOING_TYPE), SUBSCRIPTION_COMPONENT_NAME};
        } else if (TextUtils.equals(callType, "missed")) {
            where = "(" + CallLog.Calls.TYPE + " = ?" + " or " + CallLog.Calls.TYPE + " = ?"
                + " )and " + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " = ?";
            args = new String[] {
                String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(CallLog.Calls.REJECTED_TYPE),
                SUBSCRIPTION_COMPONENT_NAME
            };
        } else if (TextUtils.equals(callType, "all")) {
            where = "(" + CallLog.Calls.TYPE + " = ?" + " or " + CallLog.Calls.TYPE + " = ?"
                + " or " + CallLog.Calls.TYPE + " = ?" + " )and " + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " = ?";
            args = new String[] {
                String.valueOf(CallLog.Calls.INCOMING_TYPE), String.valueOf(CallLog.Calls.MISSED_TYPE),
                String.valueOf(CallLog.Calls.REJECTED_TYPE), SUBSCRIPTION_COMPONENT_NAME
            };
        } else {
            MvLog.warn(TAG, "wrong type");
            return Optional.empty();
        }
        // Newest first, so readCursor picks the most recent matching row that has a non-empty
        // number.
        String sortOrder = CallLog.Calls.DATE + " DESC";
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
            new String[]{
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.PHONE_ACCOUNT_ID,
                CallLog.Calls.DATE
            }, where, args, sortOrder)) {
            return readCursor(cursor);
        } catch (SQLException exception) {
            MvLog.error(TAG, "getCallLogs SQLException");
        } catch (IllegalStateException exception) {
            MvLog.error(TAG, "getCallLogs IllegalStateException");
        } catch (SecurityException exception) {
            MvLog.error(TAG, "getCallLogs security exception");
        }
        return Optional.empty();
    }

    /**
     * Scans forward from before the first row. Rows with an empty number are logged and skipped,
     * so the result is the first usable row, or empty if none exists. The cursor itself is closed
     * by the caller's try-with-resources.
     */
    private static Optional<ContactBean> readCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        while (cursor.moveToNext()) {
            String phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            if (!TextUtils.isEmpty(phoneNumber)) {
                return Optional.of(setCallHistoryContact(cursor, phoneNumber));
            }
            MvLog.warn(TAG, "empty number");
        }
        return Optional.empty();
    }

    /**
     * Get the specified phone number to call the subid used for the last time.
     *
     * @param phoneNumber Phone number
     * @return Last call phone card subid
     */
    public static int queryLastOutGoingCallUseSubId(String phoneNumber) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_CALL_LOG)) {
            MvLog.warn(TAG, "no permission");
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        // Only the account column is fetched. The number must equal the stored value exactly,
        // since no prefix stripping or LIKE is applied, unlike queryCallTimeByPhoneNumber.
        final String[] projections = new String[]{CallLog.Calls.PHONE_ACCOUNT_ID};
        final String selections = CallLog.Calls.TYPE
            + " = ? and " + CallLog.Calls.NUMBER + " = ? and " + CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME + " = ?";
        String[] selectionArgs = new String[] {
            String.valueOf(CallLog.Calls.OUTGOING_TYPE), phoneNumber, SUBSCRIPTION_COMPONENT_NAME
        };
        String sortOrder = CallLog.Calls.DATE + " DESC";
        try (Cursor cursor = context.getContentResolver().query(
            CallLog.Calls.CONTENT_URI, projections, selections, selectionArgs, sortOrder)) {
            if (cursor == null) {
                return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
            }
            MvLog.debug(TAG, "query phoneCursor");
            // The newest matching outgoing call decides the result, and its account id goes
            // through SimFactoryManager. No matching row falls through to INVALID_SUBSCRIPTION_ID.
            if (cursor.moveToFirst()) {
                return SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                    cursor.getInt(cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID)));
            }
        } catch (SQLException exception) {
            MvLog.error(TAG, "queryLastOutGoingCallUseSubId SQLException");
        } catch (IllegalStateException exception) {
            MvLog.error(TAG, "queryLastOutGoingCallUseSubId IllegalStateException");
        } catch (SecurityException exception) {
            MvLog.error(TAG, "queryLastOutGoingCallUseSubId security exception");
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Obtain the phone number specified by id.
     *
     * @param id The phone number of the specific rawContactId.
     * @return Get phone number by id.
     */
    public static String getPhoneNumberById(String id, String index) {
        // Same selection rules as getPhoneNumberMapInfoById, but over the contact's plain number
        // strings. A contact with no numbers gives "".
        List<String> numberList = getAllNumbersFromContact(id);
        if (numberList == null || numberList.isEmpty()) {
            MvLog.warn(TAG, "getPhoneNumberById: no phone number");
            return "";
        }
        String phoneNumber = numberList.get(0);
        // 没有命中，或者命中了，存在多个号码，默认选择第一个
        int voiceSelectIndex = 0;
        try {
            if (!TextUtils.isEmpty(index)) {
                voiceSelectIndex = Integer.parseInt(index);
            }
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "getPhoneNumberById: format exception");
        }
        // Any index that is negative or at least the list size keeps entry 0. With a single-entry
        // list, the index is ignored entirely.
        if (numberList.size() <= 1 || voiceSelectIndex < 0 || voiceSelectIndex >= numberList.size()) {
            return phoneNumber;
        } else {
            phoneNumber = numberList.get(voiceSelectIndex);
        }
        return phoneNumber;
    }

    /**
     * To record the result of this operation.
     *
     * @param result    type of this operation
     * @param slotType  slotType of result
     * @param phoneCard result of this operation
     */
    public static void reportCommunication(String result, String slotType, String phoneCard) {
        // Same event id as communicationReport, with an extra "type" key. Here "result" carries
        // the phone card rather than a phone number.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("type", result);
        eventMap.put("slotType", slotType);
        eventMap.put("result", phoneCard);

        MvReportHelper.getInstance().reportEvent(991697034, eventMap);
    }

    /**
     * Obtain the phone number list specified by id.
     *
     * @param id The phone number of the specific rawContactId.
     * @return Get phone number list by id.
     */
    private static List<String> getAllNumbersFromContact(String id) {
        // Mirrors getAllPhoneNumberInfoFromContact, but copies getAllNumber instead of the number
        // info list. An absent contact leaves ContactBean's default, which may be null.
        Optional<VoiceContact> optionalContact = ContactUtils.getPhoneNumberListById(
            IAssistantConfig.getInstance().getAppContext(), id);
        ContactBean contactBean = new ContactBean();
        optionalContact.ifPresent(voiceContact -> {
            contactBean.setAllNumber(voiceContact.getAllNumber());
        });
        return contactBean.getAllNumber();
    }

    /**
     * 获取传入电话号码的E.164格式
     *
     * @param phoneNumber 需要处理的电话号码
     * @param country 电话号码的国家码，例如"cn"，"us"
     * @return 电话号码的E.164格式（国家代码+电话号码）
     */
    public static String getFormatNumber(String phoneNumber, String country) {
        // formatNumberToE164 may return null or "" when the number cannot be parsed for the given
        // country. TextUtils.isEmpty covers both, so the caller always receives a non-null string.
        // stripSeparators then drops any remaining separator characters.
        String phoneNumberFormat = PhoneNumberUtils.formatNumberToE164(phoneNumber, country);
        if (TextUtils.isEmpty(phoneNumberFormat)) {
            return "";
        }
        String formatPhoneNumber = PhoneNumberUtils.stripSeparators(phoneNumberFormat);
        if (!TextUtils.isEmpty(formatPhoneNumber)) {
            return formatPhoneNumber;
        } else {
            return "";
        }
    }

    /**
     * 截取电话号码的末尾几位
     *
     * @param phoneNumber 电话号码
     * @return stripsLastBitsPhoneNumber 处理后的电话号码
     */
    public static String stripsLastBitsPhoneNumber(String phoneNumber) {
        // Returns the trailing digits of a number. Numbers of 8 or more characters keep the last
        // 4, numbers of 4 to 7 keep the last 3, and numbers of 3 or fewer are returned whole.
        // Examples: "138 0013 8000" becomes "13800138000" and gives "8000"; "12345" gives "345";
        // "110" gives "110".
        MvLog.info(TAG, "stripsLastBitsPhoneNumber");
        String strippedPhoneNumber = stripBlank(phoneNumber);
        if (TextUtils.isEmpty(strippedPhoneNumber)) {
            return "";
        }
        return strippedPhoneNumber.length() >= PHONE_NUMBER_LENGTH_EIGHT ?
            strippedPhoneNumber.substring(strippedPhoneNumber.length() - TAIL_NUMBER_FOUR)
            : strippedPhoneNumber.length() <= TAIL_NUMBER_THREE ?
            strippedPhoneNumber
            : strippedPhoneNumber.substring(strippedPhoneNumber.length() - TAIL_NUMBER_THREE);
    }

    /**
     * 根据电话号码获取对应联系人头像
     *
     * @param context     Application Context
     * @param phoneNumber 联系人电话号码
     * @return phone contact photo
     */
    public static Bitmap getContactPhoto(Context context, String phoneNumber) {
        // Returns null when the query fails, no contact matches, the first match has no photo, or
        // decoding fails.
        Bitmap photoBitmap = null;
        final String[] projections = new String[] {
            PhoneLookup.PHOTO_ID, PhoneLookup.CONTACT_ID,
        };
        ContentResolver contentResolver = context.getContentResolver();
        // The number is URI-encoded into the PhoneLookup filter path, so characters such as '+' or
        // '#' survive. The provider does its own number matching.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber));
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, projections, null, null, null);
        } catch (SQLiteException e) {
            MvLog.error(TAG, "sqlite exception in query contact photo.");
        } catch (Throwable e) {
            MvLog.error(TAG, "exception in query contact photo." + e.getClass().getSimpleName());
        }
        if (cursor == null) {
            return photoBitmap;
        }
        InputStream photoStream = null;
        try {
            // The unconditional break limits the loop to the first matching contact. Later matches
            // are never examined, even if the first one has no photo.
            while (cursor.moveToNext()) {
                int contactIds = cursor.getColumnIndex(PhoneLookup.CONTACT_ID);
                long contactId = cursor.getLong(contactIds);
                int photoIds = cursor.getColumnIndex(PhoneLookup.PHOTO_ID);
                long photoId = cursor.getLong(photoIds);
                // A PHOTO_ID of zero or below means no photo is set, so the stream is never
                // opened. Otherwise the contact's photo stream is decoded, then cropped round by
                // getCircleBitmap.
                if (photoId > 0) {
                    photoStream = Contacts.openContactPhotoInputStream(contentResolver,
                        ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
                    photoBitmap = BitmapFactory.decodeStream(photoStream);
                    photoBitmap = getCircleBitmap(photoBitmap);
                }
                break;
            }
        } catch (SQLiteException e) {
            MvLog.error(TAG, "sqlite exception in getContactPhoto.");
        } catch (RuntimeException exception) {
            MvLog.error(TAG, "getPhonePhoto exception");
        } finally {
            // The finally block closes the cursor and any opened photo stream even when decoding
            // throws. A close failure on the stream is only logged.
            closeQuietly(cursor);
            if (photoStream != null) {
                try {
                    photoStream.close();
                } catch (IOException exception) {
                    MvLog.error(TAG, "close InputStream IOException");
                }
            }
        }
        return photoBitmap;
    }

    private static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Draws an opaque circle onto a new ARGB_8888 bitmap of the same size, then paints the source
     * over it with SRC_IN. SRC_IN keeps source pixels only where the circle was drawn, and the
     * rest stays transparent. A null input, as BitmapFactory returns for undecodable data, gives
     * null.
     */
    private static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        canvas.drawARGB(1, 0, 0, 0);
        paint.setColor(color);

        // the radius and both center coordinates are half the width
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2,
            bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 通过电话号码数据库获取号码所在地.
     *
     * @param context     Context
     * @param phoneNumber phone number
     * @return number region.
     */
    public static String getGeoNumLocation(Context context, String phoneNumber) {
        // Unlike queryLocationByPhoneNumber, no permission is checked here. Spaces and dashes are
        // removed before the exact-match query, so "138-0013 8000" is looked up as "13800138000".
        final String[] projections = new String[] {
            NUMBER, GEO_LOCATION
        };
        String[] selectionArgs = new String[] {
            removeDashesAndBlanks(phoneNumber)
        };
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return "";
        }

        try {
            cursor = resolver.query(
                Uri.parse(LOCATION_URI),
                projections,
                SELECTIONS,
                selectionArgs,
                null);
        } catch (SQLiteException e) {
            MvLog.error(TAG, "sqlite exception in query number location" );
        } catch (Throwable e) {
            MvLog.error(TAG, "exception in query number location:" + e.getClass().getSimpleName());
        }
        // A null cursor (query threw or returned null) or a cursor with no rows gives "".
        // closeQuietly tolerates the null case.
        if (cursor == null || cursor.getCount() < 1) {
            MvLog.debug(TAG, "location cursor is null or empty");
            closeQuietly(cursor);
            return "";
        }
        String location = null;
        try {
            if (cursor.moveToFirst()) {
                location = cursor.getString(
                    cursor.getColumnIndex(GEO_LOCATION));
            }
        } catch (SQLiteException e) {
            MvLog.error(TAG, "sqlite exception");
        } catch (RuntimeException exception) {
            MvLog.error(TAG, "getGeoNumLocation exception");
        } finally {
            closeQuietly(cursor);
        }
        // getString can return null for a null column value. That case, like a failed read, is
        // normalised to "".
        if (location == null) {
            return "";
        }
        return location;
    }

    /**
     * Removes only ' ' and '-' characters. Null or empty input gives "", so the query argument is
     * never null.
     */
    private static String removeDashesAndBlanks(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        int length = phoneNumber.length();
        for (int iLoop = 0; iLoop < length; iLoop++) {
            char chTmp = phoneNumber.charAt(iLoop);
            if (chTmp != ' ' && chTmp != '-') {
                strBuilder.append(chTmp);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Call the system interface to copy the string to the clipboard.
     *
     * @param text copy the string from the system to the clipboard
     * @param context Context
     */
    public static void clip(String text, Context context) {
        ClipboardManager clipboardManager = null;
        // The instanceof check rejects both null and an unexpected service type. In either case
        // nothing is copied.
        Object clipboardSystemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardSystemService instanceof ClipboardManager) {
            clipboardManager = (ClipboardManager) clipboardSystemService;
        }
        if (clipboardManager == null) {
            MvLog.info(TAG, "clip clipboardManager is null");
            return;
        }
        // The clip label is fixed, and the text goes in as plain text, replacing the current
        // primary clip.
        ClipData clipData = ClipData.newPlainText("magicVoiceCopy", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * to mask the phone number
     *
     * @param phoneNumber original phone number
     * @return masked phone number
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // 先去除空格
        String processNumber = stripBlank(phoneNumber);
        // Numbers of up to 3 characters are returned unmasked. Lengths 4 and 5 hide all but the
        // last 3 digits, and longer numbers hide up to 4 digits just before the last 4. Examples:
        // "1234" becomes "*234", "12345" becomes "**345", "12345678" becomes "****5678", and
        // "13800138000" becomes "138****8000".
        int phoneNumberLength = processNumber.length();
        if (phoneNumberLength <= 3) {
            return processNumber;
        } else if (phoneNumberLength > 3 && phoneNumberLength <= 5) {
            return maskPhoneNumber(processNumber, 4, phoneNumberLength - 3);
        } else {
            return maskPhoneNumber(processNumber, 5, phoneNumberLength - 4);
        }
    }

    /**
     * Despite its name, the second argument is an offset from the end: index length minus that
     * offset is the rightmost masked position, and maskedNum positions to its left, capped at 4,
     * are also masked. For 11 digits with offset 5 and maskedNum 7, the cap gives 4, so indexes 3
     * to 6 are replaced. The loop appends characters backwards and reverses at the end, which
     * keeps the original order.
     */
    private static String maskPhoneNumber(String phoneNumber, int phoneNumberLength, int maskedNum) {
        StringBuilder sb = new StringBuilder();
        char[] cs = phoneNumber.toCharArray();
        // 令被屏蔽的个数小于等于4
        if (maskedNum > 4) {
            maskedNum = 4;
        }
        int length = cs.length;
        for (int i = length - 1; i >= 0; i--) {
            if (i <= length - phoneNumberLength && i > length - phoneNumberLength - maskedNum) {
                cs[i] = '*';
            }
            sb.append(cs[i]);
        }
        return sb.reverse().toString();
    }
}
