/*
 * Watches phone call state for each active SIM subscription and forwards ringing, off-hook and
 * idle transitions, with the number and the subscription id, to the single MyPhoneStateListener
 * set by the caller. init runs when the lazily created singleton is built; it obtains the
 * telephony and subscription services and registers a subscriptions-changed listener that re-runs
 * updatePhoneStateListeners. That method keeps subPhoneStateListenerArrayMap in step with the
 * active subscriptions, using Integer.MAX_VALUE as the key of a fallback listener when no
 * subscription is reported. startPhoneListener registers the per-subscription listeners, and
 * stopPhoneListener unregisters them along with the subscriptions-changed listener.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.app.ActivityCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 统一处理电话相关逻辑
 *
 */
public class VoiceTelephoneManager {
    private static final String TAG = "VoiceTelephoneManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile VoiceTelephoneManager instance = null;

    private Context context;

    /**
     * The single consumer of call events; each SubPhoneStateListener reads it when an event
     * arrives, so it can be set before or after startPhoneListener.
     */
    private MyPhoneStateListener phoneStateListener;

    /**
     * Empty when the subscription service could not be obtained; in that case subscription changes
     * are not observed.
     */
    private Optional<SubscriptionManager> mSubscriptionManager;

    private TelephonyManagerWrapper simTelephonyManager;
    private Optional<TelephonyManager> optionalTelephonyManager;

    //定义存储每个卡的电话状态存储变量
    private Map<Integer, SubPhoneStateListener> subPhoneStateListenerArrayMap = new ArrayMap<>();

    /**
     * Field initializers, including the map and mOnSubscriptionsChangeListener declared below, run
     * before this constructor body, so init can already register that listener.
     */
    private VoiceTelephoneManager() {
        init();
    }

    // 注册电话事件接口
    public interface MyPhoneStateListener {
        // 收到来电信号
        void onReceiveIncomingCallSignal(String phoneNum, int subId);

        // 收到接电信号
        void onReceiveOffhookSignal(String phoneNum, int subId);

        // 收到挂断电话信号
        void onReceiveHangupCallSignal(String phoneNum, int subId);
    }

    public static VoiceTelephoneManager getInstance() {
        if (null == instance) {
            synchronized (VoiceTelephoneManager.class) {
                if (null == instance) {
                    MvLog.info(TAG, "instance == null, create VoiceTelephoneManager.");
                    instance = new VoiceTelephoneManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only clears the reference; the next getInstance builds a new instance and runs init again.
     */
    public static void destroyVoiceTelephoneManager() {
        MvLog.info(TAG, " destroyVoiceTelephoneManager.");
        instance = null;
    }

    private void init() {
        MvLog.info(TAG, "init.");
        context = IAssistantConfig.getInstance().getAppContext();
        optionalTelephonyManager = IaUtils.getTargetInstance(context
                .getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class);
        mSubscriptionManager = IaUtils.getTargetInstance(context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE), SubscriptionManager.class);
        mSubscriptionManager.ifPresent(
            subscriptionManager -> subscriptionManager.addOnSubscriptionsChangedListener(
                mOnSubscriptionsChangeListener)
        );
        simTelephonyManager = TelephonyManagerWrapper.getDefault();
    }

    /**
     * Called on subscription changes; it rebuilds the per-subscription listeners so they match the
     * new set.
     */
    private final SubscriptionManager.OnSubscriptionsChangedListener mOnSubscriptionsChangeListener
            = new SubscriptionManager.OnSubscriptionsChangedListener() {
        @Override
        public void onSubscriptionsChanged() {
            MvLog.info(TAG, "onSubscriptionsChanged.");
            updatePhoneStateListeners();
        }
    };

    public void setMyPhoneStateListener(MyPhoneStateListener phoneStateListener) {
        this.phoneStateListener = phoneStateListener;
    }

    protected MyPhoneStateListener getMyPhoneStateListener() {
        return phoneStateListener;
    }

    /**
     * 开始电话监听，由使用方调用
     */
    public void startPhoneListener() {

        // 电话管理器
        if (!optionalTelephonyManager.isPresent()) {
            // Without a TelephonyManager no listener can be registered, so starting does nothing.
            return;
        }

        updatePhoneStateListeners();
    }

    /**
     * 停止电话监听，由使用方调用
     */
    public void stopPhoneListener() {
        //清除卡上的listener
        if (optionalTelephonyManager.isPresent()
                && null != subPhoneStateListenerArrayMap) {
            MvLog.info(TAG, "stopPhoneListener in.");
            // The keys are copied first so that entries can be removed while the loop runs.
            List<Integer> keys = new ArrayList<>(subPhoneStateListenerArrayMap.keySet());
            for (int key : keys) {
                optionalTelephonyManager.get().listen(subPhoneStateListenerArrayMap.get(key), PhoneStateListener.LISTEN_NONE);
                subPhoneStateListenerArrayMap.remove(key);
            }
        }

        //清除卡槽变化的监听
        if (mSubscriptionManager.isPresent()) {
            // After this call, subscription changes no longer refresh the listeners.
            MvLog.info(TAG, "removeOnSubscriptionsChangedListener in.");
            mSubscriptionManager.get().removeOnSubscriptionsChangedListener(mOnSubscriptionsChangeListener);
        }
    }

    /**
     * 判断电话是否空闲
     *
     * @return 返回true表示电话空闲
     */
    public static boolean isPhoneIdle() {
        // Returns false, meaning not idle, when the telephony service is unavailable.
        return IaUtils.getTargetInstance(IAssistantConfig.getInstance()
                .getAppContext().getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class)
                .map(tm -> tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)
                .orElse(false);
    }

    /**
     * 判断是否支持物理卡
     *
     * @return 返回true表示支持
     */
    public static boolean isSupportSimCard() {
        // Reports support when the device has at least one phone slot; returns false when the
        // service is missing.
        return IaUtils.getTargetInstance(IAssistantConfig.getInstance()
                .getAppContext().getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class)
                .map(tm -> tm.getPhoneCount() != 0)
                .orElse(false);
    }

    /**
     * 更新注册卡监听
     */
    private void updatePhoneStateListeners() {
        MvLog.info(TAG, "updatePhoneStateListeners.");
        //获取当前激活的卡
        List<SubscriptionInfo> subs = getActiveSubscriptionInfoList();
        // A null list and an empty list both mean there is no usable subscription; this also
        // covers a missing READ_PHONE_STATE grant, because getActiveSubscriptionInfoList returns
        // an empty list in that case.
        if (subs == null || subs.size() == 0) {
            // The MAX_VALUE fallback listener is added only once, so repeated calls without a card
            // keep the existing one and its recorded state.
            if (!subPhoneStateListenerArrayMap.containsKey(Integer.MAX_VALUE)) {
                SubPhoneStateListener subPhoneStateListener
                        = new SubPhoneStateListener(Integer.MAX_VALUE);
                optionalTelephonyManager.ifPresent(manager -> manager.createForSubscriptionId(Integer.MAX_VALUE)
                        .listen(subPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE));
                subPhoneStateListenerArrayMap.put(Integer.MAX_VALUE, subPhoneStateListener);
            }

            clearValidSimCard();
        } else {
            List<Integer> activeIds = new ArrayList<>();
            for (SubscriptionInfo sub : subs) {
                int key = sub.getSubscriptionId();
                activeIds.add(key);
                // Only new subscription ids get a listener; existing ones keep their
                // SubPhoneStateListener and the state it has recorded.
                if (!subPhoneStateListenerArrayMap.containsKey(key)) {
                    SubPhoneStateListener subPhoneStateListener = new SubPhoneStateListener(key);
                    optionalTelephonyManager.ifPresent(manager -> manager.createForSubscriptionId(key)
                            .listen(subPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE));
                    subPhoneStateListenerArrayMap.put(key, subPhoneStateListener);
                }
            }

            // Example: the map holds ids 1 and 2, and the active ids are now 2 and 3. The loop
            // above added 3, and this loop unregisters and removes 1, leaving 2 and 3.
            List<Integer> keys = new ArrayList<>(subPhoneStateListenerArrayMap.keySet());
            for (int key : keys) {
                if (key != Integer.MAX_VALUE && !activeIds.contains(key)) {
                    SubPhoneStateListener stale = subPhoneStateListenerArrayMap.remove(key);
                    optionalTelephonyManager.ifPresent(manager -> manager.listen(
                            stale, PhoneStateListener.LISTEN_NONE));
                }
            }

            //移除无卡时的监听
            if (subPhoneStateListenerArrayMap.containsKey(Integer.MAX_VALUE)) {
                optionalTelephonyManager.ifPresent(manager -> manager.listen(
                        subPhoneStateListenerArrayMap.get(Integer.MAX_VALUE), PhoneStateListener.LISTEN_NONE));
                subPhoneStateListenerArrayMap.remove(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * 无卡时，只保留无卡的监听，清除有效卡的监听
     */
    private void clearValidSimCard() {
        // An empty map leaves nothing to unregister, so the rebuild is skipped.
        if (subPhoneStateListenerArrayMap.size() == 0) {
            return;
        }
        for (Map.Entry<Integer, SubPhoneStateListener> entry : subPhoneStateListenerArrayMap.entrySet()) {
            if (entry.getKey() != Integer.MAX_VALUE) {
                optionalTelephonyManager.ifPresent(manager -> manager.listen(
                        entry.getValue(), PhoneStateListener.LISTEN_NONE));
            }
        }
        // The map is replaced by a new map that holds only the MAX_VALUE entry, if one exists.
        subPhoneStateListenerArrayMap = subPhoneStateListenerArrayMap.entrySet().stream()
                .filter(map -> map.getKey() == Integer.MAX_VALUE)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    private static List<SubscriptionInfo> getActiveSubscriptionInfoList() {
        // Without READ_PHONE_STATE, an empty list is returned and the service is not queried.
        if (ActivityCompat.checkSelfPermission(IAssistantConfig.getInstance()
                .getAppContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }

        // Looks up the subscription service again on each call instead of using
        // mSubscriptionManager.
        return IaUtils.getTargetInstance(IAssistantConfig.getInstance().getAppContext()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE), SubscriptionManager.class)
                .map(subscriptionManager -> subscriptionManager.getActiveSubscriptionInfoList())
                .orElse(Collections.emptyList());
    }

    private class SubPhoneStateListener extends PhoneStateListener {
        private int mSubId;
        /**
         * Last call state handled for this subscription; it starts from simTelephonyManager when
         * available, otherwise from IDLE, so an event that repeats the current state is not
         * reported as a change.
         */
        private int mState;

        SubPhoneStateListener(int subId) {
            mSubId = subId;
            if (simTelephonyManager != null) {
                mState = simTelephonyManager.getCallState(subId);
            } else {
                mState = TelephonyManager.CALL_STATE_IDLE;
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Each case reports only a change from mState, and mState is updated only when a
            // MyPhoneStateListener is set, so events that arrive with no consumer leave the
            // recorded state unchanged. Example: with mState IDLE, a RINGING event sends the
            // incoming-call signal and sets RINGING, a repeated RINGING is ignored, and a later
            // OFFHOOK sends the off-hook signal.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //无卡监听且号码为空时不上报挂断
                    if (TextUtils.isEmpty(incomingNumber)
                            && mSubId == Integer.MAX_VALUE) {
                        break;
                    }
                    // The fallback listener reports every idle event that carries a number, even
                    // when it is already idle, while a real subscription reports idle only after
                    // another state.
                    if ((mState != state || mSubId == Integer.MAX_VALUE)
                            && getMyPhoneStateListener() != null) {
                        mState = state;
                        VoiceTelephoneManager.this.getMyPhoneStateListener()
                                .onReceiveHangupCallSignal(incomingNumber, mSubId);
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    if (mState != state && getMyPhoneStateListener() != null) {
                        mState = state;
                        VoiceTelephoneManager.this.getMyPhoneStateListener()
                                .onReceiveIncomingCallSignal(incomingNumber, mSubId);
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mState != state && getMyPhoneStateListener() != null) {
                        mState = state;
                        VoiceTelephoneManager.this.getMyPhoneStateListener()
                                .onReceiveOffhookSignal(incomingNumber, mSubId);
                    }
                    break;

                default:
                    break;
            }
            // Passes the event on to the superclass after handling it.
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
