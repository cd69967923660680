package com.hihonor.magicvoice.phoneaction.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.magicvoice.phoneaction.music.qqmusic.CallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Music app sign-in: the QQ Music app answers its caller check by opening
 * qqmusicapihonor://...?ret=N; CallbackActivity hands "ret" to the waiting music connection.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackActivityTest {
    private final List<String> rets = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rets.add(intent.getStringExtra("ret"));
        }
    };

    @Test
    public void verifyAnswerReachesTheMusicConnectionAndTheScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("callback_verify_notify"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmusicapihonor://verify?ret=0"));
        link.setPackage(app.getPackageName());
        // the manifest routes the app's link to this activity
        assertEquals(CallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class, link).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rets.size());
        assertEquals("0", rets.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbackWithoutLinkSendsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("callback_verify_notify"));
        CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(rets.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
