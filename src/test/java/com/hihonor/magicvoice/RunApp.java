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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.magicvoice.visibleoperate.ShadowHalAudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one manifest component in Robolectric the way Android would, and prints what came back.
 * Run: mvn -q test -Dtest=RunApp -Dstart=kind:class [-Dextras=k=v,...] [-Dtap=id,...] [-Dsay=utterance[ | utterance...]]
 * [-Dwait=s]
 * An activity start follows the activities the app starts; tap names view ids to tap where they show (then
 * the component is started again, as a person would after e.g. agreeing on the consent page).
 * kind is activity, service (add extra bind=true to bind it), receiver or provider (extras uri=, method=, arg=).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHalAudioManager.class)
public class RunApp {
    private static final String PKG = "com.hihonor.magicvoice";

    @Test
    public void run() throws Exception {
        String start = prop("start");
        if (start.isEmpty()) {
            System.out.println("usage: -Dstart=activity|service|receiver|provider:<class> [-Dextras=k=v,...] [-Dsay=...]");
            return;
        }
        int colon = start.indexOf(':');
        String kind = start.substring(0, colon);
        String name = start.substring(colon + 1);
        if (name.startsWith(".")) {
            name = PKG + name;
        }
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        out("application", app.getClass().getName());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG, name));
        Bundle extras = new Bundle();
        for (String pair : prop("extras").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("action".equals(key)) {
                intent.setAction(value);
            } else if ("data".equals(key)) {
                intent.setData(Uri.parse(value));
            } else if (value.matches("-?\\d{1,9}")) {
                extras.putInt(key, Integer.parseInt(value));
            } else if ("true".equals(value) || "false".equals(value)) {
                extras.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                extras.putString(key, value);
            }
        }
        intent.putExtras(extras);
        Class<?> cls = Class.forName(name);
        Activity activity = null;
        switch (kind) {
            case "activity":
                activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
                break;
            case "service":
                if (extras.getBoolean("bind")) {
                    Object binder = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().bind().get()
                            .onBind(intent);
                    out("binder", String.valueOf(binder));
                } else {
                    Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
                }
                break;
            case "receiver":
                ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
                break;
            case "provider":
                String uri = extras.getString("uri", "content://" + PKG);
                ContentProvider provider = Robolectric.setupContentProvider(cls.asSubclass(ContentProvider.class),
                        Uri.parse(uri).getAuthority());
                if (extras.containsKey("method")) {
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
        idle();
        if (activity != null) {
            Activity shown = follow(app, prop("tap"));
            if (shown == TAPPED) {
                // what the tap leads to settles (the app posts some of it with a delay) and is left on screen
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                follow(app, "");
                // after the tap (e.g. Agree on the consent page) the person starts the component again
                activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
                idle();
                shown = follow(app, "");
            }
            if (shown != null && shown != TAPPED) {
                activity = shown;
            }
        }
        String say = prop("say");
        // -Dwait=<s>: what a start sets going by itself (e.g. a text it sends once the voice session is up)
        // gets that long to come back
        int waitTicks = prop("wait").isEmpty() ? 0 : Integer.parseInt(prop("wait")) * 10;
        // several utterances, separated by " | ", are said in turn
        for (String utterance : say.isEmpty() ? new String[0] : say.split(" \\| ")) {
            say(app, utterance);
            // the answer comes back on the app's worker threads; the UI posts some of it with a delay
            runFor(60);
        }
        if (waitTicks > 0) {
            runFor(waitTicks);
        }
        if (!say.isEmpty() || waitTicks > 0) {
            Activity shown = follow(app, "");
            if (shown != null && shown != TAPPED) {
                activity = shown;
            }
        }
        report(app, activity);
    }

    private static final Activity TAPPED = new Activity();

    /**
     * Starts the app's own activities the app asked for, as Android would, and taps the views named in
     * tap (id names, comma separated) where one shows. Returns the last activity left on screen, or TAPPED.
     */
    private static Activity follow(Application app, String tap) {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Activity shown = null;
        Intent started;
        for (int i = 0; i < 8 && (started = shadowApp.getNextStartedActivity()) != null; i++) {
            out("started activity", started.toString());
            ComponentName component = started.getComponent();
            if (component == null || !PKG.equals(component.getPackageName())) {
                continue;
            }
            Activity next;
            try {
                next = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
                        started).setup().get();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                out("activity failed", component.getShortClassName() + ": " + e + (cause == e ? "" : " <- " + cause));
                continue;
            }
            idle();
            for (String name : tap.split(",")) {
                int id = name.isEmpty() ? 0 : app.getResources().getIdentifier(name, "id", PKG);
                View view = id == 0 ? null : next.findViewById(id);
                if (view != null) {
                    out("tapped", name + " on " + component.getShortClassName());
                    view.performClick();
                    idle();
                    return TAPPED;
                }
            }
            if (!next.isFinishing()) {
                shown = next;
            }
        }
        return shown;
    }

    private static void say(Context context, String text) {
        // the app's own typed-text entry: the voice session is created as on an assistant start
        // (AppAdapter.onCreate), then the text goes in as keyboard input (RecognizeProxy.startTextRecognize)
        try {
            Class<?> config = Class.forName("com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig");
            Object configInstance = config.getMethod("getInstance").invoke(null);
            if (config.getMethod("getAppContext").invoke(configInstance) == null) {
                config.getMethod("setAppContext", Context.class).invoke(configInstance, context);
            }
            Class<?> adapter = Class.forName(PKG + ".phonebase.AppAdapter");
            Class<?> callback = Class.forName(PKG + ".phonebase.sdkframe.sdk.VoiceKitSdkInitCallback");
            adapter.getMethod("onCreate", callback).invoke(adapter.getMethod("getInstance").invoke(null), (Object) null);
            Class<?> platform = Class.forName(PKG + ".phonebase.sdkframe.PlatformAppMgr");
            Object sdk = platform.getField("SDK").get(null);
            for (int i = 0; i < 100 && !(Boolean) sdk.getClass().getMethod("isSdkReady").invoke(sdk); i++) {
                idle();
                Thread.sleep(50);
            }
            Object recognize = platform.getField("RECOGNIZE").get(null);
            recognize.getClass().getMethod("startTextRecognize", String.class, boolean.class)
                    .invoke(recognize, text, true);
            out("said", text);
        } catch (ReflectiveOperationException e) {
            out("said", "text recognition not in the build: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the app's clock and its worker threads run for that many 50 ms ticks.
     */
    private static void runFor(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void report(Application app, Activity activity) {
        if (activity != null) {
            out("activity", activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            for (String text : texts) {
                out("text", text);
            }
        }
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent started;
        while ((started = shadowApp.getNextStartedActivity()) != null) {
            out("started activity", started.toString());
        }
        while ((started = shadowApp.getNextStartedService()) != null) {
            out("started service", started.toString());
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
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Bundle n = sbn.getNotification().extras;
            out("notification", n.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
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
