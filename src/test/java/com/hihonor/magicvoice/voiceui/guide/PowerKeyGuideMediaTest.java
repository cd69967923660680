package com.hihonor.magicvoice.voiceui.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.magicvoice.Phone;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.GuideVideoManager;
import com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The power-key guide speaks its guide audio (02.mp3 from the assets) and plays its guide video (from
 * res/raw) once its video surface is there.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyGuideMediaTest {
    @Test
    public void guidePlaysItsAudioAndVideo() throws Exception {
        Application app = VoiceUiTestSupport.agreedUser();
        Phone.setUp(app);
        Activity guide = Robolectric.buildActivity(PowerKeyGuideActivity.class).setup().get();
        assertTrue(((GuideMediaManager) field(guide, "guideMediaManager")).isPlaying());

        TextureView video = find(guide.getWindow().getDecorView());
        Phone.textureSurface(video);
        assertTrue(((GuideVideoManager) field(guide, "videoManager")).isPlaying());
    }

    private static Object field(Activity activity, String name) throws ReflectiveOperationException {
        Field field = PowerKeyGuideActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static TextureView find(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
