/*
 * Cloud-music service bound to the com.hihonor.cloudmusic package, inheriting all behaviour from
 * BaseCloudMusicImpl and only logging its own construction.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;

public class HonorCloudMusicImpl extends BaseCloudMusicImpl {
    private static final String TAG = HonorCloudMusicImpl.class.getSimpleName();

    HonorCloudMusicImpl(Context context) {
        super(context, "com.hihonor.cloudmusic");
        MvLog.info(TAG, "new " + TAG);
    }
}
