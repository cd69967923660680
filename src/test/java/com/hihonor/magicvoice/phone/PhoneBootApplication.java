package com.hihonor.magicvoice.phone;

import com.hihonor.magicvoice.app.MagicVoiceMainApplication;

/**
 * The app as the runner's phone starts it: the phone's system app updater is installed before the app's
 * process starts, so the update check of the app's start finds it, as on a phone. The rest of the phone is
 * set up by Phone.setUp once the app runs.
 */
public class PhoneBootApplication extends MagicVoiceMainApplication {
    @Override
    public void onCreate() {
        PhoneApps.updater();
        super.onCreate();
    }
}
