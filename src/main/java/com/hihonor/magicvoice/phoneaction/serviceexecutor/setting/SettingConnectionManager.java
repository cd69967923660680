/*
 * Owns one SettingConnection and forwards the Bundle results it produces to the listener given at
 * construction. Each public method delegates to the connection after a null check. destroy
 * unregisters the remote callback before destroying the connection.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.common.HiVoiceServiceConnection;

/**
 * 设置连接服务管理
 */
public class SettingConnectionManager {
    private static final String TAG = SettingConnectionManager.class.getSimpleName();

    private HiVoiceServiceConnection hiVoiceServiceConnection;

    public SettingConnectionManager(final SettingsChangedListener onSettingsChangedListener) {
        MvLog.debug(TAG, "init");
        this.hiVoiceServiceConnection = new SettingConnection();
        // The method reference evaluates the listener immediately, so a null listener throws
        // NullPointerException here, during construction.
        this.hiVoiceServiceConnection.init(onSettingsChangedListener::onResult);
    }

    public void processSettings(Intent intent) {
        if (this.hiVoiceServiceConnection != null) {
            // Passes the intent unchanged to the connection's remote event handling.
            this.hiVoiceServiceConnection.handleRemoteEvent(intent);
        }
    }

    public void registerCallback() {
        if (this.hiVoiceServiceConnection != null) {
            this.hiVoiceServiceConnection.registerRemoteCallback();
        }
    }

    public void unRegisterCallback() {
        if (this.hiVoiceServiceConnection != null) {
            this.hiVoiceServiceConnection.unRegisterRemoteCallback();
        }
    }

    public void destroy() {
        MvLog.debug(TAG, "destroy");
        if (this.hiVoiceServiceConnection != null) {
            // The callback is unregistered first, then the connection is destroyed. The field
            // stays set after destroy.
            this.hiVoiceServiceConnection.unRegisterRemoteCallback();
            this.hiVoiceServiceConnection.destroy();
        }
    }

    /**
     * Receives each settings result Bundle forwarded from the connection.
     */
    public interface SettingsChangedListener {
        void onResult(Bundle result);
    }
}
