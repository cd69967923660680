/*
 * Binds to the gallery app's voice service using an intent aimed at the gallery package with one
 * of two actions, and builds on the connection state kept by HiVoiceServiceConnection. The action
 * given to the constructor picks the service, and a null or empty action falls back to the search
 * action. When the base class already reports a live connection, bind re-registers the remote
 * callback instead of binding again, so bind can be called repeatedly.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.gallery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.common.HiVoiceServiceConnection;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;

/**
 * Connection to the gallery's voice service.
 *
 */
public class GalleryConnection extends HiVoiceServiceConnection {
    public static final String GALLERY_SERVICE_SEARCH_ACTION = "com.hihonor.gallery.action.SEARCH_GALLERY";
    public static final String GALLERY_SERVICE_SHARE_ACTION = "com.hihonor.gallery.action.SHARE_GALLERY";
    private static final String TAG = "GalleryConnection";

    /**
     * Stored as given; it is resolved to the search action only at bind time, so an empty value is
     * never rejected.
     */
    private String gallyAction;

    /**
     * Constructor
     *
     * @param gallyAction action of the gallery service to bind; search action when empty
     */
    public GalleryConnection(String gallyAction) {
        this.gallyAction = gallyAction;
    }

    @Override
    public void bind() {
        MvLog.debug(TAG, "bind()");
        if (isServiceConnected) {
            MvLog.debug(TAG, "bind isServiceBind : true");
            registerRemoteCallback();
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.PACKAGE_NAME_GALLERY);
        intent.setAction(TextUtils.isEmpty(gallyAction) ? GALLERY_SERVICE_SEARCH_ACTION : gallyAction);
        // Created lazily on the first bind and reused on later binds rather than replaced.
        if (connection == null) {
            connection = new VoiceServiceConnection();
        }
        // BIND_AUTO_CREATE starts the service if it is not running, and the returned flag only
        // says whether the system accepted the bind request, not that the connection is already
        // up.
        isServiceBind = IAssistantConfig.getInstance()
            .getAppContext()
            .bindService(intent, connection, Context.BIND_AUTO_CREATE);
        MvLog.debug(TAG, "isServiceBind" + isServiceBind);
    }

    @Override
    public void unbind() {
        super.unbind();
    }
}
