package com.hihonor.magicvoice.voiceui.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhoneLock;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.util.DismissKeyguardUtil;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.fullscreen.activity.IassistantFsActivity;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.input.InputFragment;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomFragment;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.util.DesktopShortcutUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The full-screen page switches its bottom between the mic bar and the keyboard, sends
 * typed text as a turn, and is what the app's "main page in front" checks look for.
 * While it is open, Home presses are counted for the desktop-shortcut offer.
 * The voice-UI unit the application puts on the message bus carries engine events to
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPageTest {
    private Application app;

    private final List<String> cards = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = VoiceUiTestSupport.agreedUser();
        PlatformAppMgr.DISPATCHER.registerMsgProcessor(new UiMsgProcessorInterface() {
            @Override
            public void process(String msgType, UiPayload uiPayload) {
                if (uiPayload instanceof DisplayCardPayload) {
                    DisplayCardPayload card = (DisplayCardPayload) uiPayload;
                    cards.add(card.getCard().getTemplateName() + ":" + card.getCard().getTemplateData().getText());
                }
            }

            @Override
            public String getName() {
                return "TestCardProcessor";
            }

            @Override
            public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
                return Collections.singletonMap(UiMessageType.CARD_DISPLAY, false);
            }
        });
    }

    @After
    public void tearDown() {
        // pages of one test are not the next test's main page
        IaActivityManager.getInstance().clear();
    }

    private ActivityController<IassistantFsActivity> openPage() {
        Intent intent = new Intent().setClassName(app, IassistantFsActivity.class.getName());
        assertNotNull("manifest entry", app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(IassistantFsActivity.class, intent).setup();
    }

    private void reportTopActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, className);
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void keyboardSendsTypedTextAndTheVoiceButtonBringsTheMicBack() throws Exception {
        AtomicBoolean created = new AtomicBoolean();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(Waits.waitIdling(created::get));

        IassistantFsActivity page = openPage().get();
        assertTrue(bottom(page) instanceof MicBottomFragment);
        assertSame(page, IaActivityManager.getInstance().getMainActivity().get());

        page.findViewById(R.id.mic_bottom_input_click).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bottom(page) instanceof InputFragment);

        EditText edit = page.findViewById(R.id.va_fullscreen_txt_input);
        edit.setText("你好");
        page.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cards.toString(), cards.contains("HumanMsgCard:你好"));
        assertEquals("", edit.getText().toString());

        page.findViewById(R.id.btn_voice).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(bottom(page) instanceof MicBottomFragment);
    }

    @Test
    public void bottomBarsOfAPageRecreatedByTheSystemStillSwitch() {
        // a rotation: the system recreates the page and its mic bar from the saved state
        ActivityController<IassistantFsActivity> controller = openPage().recreate();
        IassistantFsActivity page = controller.get();
        assertTrue(bottom(page) instanceof MicBottomFragment);
        page.findViewById(R.id.mic_bottom_input_click).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bottom(page) instanceof InputFragment);

        // rotated again while the keyboard bar is shown: its voice button brings the mic back
        page = controller.recreate().get();
        page.findViewById(R.id.btn_voice).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(bottom(page) instanceof MicBottomFragment);
    }

    @Test
    public void engineStartErrorPostedToTheVoiceUiUnitIsShownAsTheAnswer() {
        openPage();
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText("网络不可用");
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("RobotMsgCard");
        card.setTemplateData(data);
        DisplayCardPayload error = new DisplayCardPayload();
        error.setCard(card);
        // the application registered the voice-UI unit on the bus at start
        assertTrue(VaMessageBus.getUnit(VaUnitName.VOICE_UI).isPresent());
        VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.ON_INIT_ERROR, error));
        ShadowLooper.idleMainLooper();
        assertTrue(cards.toString(), cards.contains("RobotMsgCard:网络不可用"));
    }

    @Test
    public void onTheLockScreenThePageShowsOverItAndTheUnlockGoesThroughIt() {
        // the system lock-screen permission the app is granted to read the keyguard state
        Shadows.shadowOf(app).grantPermissions("com.android.hihonor.magazineunlock.permission.READ");
        ShadowKeyguardManager keyguard = Shadows.shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setKeyguardLocked(true);
        IassistantFsActivity page = openPage().get();
        assertTrue(page.isActivityShowOnKeyguard());
        reportTopActivity(IassistantFsActivity.class.getName());
        assertTrue(VaUtils.isMagicVoiceFsActivityRunTop());
        assertFalse(DmVaUtils.isMagicVoiceMainActivityRunTop());

        AtomicBoolean unlocked = new AtomicBoolean();
        KeyguardJumpLinkUtil.disMissKeyguardUseFsActivity(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                unlocked.set(true);
            }
        });
        // the page on top asks for the unlock itself: no helper page is started
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
        PhoneLock.press(app, "unlock");
        assertTrue(unlocked.get());
    }

    private static Object bottom(IassistantFsActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.fs_bottom_container);
    }

    @Test
    public void pageCountsAsInFrontOnTopOrWhileResumedInPcCastMode() {
        ActivityController<IassistantFsActivity> page = openPage();
        String name = IassistantFsActivity.class.getName();

        // the system reports the page on top of the unlocked screen
        reportTopActivity(name);
        assertTrue(VaUtils.isMagicVoiceFsActivityRunTop());
        assertTrue(DmVaUtils.isMagicVoiceMainActivityRunTop());
        // The other app's full-screen mark is dropped while the page is in front
        MemoryCache.put("isTopFullscreen", true);
        VaUtils.setTopFullscreen();
        assertFalse(MemoryCache.get("isTopFullscreen", false));

        // another app on top: only a resumed page cast to a PC still counts
        reportTopActivity("com.example.Other");
        assertFalse(DmVaUtils.isMagicVoiceMainActivityRunTop());
        assertFalse(VaUtils.isMagicVoiceFsActivityRunTop());
        ShadowSystemProperties.override("hw.pc.cast.mode", "true");
        assertTrue(VaUtils.isMagicVoiceFsActivityRunTop());

        page.pause();
        assertFalse(MemoryCache.get("isFsResumed", true));
        assertFalse(VaUtils.isMagicVoiceFsActivityRunTop());
    }

    @Test
    public void homePressesAreCountedUpToTheShortcutOfferWhileThePageIsOpen() {
        Shadows.shadowOf(app).grantPermissions("android.permission.INJECT_EVENTS");
        ActivityController<IassistantFsActivity> page = openPage();

        home("recentapps");
        assertEquals(0, DesktopShortcutUtil.getKeyClickCount());
        home("homekey");
        assertEquals(1, DesktopShortcutUtil.getKeyClickCount());
        page.pause().stop().destroy();
        home("homekey");
        assertEquals(1, DesktopShortcutUtil.getKeyClickCount());

        ActivityController<IassistantFsActivity> again = openPage();
        home("homekey");
        assertTrue(DesktopShortcutUtil.isReachMaxCount());
        again.pause().stop().destroy();

        // once the count is reached, a new page no longer listens
        openPage();
        home("homekey");
        assertEquals(DesktopShortcutUtil.MAX_SHORTCUT_COUNT, DesktopShortcutUtil.getKeyClickCount());
    }

    private void home(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        ShadowLooper.idleMainLooper();
    }
}
