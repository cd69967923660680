/*
 * Turns typed text or a prepared Intent into a text recognition request sent through
 * PlatformAppMgr.SDK. The String overloads drop empty text and wrap it in an Intent under the
 * "text" extra. The Intent overloads take the keyboard flag either from the caller or from the
 * soft-input state stored by setSoftInputShow. When input is from the keyboard, userVoiceInput is
 * set to false in the client context JSON held in the "client_context" extra before the request is
 * built.
 */
package com.hihonor.magicvoice.phonebase.sdkframe;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonPrimitive;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.SessionState;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;

public class RecognizeProxy {
    private static final String TAG = "RecognizeProxy";
    /**
     * Volatile so that a value written by setSoftInputShow on one thread is seen by later reads on
     * any other thread.
     */
    private volatile boolean isSoftInputShow;

    public void startTextRecognize(String text) {
        if (TextUtils.isEmpty(text)) {
            MvLog.error(TAG, "text is empty");
            return;
        }
        MvLog.debug(TAG, "startTextRecognize：" + text);
        Intent intent = new Intent();
        intent.putExtra("text", text);
        startTextRecognize(intent);
    }

    public void startTextRecognize(String text, boolean isInputFromKeyboard) {
        if (TextUtils.isEmpty(text)) {
            MvLog.error(TAG, "text is empty");
            return;
        }
        MvLog.debug(TAG, "startTextRecognize：" + text);
        Intent intent = new Intent();
        intent.putExtra("text", text);
        startTextRecognize(intent, isInputFromKeyboard);
    }

    /**
     * startTextRecognize 根据软键盘是否显示来决定
     * 是否需要设置ClientContext.UserVoiceInput = false
     *
     * @param intent text intent
     */
    public void startTextRecognize(Intent intent) {
        if (intent == null) {
            MvLog.error(TAG, "intent is null");
            return;
        }
        MvLog.debug(TAG, "startTextRecognize");
        // Uses the last stored soft-input state as the keyboard flag, so text sent while the soft
        // keyboard is shown is treated as non-voice input.
        startTextRecognize(intent, isSoftInputShow());
    }

    public void startTextRecognize(Intent intent, boolean isInputFromKeyboard) {
        MvLog.info(TAG, "recognizeVoice isInputFromKeyboard: " + isInputFromKeyboard);

        if (isInputFromKeyboard) {
            // 键盘输入时将客户端上下文标记为非语音输入
            String clientContext =
                intent.getStringExtra("client_context");

            // A missing context is replaced by an empty string so the property is still written;
            // the returned string replaces the extra, and getClientContextPara then reads it from
            // the intent.
            clientContext = DialogContextUtil.setContextProperty(
                clientContext == null ? "" : clientContext,
                "System",
                "ClientContext", "userVoiceInput",
                new JsonPrimitive(false));
            intent.putExtra("client_context", clientContext);
            PlatformAppMgr.SDK.recognizeText(DialogContextUtil.getClientContextPara(intent));
        } else {
            PlatformAppMgr.SDK.recognizeText(DialogContextUtil.getClientContextPara(intent));
        }
    }

    public boolean isSoftInputShow() {
        return isSoftInputShow;
    }

    public void setSoftInputShow(boolean softInputShow) {
        isSoftInputShow = softInputShow;
    }

    /**
     * 输入框输入语音
     *
     * @param isUserVoiceInput 是否为输入框输入语音
     */
    public void setUserVoiceInput(boolean isUserVoiceInput) {
        SessionState sessionState = PlatformAppMgr.SDK.getSessionState();
        // Without a current session state the flag is dropped.
        if (sessionState != null) {
            sessionState.setUserVoiceInput(isUserVoiceInput);
        }
    }
}
