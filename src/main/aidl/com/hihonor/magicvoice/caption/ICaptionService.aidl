package com.hihonor.magicvoice.caption;

import android.content.Intent;
import com.hihonor.magicvoice.caption.ICaptionServiceCallback;

interface ICaptionService {
    void registerCallback(ICaptionServiceCallback callback);
    void unregisterCallback(ICaptionServiceCallback callback);
    void handleEvent(in Intent intent);
}
