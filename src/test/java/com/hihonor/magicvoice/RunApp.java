package com.hihonor.magicvoice;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.magicvoice.caption.PlaybackCaptureShadow;
import com.hihonor.magicvoice.visibleoperate.ShadowHalAudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one manifest component in Robolectric the way Android would, and prints what came back.
 * Run: mvn -q test -Dtest=RunApp -Dstart=kind:class [-Dextras=k=v,...] [-Dtap=id,...] [-Dsay=turn|turn...]
 * [-Dthen=id,...] [-Dwait=s] [-Dspeak=words] [-Dwake=words] [-Dnext=kind:class|... -Dnext.extras=k=v,...|...]
 * kind is activity, service (add extra bind=true to bind it), receiver, provider (extras uri=, method=, arg=) or
 * tile (the quick-settings panel binds the tile service and its tile is clicked). A comma in an extra is "\,".
 * The runner's phone starts what the app starts of its own (activities, services) and agrees to the system's
 * screen-capture consent. tap names what a person taps, in order, after the start: a view id (the app's, or
 * android's such as button1), or a shown text; "long:" before it holds the finger on it for a second. It reaches the screen in front,
 * the app's own windows (float and caption windows, popups) and dialogs. When a tap leaves nothing of the app on
 * screen, nor any of its windows (e.g. Agree on the consent page), the person starts the component again. say holds typed utterances,
 * one turn each, separated by |; each turn's answer settles before the next. then names taps after the turns; what
 * the last sets going settles as a turn's answer does. "type:id=text" types the text into that field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.hihonor.magicvoice.phone.PhoneBootApplication.class,
        shadows = {ShadowHalAudioManager.class, PlaybackCaptureShadow.class,
                com.hihonor.magicvoice.phone.PhoneBundle.class,
                com.hihonor.magicvoice.phone.QsTileHostShadow.class, com.hihonor.magicvoice.phone.PhoneWindowManager.class,
                com.hihonor.magicvoice.phone.PhoneClock.class, ServiceStarts.class})
public class RunApp {
    private static final String PKG = "com.hihonor.magicvoice";

    /** The app's activities on screen, the latest last. */
    private static final List<Activity> SCREEN = new ArrayList<>();

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
            new java.util.HashMap<>();

    /** Another app's page in front of the app's (a phone app's launcher page, PhoneAppPage), or null. */
    private static Activity otherApp;

    /**
     * Starts the component "kind:class" names with the given extras ("k=v,...", a comma in a value written "\,")
     * as Android would, and hands back its intent.
     */
    static Intent start(Application app, String start, String extrasText) throws Exception {
        int colon = start.indexOf(':');
        String kind = start.substring(0, colon);
        String name = start.substring(colon + 1);
        if (name.startsWith(".")) {
            name = PKG + name;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG, name));
        Bundle extras = new Bundle();
        for (String pair : extrasText.split("(?<!\\\\),")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1).replace("\\,", ",");
            if ("action".equals(key)) {
                intent.setAction(value);
            } else if ("data".equals(key)) {
                intent.setData(Uri.parse(value));
            } else {
                putExtra(extras, key, value);
            }
        }
        intent.putExtras(extras);
        Class<?> cls = Class.forName(name);
        switch (kind) {
            case "activity":
                startActivity(intent);
                break;
            case "service":
                if (extras.getBoolean("bind")) {
                    Object binder = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().bind().get()
                            .onBind(intent);
                    out("binder", String.valueOf(binder));
                } else {
                    startService(app, intent);
                }
                break;
            case "receiver":
                if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                    // the phone booted: a system update the run names is in place (-Dphone.wakeupengine)
                    com.hihonor.magicvoice.wakeup.PhoneWakeup.boot();
                }
                ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
                break;
            case "tile":
                // the phone's quick-settings panel binds the tile service and a person clicks its tile
                com.hihonor.magicvoice.phone.PhoneQuickSettings.click(app, intent);
                break;
            case "provider":
                String uri = extras.getString("uri", "content://" + PKG);
                // Android makes one provider per process: a later start reaches the same one
                ContentProvider provider = PROVIDERS.get(cls);
                if (provider == null) {
                    provider = Robolectric.setupContentProvider(cls.asSubclass(ContentProvider.class),
                            Uri.parse(uri).getAuthority());
                    PROVIDERS.put(cls, provider);
                }
                if (!prop("caller").isEmpty()) {
                    // -Dcaller=<package>: another app calls the provider, its getCallingPackage
                    Shadows.shadowOf(provider).setCallingPackage(prop("caller"));
                }
                if (extras.containsKey("mode")) {
                    // mode=r opens the uri's file, as the caller's ContentResolver.openFileDescriptor does
                    try (android.os.ParcelFileDescriptor file =
                            provider.openFile(Uri.parse(uri), extras.getString("mode"))) {
                        out("file", file == null ? "null" : file.getStatSize() + " bytes");
                    }
                } else if (extras.containsKey("method")) {
                    out("call", String.valueOf(provider.call(Uri.parse(uri).getAuthority(), extras.getString("method"),
                            extras.getString("arg"), Phone.overBinder(extras))));
                } else {
                    try (Cursor cursor = provider.query(Uri.parse(uri), null, null, null, null)) {
                        printCursor(cursor);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
        return intent;
    }

    /** The providers started in this process, by class. */
    private static final java.util.Map<Class<?>, ContentProvider> PROVIDERS = new java.util.HashMap<>();

    /**
     * Puts one extra, typed by its value: a number an int, true or false a boolean, "long:<n>" a long,
     * "strings:a;b" a String[], "bundle:{json}" a Bundle of the object's members (each typed the same way),
     * anything else a String.
     */
    private static void putExtra(Bundle extras, String key, String value) throws org.json.JSONException {
        if (value.matches("-?\\d{1,9}")) {
            extras.putInt(key, Integer.parseInt(value));
        } else if ("true".equals(value) || "false".equals(value)) {
            extras.putBoolean(key, Boolean.parseBoolean(value));
        } else if (value.matches("long:-?\\d+")) {
            extras.putLong(key, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("strings:")) {
            extras.putStringArray(key, value.substring(8).split(";", -1));
        } else if (value.startsWith("bundle:{")) {
            org.json.JSONObject json = new org.json.JSONObject(value.substring(7));
            Bundle bundle = new Bundle();
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String member = keys.next();
                Object memberValue = json.get(member);
                putExtra(bundle, member, memberValue instanceof org.json.JSONObject
                        ? "bundle:" + memberValue : String.valueOf(memberValue));
            }
            extras.putBundle(key, bundle);
        } else {
            extras.putString(key, value);
        }
    }

    @Test
    public void run() throws Exception {
        String start = prop("start");
        if (start.isEmpty()) {
            System.out.println("usage: -Dstart=activity|service|receiver|provider|tile:<class> [-Dextras=k=v,...] "
                    + "[-Dtap=id,...] [-Dsay=turn|turn] [-Dnext=kind:<class> -Dnext.extras=k=v,...] [-Dthen=id,...]");
            return;
        }
        String kind = start.substring(0, start.indexOf(':'));
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        out("application", app.getClass().getName());
        // -Dphone.front=<package>|text|...: that app's page is in front as the run starts
        Intent front = com.hihonor.magicvoice.phone.PhoneApps.frontPage(app);
        if (front != null) {
            startActivity(front);
        }
        // a window that leaves the screen is noted with what it showed then
        com.hihonor.magicvoice.phone.PhoneWindowManager.onLeaving(RunApp::noteShown);
        Intent intent = start(app, start, prop("extras"));
        settle(app);
        for (String tap : list(prop("tap"), ",")) {
            tap(app, tap);
            if ("activity".equals(kind) && top() == null && windows().isEmpty()) {
                // after the tap (e.g. Agree on the consent page) the person starts the component again
                startActivity(intent);
                settle(app);
            }
        }
        // what the last tap set going on the app's worker threads (a message to the cloud) comes back, as before a tap
        if (!prop("tap").isEmpty()) {
            runFor(5);
            settle(app);
        }
        // -Dcall=incoming:<number> or outgoing:<number>: a call on the phone, answered; it ends after the report
        com.hihonor.magicvoice.phone.PhoneCall call = com.hihonor.magicvoice.phone.PhoneCall.begin(app, prop("call"));
        if (call != null) {
            settle(app);
            call.answer();
            settle(app);
        }
        for (String turn : list(prop("say"), "\\|")) {
            say(app, turn);
            settleAnswer(app);
        }
        // -Dwait=<s>: what a start sets going by itself (e.g. a text it sends once the voice session is up)
        // gets that long to come back
        if (!prop("wait").isEmpty()) {
            runFor(Integer.parseInt(prop("wait")) * 10);
            settle(app);
        }
        // -Dnext=<kind>:<class> with -Dnext.extras: a second start in the same process, after the first's taps
        // and turns (e.g. the second stage of a wake-up after its first); more starts follow it after "|", each
        // with its extras after the same "|" of -Dnext.extras
        List<String> nextExtras = java.util.Arrays.asList(prop("next.extras").split("\\|", -1));
        List<String> nexts = list(prop("next"), "\\|");
        for (int i = 0; i < nexts.size(); i++) {
            start(app, nexts.get(i), i < nextExtras.size() ? nextExtras.get(i) : "");
            settle(app);
            settleAnswer(app);
        }
        List<String> thenTaps = list(prop("then"), ",");
        for (int i = 0; i < thenTaps.size(); i++) {
            tap(app, thenTaps.get(i));
            // what the last tap set going (a call dialled, a page loaded) settles as a turn's answer does; the taps
            // before it follow each other as a person's do (a panel that hides when left alone is still there)
            if (i == thenTaps.size() - 1) {
                settleAnswer(app);
            }
            if ("activity".equals(kind) && top() == null && windows().isEmpty()) {
                startActivity(intent);
                settle(app);
            }
        }
        // -Dwake=<words>: the person says the wake word; the phone's DSP hears it while it listens
        if (!prop("wake").isEmpty()) {
            int session = com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx.getInstance(app)
                    .signalKeyphrase(prop("wake"));
            out("wake word", prop("wake") + (session < 0 ? " (the DSP is not listening)" : " (heard by the DSP)"));
            settle(app);
            settleAnswer(app);
            // the listening the wake set going ends (at most 30 s more), and then its answer settles
            settleWhile(app, RunApp::listening, 30_000);
            settleAnswer(app);
        }
        // -Dclosetalk=<words>: the person raises the phone and says them close to it; the close-talk trigger hears
        // them while free wake-up is on
        if (!prop("closetalk").isEmpty()) {
            int session = com.hihonor.magicvoice.wakeup.PhoneWakeup.closeTalk(app, prop("closetalk"));
            out("close talk", prop("closetalk") + (session < 0 ? " (close talk is not armed)" : " (heard close up)"));
            settle(app);
            settleAnswer(app);
        }
        // speech the app set going plays to its end before the report (at most 60 s more)
        settleWhile(app, com.hihonor.magicvoice.phone.PhoneSpeechEngine::speaking, 60_000);
        report(app, top());
        if (call != null) {
            call.end().forEach(told -> out("in-call screen was told", told));
            settle(app);
            out("call ended", prop("call"));
        }
    }

    /**
     * Waits until the turn's answer settles: it comes back on the app's worker threads and the UI posts some of
     * it with a delay, so once the screen changed it must stay so for two seconds; an answer that changes
     * nothing on screen is given six; speech it set going plays to its end (at most 20 s in all).
     */
    private static void settleAnswer(Application app) throws InterruptedException {
        String last = screenTexts();
        boolean changed = false;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20_000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            settle(app);
            String now = screenTexts();
            if (!now.equals(last)) {
                last = now;
                changed = true;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= (changed ? 2_000 : 6_000)
                    && !com.hihonor.magicvoice.phone.PhoneSpeechEngine.speaking()) {
                return;
            }
        }
    }

    /** Whether the assistant listens: its recording (the mic's audio for recognition) is on. */
    private static boolean listening() {
        try {
            Object sdk = Class.forName(PKG + ".phonebase.sdkframe.PlatformAppMgr").getField("SDK").get(null);
            return (Boolean) sdk.getClass().getMethod("isRecording").invoke(sdk);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static String screenTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return texts.toString();
    }

    private static List<String> list(String value, String separator) {
        List<String> items = new ArrayList<>();
        for (String item : value.split(separator)) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** The app's activity in front, or null when none of its activities is on screen. */
    static Activity top() {
        for (int i = SCREEN.size() - 1; i >= 0; i--) {
            Activity activity = SCREEN.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The page in front: another app's page over the app's, or the app's activity in front, or null. */
    private static Activity front() {
        return otherApp != null && !UNDER.containsKey(otherApp) ? otherApp : top();
    }

    /**
     * Starts an activity as Android does: created; one that finishes in onCreate is destroyed without being
     * started or resumed; the others are started, resumed and shown.
     */
    private static Activity startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        // FLAG_ACTIVITY_CLEAR_TOP: a running instance of the activity, and those above it, finish first
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < SCREEN.size(); i++) {
                if (SCREEN.get(i).getClass().getName().equals(component.getClassName())) {
                    SCREEN.subList(i, SCREEN.size()).forEach(Activity::finish);
                    break;
                }
            }
        }
        // FLAG_ACTIVITY_CLEAR_TASK: the task the new activity goes to (its task affinity), all its activities,
        // finishes first; as on a phone, the one in front is paused before the new one is created, and all are stopped
        // and destroyed once it is resumed, before its turn goes on (cleared)
        List<Activity> cleared = new ArrayList<>();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Activity page : SCREEN) {
                if (affinity(page.getComponentName()).equals(affinity(component))) {
                    page.finish();
                    cleared.add(page);
                }
            }
        }
        // another app's page already there comes to front with its task, as its launcher intent brings it
        for (Activity page : CONTROLLERS.keySet()) {
            if (!PKG.equals(component.getPackageName()) && component.equals(page.getComponentName())
                    && !page.isFinishing()) {
                return toFront(page);
            }
        }
        // the page in front (another app's, or the app's own) is paused before the new one is created
        Activity under = otherApp != null ? otherApp : top();
        if (under != null && !UNDER.containsKey(under)) {
            CONTROLLERS.get(under).pause();
            UNDER.put(under, false);
        }
        for (Activity page : cleared) {
            if (!UNDER.containsKey(page)) {
                CONTROLLERS.get(page).pause();
                UNDER.put(page, false);
            }
        }
        ActivityController<? extends Activity> controller;
        try {
            // another app's page is its stand-in, else (its launcher page) a PhoneAppPage with that app's component
            Class<? extends Activity> page = PKG.equals(component.getPackageName())
                    ? Class.forName(component.getClassName()).asSubclass(Activity.class)
                    : com.hihonor.magicvoice.phone.PhoneApps.standIn(component) != null
                    ? com.hihonor.magicvoice.phone.PhoneApps.standIn(component)
                    : com.hihonor.magicvoice.phone.PhoneAppPage.class;
            controller = Robolectric.buildActivity(page, intent).create();
            if (controller.get().isFinishing()) {
                controller.destroy();
                com.hihonor.magicvoice.phone.PhoneWindowManager.closeAll(controller.get());
                out("activity finished in onCreate", component.getShortClassName());
                clear(cleared);
                // the page under comes back only when it started none; else it stays paused while the one it
                // started comes up
                if (Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
                    toFront();
                }
                return null;
            }
            controller.start().postCreate(null).resume();
            clear(cleared);
            controller.visible().topActivityResumed(true);
        } catch (ClassNotFoundException e) {
            clear(cleared);
            toFront();
            return null;
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            out("activity failed", component.getShortClassName() + ": " + e + (cause == e ? "" : " <- " + cause));
            clear(cleared);
            toFront();
            return null;
        }
        // a page the new one covers (not translucent, not floating) is stopped too
        android.content.res.TypedArray window = controller.get().getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean covers = !window.getBoolean(0, false) && !window.getBoolean(1, false);
        window.recycle();
        if (covers && Boolean.FALSE.equals(UNDER.get(under))) {
            // its window is hidden as Android hides a stopped activity's
            CONTROLLERS.get(under).stop();
            under.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            UNDER.put(under, true);
            if (under == otherApp) {
                otherApp = null;
            }
        }
        if (!PKG.equals(component.getPackageName())) {
            otherApp = controller.get();
            CONTROLLERS.put(otherApp, controller);
            return otherApp;
        }
        SCREEN.add(controller.get());
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** An activity's task affinity, as its manifest gives it (by default its package); another app's: its package. */
    private static String affinity(ComponentName component) {
        try {
            String affinity = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(component, 0).taskAffinity;
            return affinity == null ? component.getPackageName() : affinity;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return component.getPackageName();
        }
    }

    /**
     * The app's activities a start cleared leave the screen: stopped (those not stopped yet) and destroyed, their
     * windows closed.
     */
    private static void clear(List<Activity> cleared) {
        for (Activity page : cleared) {
            ActivityController<? extends Activity> controller = CONTROLLERS.remove(page);
            SCREEN.remove(page);
            ASKED.remove(page);
            try {
                if (!Boolean.TRUE.equals(UNDER.remove(page))) {
                    controller.stop();
                }
                controller.destroy();
                com.hihonor.magicvoice.phone.PhoneWindowManager.closeAll(page);
            } catch (RuntimeException e) {
                out("activity failed", page.getClass().getSimpleName() + " on its finish: " + e);
            }
        }
        cleared.clear();
    }

    /** The app's activities under the one in front: paused (false), or also stopped (true). */
    private static final java.util.Map<Activity, Boolean> UNDER = new java.util.HashMap<>();

    /** Activities started for a result, with the one that asked and its request. */
    private static final java.util.Map<Activity, java.util.Map.Entry<Activity, Intent>> ASKED =
            new java.util.HashMap<>();

    /**
     * Another app's page, already there, comes to front: the page in front is paused, this one restarted if it was
     * stopped and resumed, and the page it covers stopped.
     */
    private static Activity toFront(Activity page) {
        if (page == otherApp && !UNDER.containsKey(page)) {
            return page;
        }
        Activity under = otherApp != null ? otherApp : top();
        if (under != null && !UNDER.containsKey(under)) {
            CONTROLLERS.get(under).pause();
            UNDER.put(under, false);
        }
        ActivityController<? extends Activity> controller = CONTROLLERS.get(page);
        if (Boolean.TRUE.equals(UNDER.remove(page))) {
            page.getWindow().getDecorView().setVisibility(View.VISIBLE);
            controller.restart();
        }
        controller.resume().topActivityResumed(true);
        if (Boolean.FALSE.equals(UNDER.get(under))) {
            CONTROLLERS.get(under).stop();
            under.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            UNDER.put(under, true);
        }
        otherApp = page;
        return page;
    }

    /** The activity now in front, when it was under another: restarted if it was stopped, and resumed. */
    private static void toFront() {
        // another app's page (one that did not come over it, e.g. finished in onCreate) or the app's activity
        Activity front = otherApp != null ? otherApp : top();
        Boolean stopped = front == null ? null : UNDER.remove(front);
        if (stopped == null) {
            return;
        }
        ActivityController<? extends Activity> controller = CONTROLLERS.get(front);
        if (stopped) {
            front.getWindow().getDecorView().setVisibility(View.VISIBLE);
            controller.restart();
        }
        controller.resume().topActivityResumed(true);
    }

    /** Services of the app it started, and running here: a bind to one gets its binder. */
    private static final java.util.Map<String, Service> RUNNING = new java.util.HashMap<>();

    private static void startService(Application app, Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Service service = RUNNING.get(component.getClassName());
            if (service == null) {
                ServiceController<? extends Service> controller = Robolectric.buildService(
                        Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                service = controller.get();
                RUNNING.put(component.getClassName(), service);
                android.os.IBinder binder = service.onBind(intent);
                if (binder != null) {
                    ServiceStarts.RUNNING.put(component, binder);
                }
            }
            service.onStartCommand(intent, 0, RUNNING.size());
        } catch (ClassNotFoundException e) {
            return;
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            out("service failed", component.getShortClassName() + ": " + e + (cause == e ? "" : " <- " + cause));
        }
    }

    /**
     * Lets what the app started run as Android would: its own activities are started and its own services
     * started; the system's screen-capture consent is agreed to. Repeats until nothing more was started.
     */
    static void settle(Application app) {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        idle();
        for (int round = 0; round < 8; round++) {
            boolean more = false;
            for (View window : windows()) {
                drawFrames(window);
                more |= giveSurfaces(window);
            }
            for (Activity activity : new ArrayList<>(SCREEN)) {
                ShadowActivity shadow = Shadows.shadowOf(activity);
                ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
                if (asked != null && isScreenCaptureConsent(asked.intent)
                        && ServiceStarts.ASKED_BY.get(asked.intent) == activity) {
                    shadow.getNextStartedActivityForResult();
                    out("screen-capture consent", "agreed for " + activity.getClass().getSimpleName());
                    shadow.receiveResult(asked.intent, Activity.RESULT_OK, ScreenCaptureConsent.agreed());
                    idle();
                    more = true;
                }
                // the system's permission dialog answers what the activity asked (phone/PhonePermissions)
                String permissions = com.hihonor.magicvoice.phone.PhonePermissions.answer(activity);
                if (permissions != null) {
                    out("permission dialog", permissions + " for " + activity.getClass().getSimpleName());
                    idle();
                    more = true;
                }
            }
            Intent started;
            while ((started = shadowApp.getNextStartedActivity()) != null) {
                // another app's page opened on a link shows the whole link
                out("started activity", started.toString()
                        + (started.getData() == null ? "" : " data=" + started.getDataString()));
                // the activity that asked for a result gets it when the started one finishes (the screen-capture
                // consent is answered above)
                Activity asker = ServiceStarts.ASKED_BY.get(started);
                ShadowActivity.IntentForResult forResult = asker == null ? null
                        : Shadows.shadowOf(asker).peekNextStartedActivityForResult();
                if (forResult == null || forResult.intent != started || isScreenCaptureConsent(started)) {
                    forResult = null;
                } else {
                    Shadows.shadowOf(asker).getNextStartedActivityForResult();
                }
                ComponentName component = started.getComponent();
                // an intent by action (or data) resolves, as Android does, to a manifest activity that declares it
                if (component == null) {
                    android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveActivity(started,
                            android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolved != null && PKG.equals(resolved.activityInfo.packageName)) {
                        component = new ComponentName(PKG, resolved.activityInfo.targetActivity != null
                                ? resolved.activityInfo.targetActivity : resolved.activityInfo.name);
                        started = new Intent(started).setComponent(component);
                    }
                }
                if (component != null && PKG.equals(component.getPackageName())) {
                    Activity opened = startActivity(started);
                    if (opened != null && forResult != null) {
                        ASKED.put(opened, new java.util.AbstractMap.SimpleEntry<>(asker, forResult.intent));
                    }
                    idle();
                    more = true;
                } else if (com.hihonor.magicvoice.phone.PhoneApps.homeScreen(app, started)) {
                    more = true;
                } else {
                    // another app's launcher page (or its stand-in page) comes in front
                    Intent page = com.hihonor.magicvoice.phone.PhoneApps.launcherPage(app, started);
                    if (page != null) {
                        startActivity(page);
                        idle();
                        more = true;
                    } else if ((top() == null || UNDER.containsKey(top()))
                            && Boolean.FALSE.equals(UNDER.get(otherApp != null ? otherApp : top()))) {
                        // a start that opens nothing brings back the page left paused for it (under one that
                        // finished in onCreate); pages stopped in the background (Home) stay there
                        toFront();
                    }
                }
            }
            while ((started = shadowApp.getNextStartedService()) != null) {
                if (!ServiceStarts.started(started)) {
                    // a bind: it created the service or reached the running one; Android starts nothing
                    out("bound service", started.toString());
                    continue;
                }
                out("started service", started.toString());
                ComponentName component = started.getComponent();
                // an intent for the app's package names its service by action, as the manifest's filters resolve it
                if (component == null && PKG.equals(started.getPackage())) {
                    android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
                    if (resolved != null) {
                        component = new ComponentName(PKG, resolved.serviceInfo.name);
                        started = new Intent(started).setComponent(component);
                    }
                }
                if (component != null && PKG.equals(component.getPackageName())) {
                    startService(app, started);
                    idle();
                    more = true;
                }
            }
            // the accessibility services the user turned on are connected (and see the page in front, the app's or
            // another app's), those turned off let go
            for (String[] change : com.hihonor.magicvoice.phone.PhoneAccessibility.follow(app, front())) {
                out(change[0], change[1]);
                idle();
                more = true;
            }
            // a service that stopped itself is destroyed (its foreground notification goes with it)
            for (Service service : new ArrayList<>(RUNNING.values())) {
                if (Shadows.shadowOf(service).isStoppedBySelf()) {
                    RUNNING.values().remove(service);
                    service.onDestroy();
                    out("service stopped itself", service.getClass().getSimpleName());
                    idle();
                }
            }
            for (Activity activity : new ArrayList<>(SCREEN)) {
                // a finished activity leaves the screen: paused, the one it asked gets its result, the page
                // under it comes back to the front, then it is stopped and destroyed
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
                    SCREEN.remove(activity);
                    Boolean stopped = UNDER.remove(activity);
                    try {
                        if (stopped == null) {
                            controller.pause();
                        }
                        java.util.Map.Entry<Activity, Intent> asked = ASKED.remove(activity);
                        if (asked != null && !asked.getKey().isDestroyed()) {
                            ShadowActivity result = Shadows.shadowOf(activity);
                            Shadows.shadowOf(asked.getKey()).receiveResult(asked.getValue(), result.getResultCode(),
                                    result.getResultIntent());
                        }
                        toFront();
                        if (!Boolean.TRUE.equals(stopped)) {
                            controller.stop();
                        }
                        controller.destroy();
                        com.hihonor.magicvoice.phone.PhoneWindowManager.closeAll(activity);
                    } catch (RuntimeException e) {
                        out("activity failed", activity.getClass().getSimpleName() + " on its finish: " + e);
                    }
                    idle();
                }
            }
            // another app's page that finished (its app closed) leaves the screen, and the page under it comes back
            if (otherApp != null && otherApp.isFinishing() && !otherApp.isDestroyed()) {
                Activity page = otherApp;
                otherApp = null;
                ActivityController<? extends Activity> controller = CONTROLLERS.remove(page);
                if (UNDER.remove(page) == null) {
                    controller.pause();
                }
                toFront();
                controller.stop();
                controller.destroy();
                out("another app's page left", page.getComponentName().flattenToShortString());
                idle();
            }
            noteShown();
            if (!more) {
                return;
            }
        }
    }

    /** The windows whose frames tell their draw listeners already. */
    private static final java.util.Set<View> DRAWN =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * A phone's frame lays the window out, then draws it and tells the window's draw listeners (ViewTreeObserver
     * OnDrawListener; the app starts its list's fade-in and scroll from one). Here a window has no valid surface,
     * so ViewRootImpl.draw returns before it tells them: each frame that would draw the shown window tells them.
     */
    private static void drawFrames(View window) {
        if (DRAWN.add(window)) {
            window.getViewTreeObserver().addOnPreDrawListener(() -> {
                if (window.isShown()) {
                    window.getViewTreeObserver().dispatchOnDraw();
                }
                return true;
            });
        }
    }

    /** The plain SurfaceViews given their surface already (an embedded view's host, such as an app's card). */
    private static final java.util.Set<View> SURFACED =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * The phone's compositor: a plain SurfaceView shown on a window gets its surface, created and then sized to
     * the view, as the system gives it once the view is on screen; a shown TextureView gets its surface texture.
     *
     * @return whether one got its surface now
     */
    private static boolean giveSurfaces(View view) {
        if (!view.isShown()) {
            return false;
        }
        boolean given = false;
        if (view.getClass() == android.view.SurfaceView.class && SURFACED.add(view)) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    Shadow.<org.robolectric.shadows.ShadowSurfaceView>extract(view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            given = true;
        }
        if (view instanceof android.view.TextureView && Phone.textureSurface((android.view.TextureView) view)) {
            given = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                given |= giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        return given;
    }

    /** The view another app embeds in a SurfaceView (its view host's, in this one process), or null. */
    private static View embedded(android.view.SurfaceView surfaceView) {
        try {
            java.lang.reflect.Field field = android.view.SurfaceView.class.getDeclaredField("mSurfacePackage");
            field.setAccessible(true);
            Object surfacePackage = field.get(surfaceView);
            if (surfacePackage == null) {
                return null;
            }
            Object remote = ((android.view.SurfaceControlViewHost.SurfacePackage) surfacePackage).getRemoteInterface();
            java.lang.reflect.Field host = remote.getClass().getDeclaredField("this$0");
            host.setAccessible(true);
            return ((android.view.SurfaceControlViewHost) host.get(remote)).getView();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** What the app's windows showed, as each showed it: the window's name and its texts. */
    private static final List<List<String>> SHOWN = new ArrayList<>();

    /** Notes what each of the app's windows (not its pages) shows now, when it shows something new. */
    private static void noteShown() {
        for (View window : windows()) {
            noteShown(window);
        }
    }

    private static void noteShown(View window) {
        for (Activity activity : SCREEN) {
            if (window == activity.getWindow().peekDecorView()) {
                return;
            }
        }
        List<String> shown = new ArrayList<>();
        shown.add(windowName(window));
        collectTexts(window, shown);
        if (shown.size() > 1 && !SHOWN.contains(shown)) {
            SHOWN.add(shown);
        }
    }

    private static boolean isScreenCaptureConsent(Intent intent) {
        MediaProjectionManager manager = RuntimeEnvironment.getApplication()
                .getSystemService(MediaProjectionManager.class);
        ComponentName consent = manager == null ? null : manager.createScreenCaptureIntent().getComponent();
        return consent != null && consent.equals(intent.getComponent());
    }

    /**
     * Taps what a person names: a view id or a shown text ("long:" before it long-presses), on the app's
     * window in front that shows it (a dialog, a popup, a float window, the screen in front).
     */
    private static void tap(Application app, String what) throws InterruptedException {
        // -Dspeak=<words>: what the person says each time a tap lets the phone listen (e.g. the training screen's mic)
        if (!prop("speak").isEmpty()) {
            com.hihonor.wakeupengine.engine.EnrollEngineStandIn.speak(prop("speak"));
        }
        boolean longPress = what.startsWith("long:");
        // "pull:<id>": the finger pulls that list down from its top (a pull to refresh)
        boolean pull = what.startsWith("pull:");
        String name = longPress || pull ? what.substring(5) : what;
        // "type:<id>=<text>": the person types the text into that field
        String typed = null;
        if (what.startsWith("type:") && what.indexOf('=') > 5) {
            name = what.substring(5, what.indexOf('='));
            typed = what.substring(what.indexOf('=') + 1);
        }
        // what the last step leads to settles (the app posts some of it with a delay, and some views take
        // no second tap within a short guard)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Thread.sleep(250);
        settle(app);
        ScreenDump.shoot(windows(), "before-" + what);
        // "say:<text>": the person says a turn (typed), whose answer settles as a -Dsay turn's does
        if (what.startsWith("say:")) {
            say(app, what.substring(4));
            settleAnswer(app);
            return;
        }
        // "home": the phone's Home key
        if ("home".equals(name)) {
            home(app);
            settle(app);
            return;
        }
        // "back": the phone's Back key, on the dialog in front, else on the activity in front
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if ("back".equals(name) && dialog != null && dialog.isShowing()) {
            out("pressed", "Back on dialog " + dialog.getClass().getSimpleName());
            dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                    android.view.KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                    android.view.KeyEvent.KEYCODE_BACK));
            settle(app);
            return;
        }
        if ("back".equals(name) && top() != null) {
            out("pressed", "Back on " + top().getClass().getSimpleName());
            top().onBackPressed();
            settle(app);
            return;
        }
        // "unlock" (the PIN on the keyguard), "screen off", "screen on" (the power key), "start HiCar" (a car
        // connects), "airplane mode"
        if (com.hihonor.magicvoice.phone.PhoneLock.press(app, name)
                || com.hihonor.magicvoice.phone.PhoneCar.press(app, name)
                || com.hihonor.magicvoice.phone.PhoneNetwork.press(app, name)) {
            out("pressed", name);
            settle(app);
            return;
        }
        int id = app.getResources().getIdentifier(name, "id", PKG);
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        // another app's page in front is tapped too
        List<View> onScreen = windows();
        if (otherApp != null && !UNDER.containsKey(otherApp)) {
            onScreen.add(otherApp.getWindow().getDecorView());
        }
        // a list shows rows below its fold only once scrolled: those are looked for when no window shows it
        for (int pass = 0; pass < 2; pass++) {
            for (View window : onScreen) {
                View view = id == 0 ? null : shownWithId(window, id);
                if (view == null) {
                    view = pass == 0 ? withText(window, name) : scrollTo(window, name);
                }
                if (view != null) {
                    view.requestRectangleOnScreen(
                            new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
                    idle();
                    if (typed != null) {
                        out("typed", typed + " into " + name + " on " + windowName(window));
                        view.requestFocus();
                        // the person clears what the field holds, then types one character at a time, as the
                        // keyboard commits them
                        ((android.widget.EditText) view).getText().clear();
                        for (char c : typed.toCharArray()) {
                            ((android.widget.EditText) view).getText().append(c);
                        }
                        idle();
                        return;
                    }
                    // with touch exploration on (an accessibility service asked for it) the finger explores: the
                    // service hears a hover on the view, which is not clicked
                    boolean explored = !longPress && !pull
                            && com.hihonor.magicvoice.phone.PhoneAccessibility.exploresTouch();
                    out(explored ? "touch-explored" : longPress ? "long-pressed" : pull ? "pulled down" : "tapped",
                            name + " on " + windowName(window));
                    if (explored) {
                        com.hihonor.magicvoice.phone.PhoneAccessibility.hover(view,
                                otherApp != null && window == otherApp.getWindow().getDecorView()
                                        ? otherApp.getComponentName().getPackageName() : PKG);
                    } else if (pull) {
                        drag(window, view);
                    } else if (longPress) {
                        touch(window, view, 1000);
                    } else if (view.hasOnClickListeners() || view instanceof android.widget.CompoundButton) {
                        // the finger presses the view while its click runs
                        view.setPressed(true);
                        view.performClick();
                        view.setPressed(false);
                    } else {
                        // a view that reads the finger itself (a touch listener) gets a short touch
                        touch(window, view, 100);
                    }
                    idle();
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                    settle(app);
                    return;
                }
            }
        }
        out("not tapped", name + ": no window shows it");
    }

    /** The shown view with this id in the window, or null (one with the same id that is not shown is passed over). */
    static View shownWithId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The phone's Home key: the system's dialogs are told to close ("homekey"), the page in front is left by the
     * person (onUserLeaveHint) and it and the app's pages under it go to the background, stopped; the home screen
     * comes in front (app/RecentTasks).
     */
    private static void home(Application app) {
        out("pressed", "Home");
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        List<Activity> pages = new ArrayList<>(SCREEN);
        if (otherApp != null) {
            pages.add(otherApp);
        }
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity page = pages.get(i);
            Boolean stopped = UNDER.get(page);
            if (page.isFinishing() || Boolean.TRUE.equals(stopped)) {
                continue;
            }
            if (stopped == null) {
                CONTROLLERS.get(page).userLeaving().pause();
            }
            CONTROLLERS.get(page).stop();
            page.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            UNDER.put(page, true);
        }
        otherApp = null;
    }

    /** A finger put near the view's top and drawn down a third of the screen, in steps, then lifted. */
    private static void drag(View window, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + Math.min(view.getHeight() / 4f, 20);
        float distance = view.getResources().getDisplayMetrics().heightPixels / 3f;
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent press = android.view.MotionEvent.obtain(down, down,
                android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(press);
        press.recycle();
        for (int step = 1; step <= 10; step++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            android.view.MotionEvent move = android.view.MotionEvent.obtain(down,
                    android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x,
                    y + distance * step / 10, 0);
            window.dispatchTouchEvent(move);
            move.recycle();
        }
        android.view.MotionEvent lift = android.view.MotionEvent.obtain(down,
                android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y + distance, 0);
        window.dispatchTouchEvent(lift);
        lift.recycle();
    }

    /** A finger put on the view's middle, held for the given time, then lifted, through the window's touch dispatch. */
    static void touch(View window, View view, int holdMillis) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent press = android.view.MotionEvent.obtain(down, down,
                android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(press);
        press.recycle();
        for (int i = 0; i < holdMillis / 100; i++) {
            // the real clock goes first: some of the app's long-press checks read the wall time
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        android.view.MotionEvent lift = android.view.MotionEvent.obtain(down,
                android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(lift);
        lift.recycle();
    }

    /** The windows on screen, the one in front first. */
    static List<View> windows() {
        List<View> windows = new ArrayList<>();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // the latest dialog while on screen (one a destroyed activity left was removed with it)
        if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().getParent() != null) {
            windows.add(dialog.getWindow().getDecorView());
        }
        ShadowWindowManagerImpl manager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> added = manager.getViews();
        for (int i = added.size() - 1; i >= 0; i--) {
            if (!windows.contains(added.get(i)) && added.get(i).isShown()
                    && (otherApp == null || added.get(i) != otherApp.getWindow().peekDecorView())) {
                windows.add(added.get(i));
            }
        }
        Activity top = top();
        if (top != null && !windows.contains(top.getWindow().getDecorView())) {
            windows.add(top.getWindow().getDecorView());
        }
        return windows;
    }

    private static String windowName(View window) {
        if (otherApp != null && window == otherApp.getWindow().peekDecorView()) {
            return otherApp.getComponentName().flattenToShortString();
        }
        Activity top = top();
        if (top != null && window == top.getWindow().getDecorView()) {
            return top.getClass().getSimpleName();
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && window == dialog.getWindow().getDecorView()) {
            return "dialog " + dialog.getClass().getSimpleName();
        }
        View content = window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0
                ? ((ViewGroup) window).getChildAt(0) : window;
        return "window " + content.getClass().getSimpleName();
    }

    /** The view with this text in a list of the window, each list scrolled down a page at a time until it shows it. */
    private static View scrollTo(View window, String text) {
        List<View> lists = new ArrayList<>();
        scrollables(window, lists);
        for (View list : lists) {
            for (int page = 0; page < 50 && list.canScrollVertically(1); page++) {
                if (list instanceof android.widget.AbsListView) {
                    ((android.widget.AbsListView) list).scrollListBy(list.getHeight() / 2);
                } else {
                    list.scrollBy(0, list.getHeight() / 2);
                }
                idle();
                View found = withText(window, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void scrollables(View view, List<View> lists) {
        if (!view.isShown()) {
            return;
        }
        if (view.canScrollVertically(1)) {
            lists.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollables(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** The shown view with this text, or the nearest clickable view holding it (in a list, its row). */
    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && !target.isLongClickable() && target.getParent() instanceof View
                    && !(target.getParent() instanceof android.widget.AdapterView)) {
                target = (View) target.getParent();
            }
            return target.isClickable() || target.isLongClickable() ? target : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void say(Context context, String text) {
        // the app's own typed-text entry. A voice-control session running (vision mode) takes the text as it
        // is; otherwise the voice session is created as on an assistant start (AppAdapter.onCreate). Then the
        // text goes in as keyboard input (RecognizeProxy.startTextRecognize).
        try {
            Class<?> config = Class.forName("com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig");
            Object configInstance = config.getMethod("getInstance").invoke(null);
            if (config.getMethod("getAppContext").invoke(configInstance) == null) {
                config.getMethod("setAppContext", Context.class).invoke(configInstance, context);
            }
            Class<?> platform = Class.forName(PKG + ".phonebase.sdkframe.PlatformAppMgr");
            Object sdk = platform.getField("SDK").get(null);
            boolean visionMode = (Boolean) Class.forName(PKG + ".phonebase.storage.VoiceSession")
                    .getMethod("isVisionMode").invoke(null);
            if (!visionMode || !(Boolean) sdk.getClass().getMethod("isSdkReady").invoke(sdk)) {
                Class<?> adapter = Class.forName(PKG + ".phonebase.AppAdapter");
                Class<?> callback = Class.forName(PKG + ".phonebase.sdkframe.sdk.VoiceKitSdkInitCallback");
                adapter.getMethod("onCreate", callback).invoke(adapter.getMethod("getInstance").invoke(null),
                        (Object) null);
            }
            for (int i = 0; i < 100 && !(Boolean) sdk.getClass().getMethod("isSdkReady").invoke(sdk); i++) {
                idle();
                Thread.sleep(50);
            }
            Object recognize = platform.getField("RECOGNIZE").get(null);
            recognize.getClass().getMethod("startTextRecognize", String.class, boolean.class)
                    .invoke(recognize, text, true);
            out("said", text);
        } catch (java.lang.reflect.InvocationTargetException e) {
            out("said", text + " failed: " + e.getCause());
            e.getCause().printStackTrace(System.out);
        } catch (ReflectiveOperationException e) {
            out("said", "text recognition not in the build: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the app run, settling as it goes, while it is busy so (at most that many ms). */
    private static void settleWhile(Application app, java.util.function.BooleanSupplier busy, long ms)
            throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; busy.getAsBoolean() && System.currentTimeMillis() < end; ) {
            runFor(2);
            settle(app);
        }
    }

    /**
     * Lets the app's clock and its worker threads run for that many 50 ms ticks.
     */
    private static void runFor(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
            noteShown();
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void report(Application app, Activity activity) {
        ScreenDump.shoot(windows(), "end");
        if (otherApp != null) {
            out("screen in front", otherApp.getComponentName().flattenToShortString() + " (another app's page)");
            List<String> texts = new ArrayList<>();
            collectTexts(otherApp.getWindow().getDecorView(), texts);
            texts.forEach(text -> out("text", text));
        }
        if (activity != null) {
            out("activity", activity.getClass().getName() + (activity.isFinishing() ? " (finishing)"
                    : UNDER.containsKey(activity) ? (homeInFront(app) ? " (in the background, the home screen in front)"
                    : " (under another app's page)") : " (resumed)"));
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            for (String text : texts) {
                out("text", text);
            }
        }
        // the app's own windows over the screen: dialogs, popups, float and caption windows
        List<List<String>> onScreen = new ArrayList<>();
        for (View window : windows()) {
            if (activity != null && window == activity.getWindow().getDecorView()) {
                continue;
            }
            out("window", windowName(window));
            List<String> texts = new ArrayList<>();
            collectTexts(window, texts);
            for (String text : texts) {
                out("text", text);
            }
            texts.add(0, windowName(window));
            onScreen.add(texts);
        }
        // and those that showed during the run and are gone (or show other texts) now, as they showed
        for (List<String> shown : SHOWN) {
            if (!onScreen.contains(shown)) {
                out("window shown earlier", shown.get(0));
                for (String text : shown.subList(1, shown.size())) {
                    out("text", text);
                }
            }
        }
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent started;
        while ((started = shadowApp.getNextStartedActivity()) != null) {
            out("started activity", started.toString());
        }
        while ((started = shadowApp.getNextStartedService()) != null) {
            out(ServiceStarts.started(started) ? "started service" : "bound service", started.toString());
        }
        for (Intent broadcast : shadowApp.getBroadcastIntents()) {
            out("broadcast", broadcast.toString());
        }
        if (ShadowToast.shownToastCount() > 0) {
            out("toasts shown", ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        }
        for (String asked : com.hihonor.magicvoice.phoneaction.PhoneAtomicServices.asked()) {
            out("phone app asked", asked);
        }
        Phone.report(app).forEach(line -> out(line[0], line[1]));
        android.content.ClipboardManager clipboard = app.getSystemService(android.content.ClipboardManager.class);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            out("clipboard", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Bundle extras = sbn.getNotification().extras;
            out("notification", extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Whether the system's task in front is the home screen's (app/RecentTasks). */
    private static boolean homeInFront(Application app) {
        List<android.app.ActivityManager.RunningTaskInfo> tasks =
                app.getSystemService(android.app.ActivityManager.class).getRunningTasks(1);
        return !tasks.isEmpty() && com.hihonor.magicvoice.app.RecentTasks.HOME.equals(tasks.get(0).topActivity);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.CompoundButton) {
            // a switch or check box shows its state
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "switch";
            texts.add(id + " " + (((android.widget.CompoundButton) view).isChecked() ? "[on]" : "[off]"));
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof android.view.SurfaceView && embedded((android.view.SurfaceView) view) != null) {
            // another app's card embedded here shows its texts
            collectTexts(embedded((android.view.SurfaceView) view), texts);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void printCursor(Cursor cursor) {
        if (cursor == null) {
            out("query", "null");
            return;
        }
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
            }
            out("row", row.toString().trim());
        }
    }

    private static String prop(String key) {
        String value = System.getProperty(key, "");
        return value.startsWith("${") ? "" : value;
    }

    private static void out(String what, String value) {
        System.out.println("[app] " + what + ": " + value);
    }
}
