/*
 * Binds to the settings app's voice service with an explicit component and action, or only
 * re-registers the remote callback when already connected. unbind also drops the service
 * reference.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.common.HiVoiceServiceConnection;

/**
 * 设置连接
 */
public class SettingConnection extends HiVoiceServiceConnection {
    private static final String SETTINGS_SERVICE_CLASS =
        "com.android.settings.hivoice.service.HiVoiceSettingsService";

    private static final String TAG = SettingConnection.class.getSimpleName();

    /**
     * Package-private constructor: instances are created within this package, as
     * SettingConnectionManager does.
     */
    SettingConnection() {

    }

    @Override
    public void bind() {
        MvLog.debug(TAG, "bind()");
        // When already connected, the remote callback is registered again and no second bind is
        // issued.
        if (isServiceConnected) {
            MvLog.debug(TAG, "bind isServiceBind is: true");
            registerRemoteCallback();
            return;
        }
        Intent intent = new Intent();
        // Explicit component plus action. BIND_AUTO_CREATE lets the bind start the service.
        // isServiceBind records whether the bind request was accepted, not whether the connection
        // is up.
        intent.setComponent(new ComponentName("com.android.settings", SETTINGS_SERVICE_CLASS));
        intent.setAction("com.hihonor.settings.hivoicesettingservice");
        // The connection object is created once and reused across later binds.
        if (this.connection == null) {
            this.connection = new VoiceServiceConnection();
        }
        isServiceBind = IAssistantConfig.getInstance().getAppContext()
            .bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbind() {
        // The base unbind runs first, and the service reference is cleared afterwards.
        super.unbind();
        this.hiVoiceService = null;
    }
}
