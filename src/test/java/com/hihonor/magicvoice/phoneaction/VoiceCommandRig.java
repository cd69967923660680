package com.hihonor.magicvoice.phoneaction;

import android.app.Application;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.voiceservice.service.LocalVoiceControl;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's voice session as the user drives it: a typed utterance goes to the voice engine (stand-in), whose
 * dialog-manager answer the app's directive engine runs; what the action groups hand to the UI is kept.
 */
public final class VoiceCommandRig implements UiMsgProcessorInterface {
    private final List<String> uiMessages = new CopyOnWriteArrayList<>();

    private final File answers;

    public VoiceCommandRig() {
        if (System.getenv("RIG_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        // the phone is online (the network check before cloud-backed commands)
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(this);
        try {
            answers = File.createTempFile("dialog_answers", ".json");
            Files.write(answers.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        answers.deleteOnExit();
        System.setProperty(LocalVoiceControl.ANSWERS_PROPERTY, answers.getPath());
        // the voice session as the app opens it (voice engine stand-in, directive engine, TTS front)
        // the assistant opens as on each wake-up: a session an earlier test of the class left open is kept
        // (its pending release cancelled), else a new one is created
        AtomicBoolean created = new AtomicBoolean(false);
        boolean wasReady = PlatformAppMgr.SDK.isSdkReady();
        // (the TTS before this create: none or the released one; the new one comes from the TTS thread after success)
        Object releasedTts = PlatformAppMgr.SDK.getTtsAbility();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        // text is typed once the session takes it as on a phone: dialog manager up and the new TTS in place (a
        // turn's speech that goes to no TTS or the released one never reports done, and the turn never ends)
        if (!ClockTestSupport.waitFor(() -> wasReady || created.get() && PlatformAppMgr.SDK.isDmReady()
                && PlatformAppMgr.SDK.getTtsAbility() != releasedTts, Waits.ALLOWANCE_MS)) {
            throw new AssertionError("voice session not created");
        }
    }

    /**
     * The assistant closes as the app closes it (the voice session is released), so the next test opens a
     * fresh one.
     */
    public void close() {
        // (the float ball a command may have shown goes with the assistant)
        AppAdapter.getInstance().setFloatBallActive(false);
        AppAdapter.getInstance().releaseVoiceKitSdk();
        ClockTestSupport.waitFor(() -> {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return !PlatformAppMgr.SDK.isSdkReady();
        }, Waits.ALLOWANCE_MS);
        PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(this);
        System.clearProperty(LocalVoiceControl.ANSWERS_PROPERTY);
    }

    /**
     * The user types the utterance; the dialog manager answers it with the one directive.
     */
    public void say(String utterance, String namespace, String name, String payloadJson) {
        sayAll(utterance, directive(namespace, name, payloadJson));
    }

    /**
     * One directive of a dialog-manager answer.
     */
    public static String directive(String namespace, String name, String payloadJson) {
        return "{\"header\":{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\"},\"payload\":"
                + payloadJson + "}";
    }

    /**
     * The user types the utterance; the dialog manager answers it with these directives, in order.
     */
    public void sayAll(String utterance, String... directives) {
        answer(utterance, directives);
        PlatformAppMgr.RECOGNIZE.startTextRecognize(utterance, true);
    }

    /**
     * The dialog manager will answer the utterance with these directives, in order (nothing is said yet).
     */
    public void answer(String utterance, String... directives) {
        JsonObject all;
        try {
            all = JsonParser.parseString(new String(Files.readAllBytes(answers.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String json = "{\"directives\":[" + String.join(",", directives) + "]}";
            all.add(utterance, JsonParser.parseString(json));
            Files.write(answers.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Another app is installed the way a phone has it: package at a version, a launcher activity, and
     * running when asked.
     */
    public static void installApp(String packageName, String versionName, long versionCode, boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        org.robolectric.shadows.ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.installPackage(info);
        android.content.ComponentName main = new android.content.ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        if (running) {
            android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo();
            process.processName = packageName;
            Shadows.shadowOf(app.getSystemService(android.app.ActivityManager.class))
                    .setProcesses(java.util.Collections.singletonList(process));
        }
    }

    public List<String> uiMessages() {
        return uiMessages;
    }

    /**
     * Runs the main looper until a UI message holds the text.
     */
    public boolean uiShows(String text, long timeoutMs) {
        return ClockTestSupport.waitFor(() -> {
            for (String message : uiMessages) {
                if (message.contains(text)) {
                    return true;
                }
            }
            return false;
        }, timeoutMs);
    }

    /**
     * Runs the main looper until the app starts an activity.
     */
    public Intent nextStartedActivity(long timeoutMs) {
        Intent[] started = new Intent[1];
        ClockTestSupport.waitFor(() -> {
            // the app's clock runs on (some starts are posted a moment later)
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        }, timeoutMs);
        return started[0];
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        Intent intent = uiPayload.getIntent();
        String shown;
        if (uiPayload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload) uiPayload).getCard();
            StringBuilder text = new StringBuilder(card.getTemplateName());
            if (card.getTemplateData() != null) {
                text.append(' ').append(card.getTemplateData().getText()).append(' ')
                        .append(card.getTemplateData().getDataMap());
                if (card.getTemplateData().getDataList() != null) {
                    for (android.os.Bundle row : card.getTemplateData().getDataList()) {
                        for (String key : row.keySet()) {
                            text.append(' ').append(key).append('=').append(row.get(key));
                        }
                    }
                }
            }
            shown = text.toString();
        } else {
            shown = GsonUtils.toJson(uiPayload);
        }
        uiMessages.add(msgType + " " + shown + (intent == null ? "" : " text=" + intent.getStringExtra("text")));
    }

    @Override
    public String getName() {
        return "test-ui";
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> types = new EnumMap<>(UiMessageType.class);
        for (UiMessageType type : UiMessageType.values()) {
            types.put(type, true);
        }
        return types;
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }
}
