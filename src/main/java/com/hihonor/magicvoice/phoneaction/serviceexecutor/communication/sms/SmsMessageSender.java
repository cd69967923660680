/*
 * Sends one SMS described by intent extras, records it as a queued row in the SMS content
 * provider, and reports the outcome once to a SmsStatusListener. sendSms inserts the row, splits
 * the body into parts, sends each part through the dual-SIM manager or SmsManager with broadcasts
 * tagged with this sender's id, then starts a 4-second timer. The outcome arrives either as a
 * broadcast to mInternalReceiver, which the constructor registers and destroy unregisters, or as
 * timer expiry. Both paths end in handleSmsSent, which moves the row to the sent or failed folder
 * and notifies the listener. A non-null mTimer marks a send in flight, and a second sendSms is
 * refused until it clears.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.hihonor.android.telephony.MSimSmsManager;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.communication.sim.SimFactoryManager;
import com.hihonor.magicvoice.phonebase.util.TelephonyManagerWrapper;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 短信send辅助类
 *
 */
public class SmsMessageSender {
    /**
     * 短信send_success
     */
    public static final int MESSAGE_TYPE_SENT = 2;

    /**
     * 短信send_failed
     */
    public static final int MESSAGE_TYPE_FAILED = 5;

    /**
     * 发送短信intent extra:短信内容
     */
    public static final String EXTRA_SMS_BODY = "BODY";

    /**
     * 发送短信intent extra:短信接收号码
     */
    public static final String EXTRA_SMS_RECIPIENT_NUMBER = "RECIPIENT_NUMBER";

    /**
     * 发送短信intent extra:短信卡槽
     */
    public static final String EXTRA_SMS_RECIPIENT_SUB = "RECIPIENT_SUB";

    /**
     * 短信send超时error码
     */
    public static final int ERROR_TIMEOUT = -100;

    /**
     * 短信send_failed:未知error
     */
    public static final int ERROR_ERROR_UNKNOWN = -99;

    /**
     * 短信send_failed:一般性error
     */
    public static final int ERROR_GENERIC_FAILURE = 1;

    /**
     * 短信send_failed:radio未打开
     */
    public static final int ERROR_RADIO_OFF = 2;

    /**
     * 短信内容为null
     */
    public static final int ERROR_NULL_BODY = 3;

    /**
     * 短信send_failed:无信号
     */
    public static final int ERROR_NO_SERVICE = 4;

    private static final String TAG = "SmsMessageSender";

    /**
     * The timer interval equals its duration, so there is at most one tick before onFinish fires
     * 4000 ms after the send.
     */
    private static final long SMS_SEND_TIME_OUT_IN_MILLISECOND = 4000L;

    /**
     * Both actions are registered in the constructor's filter; genForegroundIntent pins the
     * broadcasts to this app's package, and the receiver is registered as not exported.
     */
    private static final String ACTION_SMS_SENT = "com.hihonor.ziri.action.sms_sent";

    private static final String ACTION_SMS_DELIVERED = "com.hihonor.ziri.action.sms_delivered";

    private static final String STRING_READ = "read";

    private static final String STRING_RESULT = "result";

    /**
     * Carries mSenderId in every sent or delivered broadcast so each instance can ignore reports
     * meant for another instance.
     */
    private static final String EXTRA_SENDER = "sender";

    /**
     * Shared across instances and pre-incremented, so ids start at 1; a broadcast without the
     * extra reads the default 0 and is dropped.
     */
    private static int sSenderCount = 0;

    /**
     * Cancels the timeout before doing anything else, so a real report and the timeout cannot both
     * be handled. It then copies the broadcast result code into the intent, so handleSmsSent reads
     * the code the same way it does for the timeout path.
     */
    private BroadcastReceiver mInternalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every sender's receiver hears the same actions; another sender's report is not ours.
            if (intent != null && intent.getIntExtra(EXTRA_SENDER, 0) != mSenderId) {
                return;
            }
            // Runs for delivered reports too; clearing mTimer ends isSending and lets the next
            // sendSms start.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (intent == null) {
                MvLog.error(TAG, "BroadcastReceiver intent is null");
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // The result code is the one set by the platform when it fires the sent or delivered
            // PendingIntent, for example Activity.RESULT_OK (-1) on success.
            final int resultCode = getResultCode();
            intent.putExtra(STRING_RESULT, resultCode);

            MvLog.debug(TAG, "resultCode:" + resultCode + "  action:" + action);
            if (ACTION_SMS_SENT.equals(action)) {
                handleSmsSent(intent);
            } else if (ACTION_SMS_DELIVERED.equals(action)) {
                handleSmsDelivered(intent);
            } else {
                MvLog.info(TAG, "action " + action);
            }
        }
    };

    private CountDownTimer mTimer = null;

    private SmsStatusListener mStatusListener = null;

    private Context mContext;

    private Uri mMsgUri = null;

    /**
     * Assigned once at construction and used both as the broadcast tag and as the PendingIntent
     * request code.
     */
    private final int mSenderId = ++sSenderCount;

    /**
     * True from sendSms until the first sent, delivered or timeout result is handled; it makes the
     * listener hear about a task only once even when a long message produces several reports.
     */
    private boolean isNewSmsSendTask = true;

    /**
     * The receiver stays registered on the given context until destroy is called.
     */
    public SmsMessageSender(Context context) {
        this.mContext = context;

        // create the BroadcastReceiver to register
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SMS_SENT);
        intentFilter.addAction(ACTION_SMS_DELIVERED);
        this.mContext.registerReceiver(mInternalReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 发送短信
     *
     * @param intent 携带短信内容、接收号码和卡槽的intent
     */
    public void sendSms(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A send still in flight is refused with only a log line; the listener is not called.
        if (isSending()) {
            MvLog.warn(TAG, "previous message still pending");
            return;
        }
        // Re-armed for each accepted send so the first report of this task is handled.
        isNewSmsSendTask = true;

        String body = extras.getString(EXTRA_SMS_BODY);
        String recipientNumber = extras.getString(EXTRA_SMS_RECIPIENT_NUMBER);
        // Missing slot extra defaults to 0.
        int recipientSub = extras.getInt(EXTRA_SMS_RECIPIENT_SUB, 0 /* slot0 */);

        // Without SEND_SMS the listener gets ERROR_ERROR_UNKNOWN, and the method returns before
        // any row is inserted or timer started.
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no send message permission");
            if (mStatusListener != null) {
                mStatusListener.onError(ERROR_ERROR_UNKNOWN);
            }
            return;
        }

        // add the message to the queued folder
        mMsgUri = addMessageToUri(recipientNumber, body, null /* subject*/,
                System.currentTimeMillis()/* date*/, recipientSub).orElse(null);

        // mMsgUri stays null when READ_SMS is missing or the insert returns null; the later folder
        // update is then skipped, but sending still goes ahead.
        Intent sent = genForegroundIntent(ACTION_SMS_SENT);
        Intent delivered = genForegroundIntent(ACTION_SMS_DELIVERED);

        // One request code per sender with FLAG_UPDATE_CURRENT makes every part of a long message
        // share one PendingIntent per action. The first sent report for any part therefore settles
        // the whole task through isNewSmsSendTask.
        int requestCode = mSenderId;

        // send message through radio
        if (SimFactoryManager.getInstance().isDualSim()) {
            // On dual-SIM devices the body is divided and each part is sent on the chosen slot.
            MSimSmsManager manager =  MSimSmsManager.getDefault();
            for (Object msgText : manager.divideMessage(body, recipientSub)) {
                manager.sendTextMessage(recipientNumber, null /* scAddress*/ ,
                        (String) msgText, PendingIntent.getBroadcast(mContext, requestCode, sent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                        PendingIntent.getBroadcast(mContext, requestCode, delivered,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                        recipientSub);
            }
        } else {
            SmsManager manager = SmsManager.getDefault();
            // A body longer than one SMS becomes several parts, each sent with the same pair of
            // PendingIntents.
            ArrayList<String> msgs = manager.divideMessage(body);
            for (String msgText : msgs) {
                manager.sendTextMessage(recipientNumber, null /* scAddress*/ ,
                        msgText, PendingIntent.getBroadcast(mContext, requestCode, sent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                        PendingIntent.getBroadcast(mContext, requestCode, delivered,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }
        // Started only after every part has been handed to the radio; from here isSending reports
        // true.
        countTimeout();
        MvLog.debug(TAG, "sendSms end!!!");
    }

    private void countTimeout() {
        // CountDownTimer posts its callbacks through a Handler on the creating thread, so sendSms
        // must run on a thread that has a Looper.
        mTimer = new CountDownTimer(SMS_SEND_TIME_OUT_IN_MILLISECOND,
                SMS_SEND_TIME_OUT_IN_MILLISECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                MvLog.debug(TAG, "Countdown:onTick");
            }

            @Override
            public void onFinish() {
                MvLog.debug(TAG, "Countdown:onFinish");
                // Cleared before reporting so the sender counts as idle when the listener runs.
                mTimer = null;
                // The synthetic intent has no action and reaches handleSmsSent directly, not
                // through the receiver, carrying ERROR_TIMEOUT as its result.
                Intent intent = new Intent();
                intent.putExtra(STRING_RESULT, ERROR_TIMEOUT);
                handleSmsSent(intent);
            }
        };
        mTimer.start();
    }

    private boolean isSending() {
        return mTimer != null;
    }

    /**
     * 应用destroy时需要调unregisterReceiver
     */
    public void destroy() {
        MvLog.debug(TAG, "destroy()");
        if (mContext != null) {
            try {
                // Throws IllegalArgumentException when the receiver is not registered, for example
                // on a second destroy; that case is only logged.
                mContext.unregisterReceiver(mInternalReceiver);
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "unregisterReceiver exception");
            }
        }

        // Cancelling here keeps a pending timeout from reporting after destroy.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mContext = null;
        mMsgUri = null;
        // Makes any later sent or delivered report for the old task a no-op.
        isNewSmsSendTask = false;
    }

    /**
     * get内部短信StatusListener
     *
     * @return SmsStatusListener
     */
    public SmsStatusListener getStatusListener() {
        return mStatusListener;
    }

    /**
     * set短信StatusListener
     *
     * @param smsStatusListener SmsStatusListener
     */
    public void setStatusListener(SmsStatusListener smsStatusListener) {
        this.mStatusListener = smsStatusListener;
    }

    /**
     * Maps the result code to a folder move and a listener call. For example, RESULT_OK (-1) moves
     * the row to type 2 with read=1 and calls onSent. Codes 1, 2 and 4 move it to type 5 with
     * read=0 and pass the code to onError. Code 3 and the timeout code reach onError without
     * touching the row, and any other code is reported as ERROR_ERROR_UNKNOWN.
     */
    private void handleSmsSent(Intent intent) {
        // Returning here leaves isNewSmsSendTask true, so a later report can still be handled.
        if (mStatusListener == null) {
            MvLog.error(TAG, "SmsStatusListener is null!");
            return;
        }

        if (intent == null) {
            mStatusListener.onError(ERROR_ERROR_UNKNOWN);
            return;
        }

        if (!isNewSmsSendTask) {
            return;
        }

        // A missing result extra counts as an unknown error.
        int resultCode = intent.getIntExtra(STRING_RESULT, ERROR_ERROR_UNKNOWN);
        MvLog.info(TAG, "handleSmsSent:" + resultCode);

        switch (resultCode) {
            case ERROR_TIMEOUT:

                mStatusListener.onError(resultCode);

                break;

            case Activity.RESULT_OK:
                if (mMsgUri != null) {
                    moveMessageToFolder(mContext, mMsgUri, MESSAGE_TYPE_SENT, resultCode);
                }

                // notify the listener
                mStatusListener.onSent();
                break;

            case ERROR_GENERIC_FAILURE:
            case ERROR_RADIO_OFF:
            case ERROR_NO_SERVICE:
                // mark the message as failed in the sms database
                if (mMsgUri != null) {
                    moveMessageToFolder(mContext, mMsgUri, MESSAGE_TYPE_FAILED, resultCode);
                }

                // notify the listener for send failed
                mStatusListener.onError(resultCode);
                break;

            case ERROR_NULL_BODY:
                mStatusListener.onError(resultCode);
                break;

            default:
                mStatusListener.onError(ERROR_ERROR_UNKNOWN);
                break;
        }

        // Cleared after every handled code so further reports for this task are ignored.
        isNewSmsSendTask = false;
    }

    /**
     * Only clears the flag, so any later sent report for the same task is ignored.
     */
    private void handleSmsDelivered(Intent intent) {
        if (!isNewSmsSendTask) {
            return;
        }
        isNewSmsSendTask = false;
    }

    /**
     * move message
     *
     * @param context  context
     * @param uri uri
     * @param folderType type
     * @param errorCode error_code
     * @return 是否更新成功
     */
    private boolean moveMessageToFolder(Context context, Uri uri, int folderType, int errorCode) {
        // Updates the provider row's type, read flag and error_code. It returns true only when
        // exactly one row changed; null URI, an unknown folder type or missing READ_SMS return
        // false.
        if (uri == null) {
            return false;
        }

        boolean markAsUnread = false;
        boolean markAsRead = false;

        switch (folderType) {
            case MESSAGE_TYPE_SENT:
                markAsRead = true;
                break;

            case MESSAGE_TYPE_FAILED:
                markAsUnread = true;
                break;
            // Only the sent and failed types are moved; any other type returns without an update.
            default:
                return false;
        }

        ContentValues values = new ContentValues();
        values.put("type", folderType);

        if (markAsUnread) {
            values.put(STRING_READ, 0);
        } else if (markAsRead) {
            values.put(STRING_READ, 1);
        }
        values.put("error_code", errorCode);

        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no permission");
            return false;
        }
        // A count other than 1, including 0 for a row that no longer exists, yields false.
        return mContext.getContentResolver().update(uri, values, null, null) == 1;
    }

    private Optional<Uri> addMessageToUri(String address, String body, String subject, long date,
            int recipientSub) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put(STRING_READ, 0);
        values.put("sub_id", recipientSub);

        // add network type to sms message
        try {
            // If the network type query is unsupported, the row is inserted without network_type.
            values.put("network_type",
                    TelephonyManagerWrapper.getDefault().getNetworkType(recipientSub));
        } catch (UnsupportedOperationException e) {
            MvLog.error(TAG, "addMessageToUri UnsupportedOperationException ");
        }

        values.put("subject", subject);
        values.put("body", body);

        Uri inserted;
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no permission");
            return Optional.empty();
        }

        inserted = mContext.getContentResolver()
                .insert(Uri.parse("content://sms/queued"), values);
        return Optional.ofNullable(inserted);
    }


    /**
     * Builds a broadcast limited to this app's package and tagged with this sender's id.
     */
    private Intent genForegroundIntent(String intentStr) {
        Intent intent = new Intent(intentStr);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_SENDER, mSenderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Called from handleSmsSent: onSent for RESULT_OK and onError with one of this class's codes
     * otherwise.
     */
    public interface SmsStatusListener {

        /**
         * sendsuccess
         */
        void onSent();

        /**
         * sendError
         *
         * @param errorCode error code
         */
        void onError(int errorCode);

        /**
         * 短信送达
         */
        void onDelivered();
    }
}
