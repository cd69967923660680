package com.hihonor.magicvoice.wakeup;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.magicvoice.wakeup.service.EnrollService;
import com.hihonor.wakeup.service.WakeupService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The phone binds the app's wake-up services by their actions, as Android binds a manifest service
 * (BIND_AUTO_CREATE): the enrollment service the training screen binds, and the wake-up service the
 * enrollment service loads the model to the DSP through. A service is created on its first bind and,
 * bound, stays alive (its binder's pool holds it only weakly). At the phone's boot a system update the run
 * names (-Dphone.wakeupengine=<model version>) puts a newer wake-up engine on the phone. The phone's audio
 * service keeps the close-talk trigger armed while free wake-up is on, and hears what is said close up.
 */
public final class PhoneWakeup {
    private PhoneWakeup() {
    }

    public static void install(Application app) {
        bindByAction(app, "com.dorbebex.wakeup.services.ENROLL_SERVICE", EnrollService.class);
        bindByAction(app, "com.hihonor.wakeup.service.WakeupService", WakeupService.class);
    }

    /**
     * The phone has booted: the wake-up engine of a system update the run names is in place.
     */
    public static void boot() {
        String version = System.getProperty("phone.wakeupengine", "");
        if (!version.isEmpty()) {
            com.hihonor.wakeupengine.engine.WakeupEngineJniStandIn.install(version);
        }
    }

    /**
     * The person raises the phone and says the words close to it: with free wake-up on (Settings.Secure
     * hn_freewakeup_enabled) the audio service's close-talk trigger listens, as the phone's does, and hears them.
     *
     * @return the close-talk session, or -1 when the trigger was not listening
     */
    public static int closeTalk(Application app, String words) {
        if (android.provider.Settings.Secure.getInt(app.getContentResolver(), "hn_freewakeup_enabled", 0) == 1) {
            AudioServiceEx.getInstance().startCloseTalkWakeupRecognition(true, "system");
        }
        return AudioServiceEx.getInstance().signalCloseTalk(app, words);
    }

    private static void bindByAction(Application app, String action, Class<? extends Service> cls) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), new CreatedOnBind(cls, intent));
    }

    /**
     * The service's binder, made when the client first asks it for its interface.
     */
    private static final class CreatedOnBind extends Binder {
        private final Class<? extends Service> cls;

        private final Intent intent;

        /** The bound service: Android keeps it alive while it is bound. */
        private Service created;

        private IBinder service;

        CreatedOnBind(Class<? extends Service> cls, Intent intent) {
            this.cls = cls;
            this.intent = intent;
        }

        @Override
        public synchronized IInterface queryLocalInterface(String descriptor) {
            if (service == null) {
                created = Robolectric.buildService(cls, intent).create().get();
                service = created.onBind(intent);
            }
            return service == null ? null : service.queryLocalInterface(descriptor);
        }
    }
}
