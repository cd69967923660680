/*
 * Manages a binding to a remote settings service, sends events to it and passes its results back
 * to a listener. Subclasses implement bind, and init stores the listener before calling it.
 * handleRemoteEvent wraps each Intent in a handler message. Until onServiceConnected stores the
 * service, those messages wait in pendingTasks; then it registers the callback and replays the
 * queue. From then on, forwarding and result delivery both run on mHandler. A missing service or a
 * binder failure becomes a synthetic error result that the listener receives like any other.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.hivoice.ISettingsService;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiVoiceService链接类
 *
 */
public abstract class HiVoiceServiceConnection {

    /**
     * 执行是意图的key
     */
    public static final String KEY_ACTION = "action";

    /**
     * 执行意图中设置项的key
     */
    public static final String KEY_TARGET = "target";

    /**
     * 取消指令的action类型
     */
    public static final String ACTION_CANCEL = "cancel";

    /**
     * 执行会话内容跳转的action类型
     */
    public static final String ACTION_JUMP = "jump";

    /**
     * 进度变化的action类型
     */
    public static final String ACTION_ON_PROGRESS_CHANGED = "onProgressChanged";

    /**
     * 执行结果返回关键字
     */
    public static final String KEY_CALLBACK_RESULT = "settings_result";

    /**
     * 支持设置返回结果
     */
    public static final String KEY_COMMON_CALL_BACK_RESULT = "handle_result";

    /**
     * 手动返回提示方法
     */
    public static final String KEY_MANUAL_CALLBACK_RESULT = "manualtip_result";

    /**
     * 一句话识别结果
     */
    public static final String KEY_RECOGNITION_RESULT = "recognition_result";

    /**
     * 正在做的时进度情况
     */
    public static final String KEY_PROGRESS_CURRENT = "key_progress_current";

    public static final String KEY_RECOGNITION_DOMAIN = "recognition_domain";
    /**
     * Value put into the errorCode field of the synthetic failure result built by
     * handleRemoteError.
     */
    private static final int NEGTIVE_ONE = -1;
    private static final String TAG = "HiVoiceServiceConnection";

    /**
     * 支持设置服务action
     */
    protected static final String SETTING_ACTION = "com.hihonor.settings.hivoicesettingservice";

    /**
     * Message code for an Intent to forward to the remote service; MSG_HANDLE_RESULT is the code
     * that HiVoiceServiceCallback posts.
     */
    private static final int MSG_HANDLE_EVENT = 0;

    /**
     * 支持设置返回结果
     */
    static final int MSG_HANDLE_RESULT = 1;

    /**
     * hiVoiceService
     */
    protected ISettingsService hiVoiceService;

    /**
     * 支持设置服务链接
     */
    protected VoiceServiceConnection connection;
    /**
     * Event messages posted while not connected, replayed in arrival order by onServiceConnected.
     */
    private final Queue<Message> pendingTasks = new LinkedList<>();

    /**
     * isServiceBind
     */
    protected boolean isServiceBind;

    /**
     * 服务是否已经连接上标志
     */
    protected boolean isServiceConnected;
    /**
     * Receives both remote and synthetic results; while it is null, results are dropped.
     */
    private ResultListener listener;
    /**
     * unRegisterRemoteCallback sets this to null and registerRemoteCallback recreates it, so each
     * reconnection registers a fresh instance.
     */
    private HiVoiceServiceCallback mHiVoiceServiceCallback;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs
     * this object, so event forwarding and result delivery run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MvLog.debug(TAG, "handle settingMsg: " + msg.what);
            Object obj = msg.obj;

            switch (msg.what) {
                case MSG_HANDLE_EVENT:
                    if (obj instanceof Intent) {
                        doHandleEvent((Intent) obj);
                    }
                    break;
                case MSG_HANDLE_RESULT:
                    if (obj instanceof Bundle) {
                        doHandleResult((Bundle) obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * HiVoiceServiceConnection 构造函数
     */
    public HiVoiceServiceConnection() {
        mHiVoiceServiceCallback = new HiVoiceServiceCallback(mHandler);
    }

    /**
     * handleRemoteEvent
     *
     * @param intent intent
     */
    public void handleRemoteEvent(Intent intent) {
        // Before connection the message is held instead of sent, so early events are replayed
        // later rather than hitting a null service.
        Message message = mHandler.obtainMessage(MSG_HANDLE_EVENT, intent);
        if (!isServiceConnected) {
            if (!pendingTasks.offer(message)) {
                MvLog.error(TAG, "failed to push msg.what: " + message.what);
            }
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * 初始化
     *
     * @param listener 状态监听函数
     */
    public void init(ResultListener listener) {
        MvLog.debug(TAG, "init()");
        // The listener is set before bind, so results that arrive right after connecting are not
        // lost.
        this.listener = listener;
        bind();
    }

    /**
     * 销毁
     */
    public void destroy() {
        unbind();
    }

    /**
     * 解绑服务
     */
    public void unbind() {
        MvLog.debug(TAG, "unbind()");
        unRegisterRemoteCallback();
        // The flag is cleared on the first call, so repeated unbind or destroy calls skip
        // unbindService.
        if (isServiceBind) {
            isServiceBind = false;
            IAssistantConfig.getInstance().getAppContext().unbindService(connection);
            isServiceConnected = false;
        }
    }

    /**
     * 绑定服务
     */
    public abstract void bind();

    /**
     * unRegisterRemoteCallback
     */
    public void unRegisterRemoteCallback() {
        try {
            if (hiVoiceService != null) {
                hiVoiceService.unregisterCallback(mHiVoiceServiceCallback);
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "unRegisterRemoteCallback error!");
        }
        // The local callback is destroyed even if the remote unregister failed, so late results
        // from the service no longer reach the handler.
        if (mHiVoiceServiceCallback != null) {
            mHiVoiceServiceCallback.destroy();
            mHiVoiceServiceCallback = null;
        }
    }

    /**
     * registerRemoteCallback
     */
    public void registerRemoteCallback() {
        if (mHiVoiceServiceCallback == null) {
            mHiVoiceServiceCallback = new HiVoiceServiceCallback(mHandler);
        }
        try {
            if (hiVoiceService != null) {
                hiVoiceService.registerCallback(mHiVoiceServiceCallback);
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "registerRemoteCallback error!");
        }
    }

    private void doHandleEvent(Intent intent) {
        MvLog.debug(TAG, "doHandleEvent intent = " + intent);
        // With no service the event cannot be delivered, so the listener gets the error result
        // instead of nothing.
        if (hiVoiceService == null) {
            handleRemoteError();
            return;
        }
        try {
            hiVoiceService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.error(TAG, "handleRemoteEvent binder call error!");
            handleRemoteError();
        }
    }

    /**
     * Builds JSON with errorCode -1 and empty textResponse and ttsResponse under
     * KEY_COMMON_CALL_BACK_RESULT, so listeners handle failures through the same key as real
     * results.
     */
    private void handleRemoteError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", NEGTIVE_ONE);
            jsonObject.put("textResponse", "");
            jsonObject.put("ttsResponse", "");
        } catch (JSONException e) {
            MvLog.error(TAG, "make js error");
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_COMMON_CALL_BACK_RESULT, jsonObject.toString());
        doHandleResult(bundle);
    }

    /**
     * Both callers run on mHandler's thread, so the listener is always invoked there.
     */
    private void doHandleResult(Bundle bundle) {
        if (listener != null) {
            listener.onResult(bundle);
        }
    }

    public interface ResultListener {
        /**
         * 结果返回函数
         *
         * @param bundle 结果封装对象
         */
        void onResult(Bundle bundle);
    }

    /**
     * 支持设置服务链接的具体实现
     *
     */
    public class VoiceServiceConnection implements ServiceConnection {

        /**
         * 连接上服务
         *
         * @param name      组名
         * @param service 服务
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MvLog.debug(TAG, "onServiceConnected");
            // A null result leaves the connection unmarked, and pending events stay queued.
            ISettingsService iService = ISettingsService.Stub.asInterface(service);
            if (iService == null) {
                return;
            }
            // The service is stored before the callback is registered, and the callback is
            // registered before queued events are replayed, so those events' results have a
            // receiver.
            hiVoiceService = iService;
            registerRemoteCallback();
            isServiceConnected = true;
            // Replayed events are posted to mHandler, so they run after this method returns.
            while (!pendingTasks.isEmpty()) {
                mHandler.sendMessage(pendingTasks.poll());
            }
        }

        /**
         * 解绑服务
         *
         * @param name 组名
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            MvLog.debug(TAG, "onServiceDisConnected");
            // The callback is nulled here and recreated on the next connection; isServiceBind
            // stays true, so new events queue until then.
            unRegisterRemoteCallback();
            hiVoiceService = null;
            isServiceConnected = false;
        }
    }
}
