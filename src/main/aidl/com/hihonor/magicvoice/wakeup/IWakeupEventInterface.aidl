package com.hihonor.magicvoice.wakeup;

import android.content.Intent;
import com.hihonor.magicvoice.wakeup.IWakeupEventListener;

interface IWakeupEventInterface {
    void initWakeupEventListener(String clientId, in Intent resultIntent, IWakeupEventListener listener, IBinder token);
    void recycle(String clientId, String token);
}
