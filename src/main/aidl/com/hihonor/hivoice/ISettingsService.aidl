package com.hihonor.hivoice;

import android.content.Intent;
import com.hihonor.hivoice.ISettingsServiceCallback;

/**
 * Voice channel that the clock, settings, gallery and tips apps serve: a request goes in as an Intent,
 * the answer comes back through the registered callback.
 */
interface ISettingsService {
    void handleEvent(in Intent intent);

    void registerCallback(ISettingsServiceCallback callback);

    void unregisterCallback(ISettingsServiceCallback callback);
}
