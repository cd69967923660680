/*
 * Static helpers for voice settings. They read the bluetooth and wired-earphone wakeup switches
 * and the chosen dialect from the app's shared storage, map the dialect key to a localized title,
 * and copy a bundled asset into the app's files directory on a background thread.
 * getCurrentDialectTitle builds on getCurrentDialect, which substitutes the Mandarin key when no
 * dialect is stored.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VoiceSettingUtil {
    private static final String TAG = "VoiceSettingUtil";

    /**
     * The copy buffer is BUFFER_COUNT * BASE_BUFFER_SIZE = 4 * 1024 = 4096 bytes.
     */
    private static final int BASE_BUFFER_SIZE = 1024;
    private static final int BUFFER_COUNT = 4;

    private VoiceSettingUtil() {
    }

    public static boolean isBluetoothWakeupSwitchOn() {
        // Defaults to off when the key was never stored.
        boolean isOn = PlatformAppMgr.Storage.APP_SHARE.getBoolean("key_bluetooth_wakeup_switch", false);
        MvLog.debug(TAG, "isBluetoothWakeupSwitchOn " + isOn);
        return isOn;
    }

    public static boolean isEarPhoneWakeupSwitchOn() {
        Boolean isOn = PlatformAppMgr.Storage.APP_SHARE.getBoolean("wire_control_wakeup_switch", false);
        MvLog.debug(TAG, "isWireControlWakeupSwitchOn " + isOn);
        return isOn;
    }

    public static String getCurrentDialect() {
        String currentDialect = PlatformAppMgr.Storage.APP_SHARE.getString("key_dialect_setting");
        // TextUtils.isEmpty covers both null and "", so this method never returns null and the
        // switch in getCurrentDialectTitle cannot fail on a null key.
        if (TextUtils.isEmpty(currentDialect))
            return "voice_dialect_choice_mandarin_setting";
        return currentDialect;
    }

    public static String getCurrentDialectTitle() {
        String currentDialectTitle = "";
        String currentDialect = getCurrentDialect();
        switch (currentDialect) {
            case "voice_dialect_choice_cantonese_setting":
                currentDialectTitle = IAssistantConfig.getInstance().getAppContext().getResources().getString(R.string.voice_guangdong_title);
                break;
            case "voice_dialect_choice_sichuanese_setting":
                currentDialectTitle = IAssistantConfig.getInstance().getAppContext().getResources().getString(R.string.voice_sichuan_title);
                break;
            default:
                // Mandarin and any other value fall back to the Mandarin title
                currentDialectTitle = IAssistantConfig.getInstance().getAppContext().getResources().getString(R.string.voice_putong_title);
                break;
        }
        return currentDialectTitle;
    }

    /**
     * Returns at once and the copy runs on a new thread, so callers get no completion signal, and
     * an IOException is only logged.
     */
    public static void writeSecFile(Context context) {
        if (context == null) {
            return;
        }
        new Thread(() -> {
            // FileOutputStream truncates any existing file at this fixed path, so each call
            // replaces the file's contents.
            File file = new File("/data/data/com.hihonor.magicvoice/files", "c7e9a763-0735-4f75-95da-9dfb8b6912ab.sec");
            try (InputStream inputStream = context.getAssets().open("c7e9a763-0735-4f75-95da-9dfb8b6912ab.sec")) {
                MvLog.info(TAG, "copy new sec file for htee check");
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[BUFFER_COUNT * BASE_BUFFER_SIZE];
                    while (true) {
                        // Only byteCount bytes are written because a read may fill the buffer
                        // partly; for example, a 10000-byte asset read in full chunks arrives as
                        // 4096, 4096 and 1808 bytes, then -1 ends the loop.
                        int byteCount = inputStream.read(buffer);
                        if (byteCount == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, byteCount);
                    }
                    outputStream.flush();
                }
                MvLog.info(TAG, "copy end");
            } catch (IOException e) {
                MvLog.error(TAG, "Error process asset to file path");
            }
        }).start();
    }
}
