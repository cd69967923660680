package com.hihonor.magicvoice.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.activity.TransitActivity;
import com.hihonor.magicvoice.caption.service.CaptionQuickSettingService;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quick-settings tile, bound the way the system's quick-settings host binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QsTileHostShadow.class)
public class CaptionTileTest {
    private Application app;

    /** The quick-settings host: owns the tile, counts collapses and sends the page it is handed. */
    private final Tile tile = new Tile();

    private int collapses;

    private final IQSService.Stub host = new IQSService.Stub() {
        @Override
        public Tile getTile(IBinder token) {
            return tile;
        }

        @Override
        public void updateQsTile(Tile updated, IBinder token) {
        }

        @Override
        public void updateStatusIcon(IBinder token, android.graphics.drawable.Icon icon, String description) {
        }

        @Override
        public void onShowDialog(IBinder token) {
        }

        @Override
        public void onStartActivity(IBinder token) {
            collapses++;
        }

        @Override
        public void startActivity(IBinder token, android.app.PendingIntent pendingIntent) {
            collapses++;
            try {
                pendingIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isSecure() {
            return false;
        }

        @Override
        public void startUnlockAndRun(IBinder token) {
        }

        @Override
        public void onDialogHidden(IBinder token) {
        }

        @Override
        public void onStartSuccessful(IBinder token) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
    }

    @Test
    public void tileClickStartsCaptionsFollowsTheirStateAndStopsThem() throws Exception {
        IBinder token = new Binder();
        Bundle extras = new Bundle();
        extras.putBinder(TileService.EXTRA_SERVICE, host);
        extras.putBinder(TileService.EXTRA_TOKEN, token);
        Intent bind = new Intent(TileService.ACTION_QS_TILE).setClass(app, CaptionQuickSettingService.class)
            .putExtras(extras);
        CaptionQuickSettingService service = Robolectric.buildService(CaptionQuickSettingService.class, bind)
            .create().get();
        IQSTileService qs = IQSTileService.Stub.asInterface(service.onBind(bind));
        assertNotNull(qs);

        qs.onStartListening();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.ai_caption), String.valueOf(tile.getLabel()));
        assertEquals(Tile.STATE_INACTIVE, tile.getState());

        qs.onClick(token);
        ShadowLooper.idleMainLooper();
        // the shade collapses through the transit page, after the captions' launch page (latest first)
        Intent transit = shadowOf(app).getNextStartedActivity();
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptionLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(1, collapses);

        // the captions came up: the tile turns active
        CaptionService captions = Robolectric.buildService(CaptionService.class).create().get();
        final List<Integer> toWindow = new ArrayList<>();
        ICaptionService.Stub.asInterface(captions.onBind(new Intent())).registerCallback(
            new ICaptionServiceCallback.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    toWindow.add(bundle.getInt("msgId"));
                }
            });
        CaptionStatusObserver.getInstance().notifyEnter();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        // a click now closes the running captions' window (msgId 2) and collapses the shade again
        qs.onClick(token);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2), toWindow);
        assertEquals(2, collapses);
        assertEquals(TransitActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        CaptionStatusObserver.getInstance().notifyExit();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
    }
}
