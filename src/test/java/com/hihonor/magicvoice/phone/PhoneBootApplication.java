package com.hihonor.magicvoice.phone;

import com.hihonor.magicvoice.app.MagicVoiceMainApplication;

/**
 * The app as the runner's phone starts it: the phone's brand is set and its system app updater installed before
 * the app's process starts, so the app's start reads the brand and its update check finds the updater, as on a
 * phone. The rest of the phone is set up by Phone.setUp once the app runs.
 */
public class PhoneBootApplication extends MagicVoiceMainApplication {
    @Override
    public void onCreate() {
        com.hihonor.magicvoice.Phone.brand();
        PhoneApps.updater();
        super.onCreate();
    }
}
