/*
 * Binds the shared cloud-music base implementation to one fixed package name, logging each
 * creation.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * NeteaseCloudMusic ServiceManager
 *
 */
public class NeteaseCloudMusicImpl extends BaseCloudMusicImpl {
    private static final String TAG = NeteaseCloudMusicImpl.class.getSimpleName();

    NeteaseCloudMusicImpl(Context context) {
        super(context, "com.netease.cloudmusic");
        MvLog.info(TAG, "new NeteaseCloudMusicImpl");
    }
}
