package com.hihonor.magicvoice.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.activity.TransitActivity;
import com.hihonor.magicvoice.caption.service.CaptionQuickSettingService;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.phone.PhoneQuickSettings;
import com.hihonor.magicvoice.phone.QsTileHostShadow;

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
 * The quick-settings tile, bound the way the phone's quick-settings panel binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QsTileHostShadow.class)
public class CaptionTileTest {
    private Application app;

    /** The phone's quick-settings panel: owns the tile, counts collapses and sends the page it is handed. */
    private final PhoneQuickSettings panel = new PhoneQuickSettings();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
    }

    @Test
    public void tileClickStartsCaptionsFollowsTheirStateAndStopsThem() throws Exception {
        IQSTileService qs = panel.bind(app, new Intent().setClass(app, CaptionQuickSettingService.class));
        Tile tile = panel.tile();
        assertNotNull(qs);

        qs.onStartListening();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.ai_caption), String.valueOf(tile.getLabel()));
        assertEquals(Tile.STATE_INACTIVE, tile.getState());

        qs.onClick(panel.token());
        ShadowLooper.idleMainLooper();
        // the shade collapses through the transit page, after the captions' launch page (latest first)
        Intent transit = shadowOf(app).getNextStartedActivity();
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptionLaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(1, panel.collapses());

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
        qs.onClick(panel.token());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2), toWindow);
        assertEquals(2, panel.collapses());
        assertEquals(TransitActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        CaptionStatusObserver.getInstance().notifyExit();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
    }
}
