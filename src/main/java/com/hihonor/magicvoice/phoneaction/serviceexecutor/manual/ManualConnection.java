/*
 * Binds to the voice service in the tips package through the shared state of
 * HiVoiceServiceConnection, using an intent that names only the package and no action. Unlike the
 * gallery connection, an already connected state makes bind return at once without re-registering
 * any callback.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.manual;

import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.common.HiVoiceServiceConnection;

public class ManualConnection extends HiVoiceServiceConnection {

    private static final String TAG = "ManualConnection";

    @Override
    public void bind() {
        MvLog.info(TAG, "manual binding");
        if (isServiceConnected) {
            MvLog.debug(TAG, "bind isServiceBind is: true");
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.tips");
        if (connection == null) {
            connection = new VoiceServiceConnection();
        }
        // BIND_AUTO_CREATE starts the service on demand, and the stored flag records whether the
        // bind request was accepted.
        isServiceBind = IAssistantConfig.getInstance()
            .getAppContext()
            .bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbind() {
        super.unbind();
    }

}
