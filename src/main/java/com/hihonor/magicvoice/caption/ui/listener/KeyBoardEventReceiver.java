package com.hihonor.magicvoice.caption.ui.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hihonor.magicvoice.caption.ui.floatpanel.listener.OnHideKeyBoardCallback;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Hides the panel's soft keyboard when the system closes its dialogs (home, recents) or the
 * screen turns off.
 */
public class KeyBoardEventReceiver extends BroadcastReceiver {
    private static final String TAG = "KeyBoardEventReceiver";

    private final Context mContext;

    private OnHideKeyBoardCallback mHideKeyBoardListener;

    private boolean isRegistered;

    public KeyBoardEventReceiver(Context context) {
        mContext = context;
    }

    public void setHideKeyBoardListener(OnHideKeyBoardCallback listener) {
        mHideKeyBoardListener = listener;
    }

    /**
     * Registers for the close-system-dialogs and screen-off broadcasts.
     */
    public void registerObserver() {
        if (isRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        isRegistered = true;
    }

    /**
     * Undoes registerObserver.
     */
    public void unRegisterObserver() {
        if (!isRegistered) {
            return;
        }
        mContext.unregisterReceiver(this);
        isRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MvLog.info(TAG, "onReceive " + (intent == null ? null : intent.getAction()));
        if (mHideKeyBoardListener != null) {
            mHideKeyBoardListener.hideKeyBoard();
        }
    }
}
