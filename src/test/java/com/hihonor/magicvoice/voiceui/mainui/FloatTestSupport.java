package com.hihonor.magicvoice.voiceui.mainui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.service.LocalVoiceControl;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the assistant the way a user does: a user past consent and guide, the app's own start
 * activities, typed utterances through the voice session with answers from a dialog-answer file.
 */
public final class FloatTestSupport {
    private FloatTestSupport() {
    }

    /** The state after consent and the first-run guide. */
    public static Application readyUser() {
        Application app = VoiceUiTestSupport.agreedUser();
        try {
            com.hihonor.magicvoice.Phone.startLibraryProviders(app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        PrivacyUtil.setGuideFinished(true);
        return app;
    }

    /** Lets the main looper run, frames and short delays included, and the app's worker threads catch up. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activities the app asked for, as Android would; returns the last one. */
    public static Activity followStarts(Application app) {
        Activity last = null;
        Intent next;
        for (int i = 0; i < 8 && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; i++) {
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                last = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            settle();
        }
        return last;
    }

    /** Starts an activity of the app with this intent and follows what it starts. */
    public static FloatWindowView start(Application app, Class<? extends Activity> entry, Intent intent) {
        Robolectric.buildActivity(entry, intent).setup();
        settle();
        followStarts(app);
        return FloatWindowManager.getInstance().getFloatWindowView();
    }

    /** The dialog answers the engine stand-in gives (utterance → message JSON). */
    public static void answers(String json) throws IOException {
        File file = File.createTempFile("answers", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(LocalVoiceControl.ANSWERS_PROPERTY, file.getAbsolutePath());
    }

    /** One answer made of one directive. */
    public static void answer(String utterance, String namespace, String name, String payloadJson)
            throws IOException {
        answers("{\"" + utterance + "\": {\"session\": {\"messageName\": \"dialogResult\"}, \"directives\": ["
                + "{\"header\": {\"namespace\": \"" + namespace + "\", \"name\": \"" + name + "\"}, \"payload\": "
                + payloadJson + "}]}}");
    }

    public static void clearAnswers() {
        System.clearProperty(LocalVoiceControl.ANSWERS_PROPERTY);
    }

    /** Types an utterance: the voice session starts as on an assistant start, the text goes in as keyboard input. */
    public static void say(String text) throws InterruptedException {
        AppAdapter.getInstance().onCreate(null);
        Waits.waitIdling(PlatformAppMgr.SDK::isSdkReady);
        PlatformAppMgr.RECOGNIZE.startTextRecognize(text, true);
        settle();
        settle();
    }

    /** The user scrolls the conversation to its newest entry. */
    public static void scrollToLast(View window) {
        RecyclerView list = window.findViewById(R.id.lv_message_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** The visible text view showing this text, or null. */
    public static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app run until a visible view under this one shows the text (answers from other threads); the texts then shown. */
    public static List<String> awaitText(View view, String text) {
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (findText(view, text) == null && System.currentTimeMillis() < end) {
            settle();
        }
        return texts(view);
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
