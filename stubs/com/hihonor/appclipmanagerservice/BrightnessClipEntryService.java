/*
 * Stand-in for the entry service of an app that offers an app clip (here the screen-brightness
 * clip of the clip list). Its clip sets the brightness given as parameter "level" (0-255) in
 * Settings.System.SCREEN_BRIGHTNESS and exits; without a level it asks for one
 * (STATUS_CONFIRM_PARAMETER "level"); a level out of range is refused with STATUS_COMPLETED_CONTINUE.
 */
package com.hihonor.appclipmanagerservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.hihonor.appclip.IAppClip;
import com.hihonor.appclip.IAppClipsEntry;
import com.hihonor.appclip.PerformResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrightnessClipEntryService extends Service {
    public static final String UUID = "6f1d2a7e-2b8a-4c1e-9d3f-0a5b7c9e1d20";

    private final IAppClip.Stub clip = new IAppClip.Stub() {
        @Override
        public Icon getIcon() {
            return null;
        }

        @Override
        public Intent getIntent() {
            return new Intent("com.hihonor.android.settings.light");
        }

        @Override
        public Map getParameters(int flags) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("level", "int");
            return parameters;
        }

        @Override
        public List getPhrases() {
            return Arrays.asList("调亮屏幕", "brightness up");
        }

        @Override
        public String getTitle() {
            return "Screen brightness";
        }

        @Override
        public PerformResult perform(Bundle bundle, int flags) {
            PerformResult result = new PerformResult();
            if (bundle == null || !bundle.containsKey("level")) {
                result.mNextActionType = PerformResult.STATUS_CONFIRM_PARAMETER;
                result.mConfirmParameterName = "level";
                result.mVoiceTip = "Which brightness level?";
                return result;
            }
            int level = bundle.getInt("level", -1);
            if (level < 0 || level > 255) {
                result.mNextActionType = PerformResult.STATUS_COMPLETED_CONTINUE;
                result.mVoiceTip = "Brightness must be between 0 and 255";
                return result;
            }
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
            result.mNextActionType = PerformResult.STATUS_COMPLETED_EXIT;
            result.mVoiceTip = "Brightness set to " + level;
            return result;
        }
    };

    private final IAppClipsEntry.Stub entry = new IAppClipsEntry.Stub() {
        @Override
        public int getCapabilityVersionCode() {
            return 1;
        }

        @Override
        public int getVersionCode() {
            return 1;
        }

        @Override
        public IAppClip getAppClipsByUuid(String uuid, int flags) {
            return UUID.equals(uuid) ? clip : null;
        }

        @Override
        public List<IBinder> getAppClips(int flags) {
            return new ArrayList<>(Collections.singletonList(clip.asBinder()));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return entry;
    }
}
