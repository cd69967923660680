package com.hihonor.magicvoice;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.AudioManager;
import android.provider.Settings;

import com.hihonor.aipluginengine.plugin.EngineStandIns;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start runner's phone: what Android and the phone's other apps give the app's jobs. The runner (RunApp)
 * sets it up before it starts a component; tests that need the same phone call setUp too, so what runs in a
 * test runs from the program's start.
 */
public final class Phone {
    private static final String PKG = "com.hihonor.magicvoice";

    private Phone() {
    }

    public static void setUp(Application app) throws Exception {
        startLibraryProviders(app);
        // a system app holds the permissions its manifest asks for
        String[] requested = app.getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (requested != null) {
            Shadows.shadowOf(app).grantPermissions(requested);
        }
        // but those the person denied (-Dphone.deny)
        com.hihonor.magicvoice.phone.PhonePermissions.install(app);
        // a phone past its setup wizard
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        // a system app may draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // Android reads Secure device_provisioned from Global; Robolectric keeps the two apart
        Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        com.hihonor.hos.SdkStandIns.register(app);
        EngineStandIns.installAll();
        voiceControlPhone(app);
        // the phone's clock app, for the alarm and timer skills
        com.hihonor.magicvoice.app.PhoneClockApp.install(app);
        // the phone's music, map and video apps, for the media and navigation skills
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.install(app);
        com.hihonor.magicvoice.phoneaction.PhoneAtomicServices.install(app);
        // the app's own wake-up services bind by action; the media player knows the guide and ring media
        com.hihonor.magicvoice.wakeup.PhoneWakeup.install(app);
        com.hihonor.magicvoice.voiceui.PhoneMedia.register(app);
        // the phone's contacts (those of the file -Dphone.contacts names), for the communication skills
        com.hihonor.magicvoice.app.PhoneContacts.install(app);
        // the system's running-task list follows the resumed activity
        com.hihonor.magicvoice.app.RecentTasks.follow(app);
        speechEngine(app);
        ownServices();
        com.hihonor.magicvoice.phone.PhoneSim.install(app);
        com.hihonor.magicvoice.phone.PhonePosition.install(app);
        // the phone's sound: recorders paced, the media -Dplaying names, the MP3 decoder
        com.hihonor.magicvoice.phone.PhoneSound.install();
        com.hihonor.magicvoice.phone.PhoneApps.install(app);
        com.hihonor.magicvoice.phone.PhoneRecordings.install(app);
        com.hihonor.magicvoice.phone.PhoneNetwork.install(app);
        com.hihonor.magicvoice.phone.PhonePower.install(app);
        com.hihonor.magicvoice.phone.PhoneHeadset.install(app);
        state(app);
    }

    /**
     * The phone's own state, each a property of the run: "intelligent assistance" on, as on a phone
     * (-Dphone.assistance=off turns it off); the screen locked (-Dphone.locked=true); the audio hardware's custom
     * wake-word support (-Dphone.customwakeup=<version>, which the wake-up settings want as 1.0) and free-wakeup
     * version (-Dphone.freewakeup=<version>).
     */
    static void state(Application app) {
        Settings.Global.putInt(app.getContentResolver(), "intelliability_enabled",
                "off".equals(System.getProperty("phone.assistance")) ? 0 : 1);
        if (Boolean.getBoolean("phone.locked")) {
            lockScreen(app, true);
        }
        String customWakeup = System.getProperty("phone.customwakeup", "");
        if (!customWakeup.isEmpty()) {
            app.getSystemService(AudioManager.class)
                    .setParameters("audio_capability#custom_wakeup_version=" + customWakeup);
        }
        // -Dphone.freewakeup=<version>: the audio hardware's free-wakeup version (2.0: voiceprint auto-learn)
        String freeWakeup = System.getProperty("phone.freewakeup", "");
        if (!freeWakeup.isEmpty()) {
            app.getSystemService(AudioManager.class)
                    .setParameters("audio_capability#freewakeup_version=" + freeWakeup);
        }
    }

    /**
     * The phone's brand (-Dphone.brand=<brand>): the system property ro.product.brand and Build.BRAND, and its
     * product code (-Dphone.product=<code>): ro.build.product, which a phone has before any app's process starts;
     * any other system property of the phone is set the same way (-Dphone.props=<name>=<value>,...).
     */
    public static void brand() {
        String brand = System.getProperty("phone.brand", "");
        if (!brand.isEmpty()) {
            org.robolectric.shadows.ShadowSystemProperties.override("ro.product.brand", brand);
            org.robolectric.shadows.ShadowBuild.setBrand(brand);
        }
        String product = System.getProperty("phone.product", "");
        if (!product.isEmpty()) {
            org.robolectric.shadows.ShadowSystemProperties.override("ro.build.product", product);
        }
        for (String prop : System.getProperty("phone.props", "").split(",")) {
            int eq = prop.indexOf('=');
            if (eq > 0) {
                org.robolectric.shadows.ShadowSystemProperties.override(prop.substring(0, eq), prop.substring(eq + 1));
            }
        }
    }

    /** The screen locked with a secure lock (a PIN), or unlocked, as the keyguard reports it. */
    public static void lockScreen(Application app, boolean locked) {
        org.robolectric.shadows.ShadowKeyguardManager keyguard =
                Shadows.shadowOf(app.getSystemService(android.app.KeyguardManager.class));
        keyguard.setKeyguardLocked(locked);
        keyguard.setIsKeyguardSecure(true);
        keyguard.setIsDeviceSecure(true);
    }

    /**
     * The phone's speech engine: installed, and each TextToSpeech the app makes connects to it
     * (PhoneSpeechEngine, on every test's device through robolectric.properties); spoken() is what it said.
     */
    public static void speechEngine(Application app) {
        com.hihonor.magicvoice.phone.PhoneSpeechEngine.install(app);
    }

    /**
     * What the app had the phone's speech engine say, oldest first.
     */
    public static List<String> spoken() {
        return com.hihonor.magicvoice.phone.PhoneSpeechEngine.spoken();
    }

    /**
     * What the app did on the phone, as (what, value) pairs: what it spoke, the calls it placed, the SMS it
     * sent, the notes it saved, the apps the system manager closed for it, the media it played, what the media app
     * playing -Dplaying did.
     */
    public static List<String[]> report(Application app) {
        List<String[]> lines = new ArrayList<>();
        for (String text : spoken()) {
            lines.add(new String[] {"spoke", text});
        }
        for (org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord call : Shadows.shadowOf(
                app.getSystemService(android.telecom.TelecomManager.class)).getAllOutgoingCalls()) {
            lines.add(new String[] {"call placed", String.valueOf(call.address)});
        }
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms =
                Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null) {
            lines.add(new String[] {"sms sent", sms.getDestinationAddress() + ": " + sms.getText()});
        }
        for (android.content.ContentValues note : com.hihonor.notepad.NotesProvider.notes()) {
            lines.add(new String[] {"note saved", note.getAsString("title")});
            lines.add(new String[] {"note text", note.getAsString("html_content")});
        }
        for (String closed : com.hihonor.magicvoice.phone.PhoneSystemManager.closed()) {
            lines.add(new String[] {"app closed", closed});
        }
        for (String media : com.hihonor.magicvoice.voiceui.PhoneMedia.played()) {
            lines.add(new String[] {"played", media});
        }
        for (String did : com.hihonor.magicvoice.phone.PhoneSoundApp.did()) {
            lines.add(new String[] {"media app", did});
        }
        if (com.hihonor.magicvoice.phone.PhoneQuickSettings.report() != null) {
            lines.add(com.hihonor.magicvoice.phone.PhoneQuickSettings.report());
        }
        return lines;
    }

    /** The TextureViews given their surface texture already. */
    private static final java.util.Set<android.view.TextureView> TEXTURED =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * The phone's compositor for a TextureView on screen: the view gets its own surface texture and its listener
     * is told the texture is available, at the view's size, once.
     *
     * @return whether it got its surface now
     */
    public static boolean textureSurface(android.view.TextureView view) {
        if (view.getSurfaceTextureListener() == null || !TEXTURED.add(view)) {
            return false;
        }
        android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(false);
        try {
            java.lang.reflect.Field surface = android.view.TextureView.class.getDeclaredField("mSurface");
            surface.setAccessible(true);
            surface.set(view, texture);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        return true;
    }

    /**
     * A Bundle as another app's call hands it over Binder: written to a Parcel and read back (no class
     * loader set, its map unparcelled when first read).
     */
    public static android.os.Bundle overBinder(android.os.Bundle extras) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            parcel.writeBundle(extras);
            parcel.setDataPosition(0);
            return parcel.readBundle();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The app's own services bind as on Android: binding one of the app's services (with BIND_AUTO_CREATE)
     * creates it, and its onBind binder reaches onServiceConnected (Robolectric's real bound services).
     * Binders registered for an intent (the other apps' stand-ins) still answer those intents.
     */
    public static void ownServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * Android creates a process's content providers as it starts, and libraries start themselves in theirs (the
     * formula renderer hands its provider's context to its font and symbol loader); Robolectric creates a provider
     * only when one is first asked for. This creates the manifest's providers that come from libraries.
     */
    public static void startLibraryProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(PKG,
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            if (!provider.name.startsWith(PKG + ".")) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        }
    }

    /**
     * A phone with voice control on screen (VoiceuiUtil.isSupportVoiceControl): builds of the app and the engine
     * recent enough, the engine's recogniser scene and its dialog and central-control plugins, the audio HAL's
     * "asr_enable" and the multi-modal decision service.
     */
    static void voiceControlPhone(Application app) {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(PKG).setLongVersionCode(8000_0010_0L);
        PackageInfo engine = pm.getInternalMutablePackageInfo(EngineStandIns.ENGINE_PKG);
        engine.setLongVersionCode(7001_3206L);
        List<String> splits = new ArrayList<>(Arrays.asList(engine.applicationInfo.splitNames));
        splits.addAll(Arrays.asList("dialog", "central_control_nlu"));
        engine.splitNames = splits.toArray(new String[0]);
        engine.applicationInfo.splitNames = engine.splitNames;
        engine.applicationInfo.metaData.putString("asr_support_scence", "commonasr");
        app.getSystemService(AudioManager.class).setParameters("asr_enable=1");
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "MmiDecisionServiceProperty", 1);
    }
}
