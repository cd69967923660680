package com.hihonor.magicvoice.phoneaction.music.qqmusic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Receives the QQ Music app's answer to the caller check (the link qqmusicapihonor://...?ret=N) and hands
 * its "ret" to the waiting QQ Music connection as the local broadcast "callback_verify_notify"; then closes.
 */
public class CallbackActivity extends Activity {
    private static final String TAG = "CallbackActivity";

    private static final String ACTION_VERIFY_NOTIFY = "callback_verify_notify";

    private static final String KEY_RET = "ret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardResult(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forwardResult(intent);
        finish();
    }

    private void forwardResult(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            MvLog.warn(TAG, "no callback data");
            return;
        }
        String ret = data.isHierarchical() ? data.getQueryParameter(KEY_RET) : null;
        MvLog.info(TAG, "verify callback ret: " + ret);
        Intent notify = new Intent(ACTION_VERIFY_NOTIFY);
        notify.putExtra(KEY_RET, ret);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notify);
    }
}
