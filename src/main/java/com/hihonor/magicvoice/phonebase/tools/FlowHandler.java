/*
 * Numbers each message as it is sent, and logs it when it is queued and again when it is handled,
 * so the two log lines can be matched by that number. The counter belongs to each handler
 * instance. Log lines carry the simple name of the runtime subclass.
 */
package com.hihonor.magicvoice.phonebase.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.concurrent.atomic.AtomicInteger;

public class FlowHandler extends Handler {
    private static final String TAG = "FlowHandler";

    private String subTag;

    private AtomicInteger uid = new AtomicInteger(0);

    public FlowHandler(Looper looper) {
        super(looper);
        String fullName = this.getClass().getName();
        int lastIndex = fullName.lastIndexOf(".");
        MvLog.debug(TAG, "constructor lastIndex = " + lastIndex + ", fullName = " + fullName);
        // Example: "a.b.MyHandler" has its last dot at 3, giving "MyHandler"; with no dot (-1) or
        // a trailing dot, the full name is kept.
        if ((lastIndex < fullName.length() - 1) && (lastIndex >= 0)) {
            subTag = fullName.substring(lastIndex + 1);
        } else {
            subTag = fullName;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        MvLog.debug(TAG, subTag + " handleMessage, finally " + msg.sendingUid + " has execute");
        // A subclass that overrides handleMessage logs here only if it calls super.
        super.handleMessage(msg);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // sendMessage, sendMessageDelayed and the post variants all reach this method; only
        // messages still carrying the default -1 get a number, and any value set by the caller is
        // kept.
        if (msg.sendingUid == -1) {
            msg.sendingUid = uid.getAndIncrement();
        }
        MvLog.debug(TAG, subTag + " sendMessageAtTime, send " + msg.sendingUid + " message in queue");
        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
