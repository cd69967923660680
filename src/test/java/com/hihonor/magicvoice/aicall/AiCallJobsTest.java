package com.hihonor.magicvoice.aicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceCategory;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.plugin.PersonalVoiceActivity;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.aicall.floatwindow.AiCallMessage;
import com.hihonor.magicvoice.aicall.floatwindow.FloatAiCallManager;
import com.hihonor.magicvoice.caption.HalAudioShadow;
import com.hihonor.magicvoice.caption.IHnAiCallListener;
import com.hihonor.magicvoice.caption.IHnAiCallService;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.setting.CaptionSettingActivity;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.setting.preference.BaseDialectPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/**
 * In-call subtitles: the service the phone's in-call screen binds, and the preset replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HalAudioShadow.class)
public class AiCallJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", true);
        shadowOf(app).grantPermissions("android.permission.HIDE_OVERLAY_WINDOWS");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // a returning user: the first-use move/resize bubbles (placed with ROM theme dimensions) were seen
        app.getSharedPreferences("call_subtitle_sp", Context.MODE_PRIVATE).edit()
            .putBoolean("tips_move_first_show", false).putBoolean("tips_resize_first_show", false).commit();
    }

    private ListView contentList() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View view : shadow.getViews()) {
            View list = view.findViewById(R.id.aicall_content_listview);
            if (list instanceof ListView) {
                return (ListView) list;
            }
        }
        return null;
    }

    @Test
    public void boundServiceShowsCallWindowWithTheOtherPartysWords() throws Exception {
        IHnAiCallService service = IHnAiCallService.Stub.asInterface(
            Robolectric.buildService(HnAiCallService.class).create().get().onBind(new Intent()));
        final boolean[] exited = new boolean[1];
        service.registerListener(new IHnAiCallListener.Stub() {
            @Override
            public void notifyIsMuted(boolean isMuted) {
            }

            @Override
            public void backInCallUI() {
            }

            @Override
            public void exitAiCallFloatWindow(boolean isByUser) {
                exited[0] = true;
            }
        });
        assertFalse(service.isAiCallWindowShow());
        service.showAiCallWindow("call-1", 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(service.isAiCallWindowShow());

        FloatAiCallManager.getInstance().onResultResolved("see you at five");
        ShadowLooper.idleMainLooper();
        ListView list = contentList();
        assertNotNull(list);
        AiCallMessage last = (AiCallMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("see you at five", last.getMessage());
        assertFalse(last.isLocalMsg());

        service.removeAiCallWindow(false);
        ShadowLooper.idleMainLooper();
        assertFalse(service.isAiCallWindowShow());
    }

    private static IHnAiCallListener exitCounter(int[] exits) {
        return new IHnAiCallListener.Stub() {
            @Override
            public void notifyIsMuted(boolean isMuted) {
            }

            @Override
            public void backInCallUI() {
            }

            @Override
            public void exitAiCallFloatWindow(boolean isByUser) {
                exits[0]++;
            }
        };
    }

    @Test
    public void aDestroyedServiceNoLongerPassesWindowEventsToItsOldClient() throws Exception {
        // the in-call screen unbinds after a call, and binds a new service for the next call
        org.robolectric.android.controller.ServiceController<HnAiCallService> first =
            Robolectric.buildService(HnAiCallService.class).create();
        int[] firstExits = new int[1];
        IHnAiCallService.Stub.asInterface(first.get().onBind(new Intent())).registerListener(exitCounter(firstExits));
        first.destroy();
        int[] nextExits = new int[1];
        IHnAiCallService.Stub.asInterface(Robolectric.buildService(HnAiCallService.class).create().get()
            .onBind(new Intent())).registerListener(exitCounter(nextExits));

        FloatAiCallManager.getInstance().exitAiCallFloatWindow(true);
        assertEquals(1, nextExits[0]);
        assertEquals(0, firstExits[0]);
    }

    @Test
    public void voicePickerShowsTheFeaturedVoices() {
        HnAiCallBroadcastVoice picker = Robolectric.buildActivity(HnAiCallBroadcastVoice.class).setup().get();
        ShadowLooper.idleMainLooper();
        HnAiCallFeaturedVoicesFragment fragment = (HnAiCallFeaturedVoicesFragment)
            picker.getSupportFragmentManager().findFragmentById(R.id.broadcast_voice_container);
        assertNotNull(fragment);
        assertNotNull(fragment.findPreference("yoyomaid"));
        assertNotNull(fragment.findPreference("yoyoman"));
    }

    @Test
    public void voicePickerWithPersonalTtsMakesACustomVoiceAndChoosesTheMaleVoice() throws Exception {
        EngineStandIns.installAiEngine("voice_personal_tts");
        ActivityController<HnAiCallBroadcastVoice> picker =
            Robolectric.buildActivity(HnAiCallBroadcastVoice.class).setup();
        ShadowLooper.idleMainLooper();
        HnAiCallFeaturedVoicesFragment fragment = (HnAiCallFeaturedVoicesFragment)
            picker.get().getSupportFragmentManager().findFragmentById(R.id.broadcast_voice_container);
        // "Make a custom voice" opens the engine app's page, which makes one; the page lists it on return
        fragment.findPreference("custom_voices").performClick();
        Intent make = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals("com.hihonor.aipluginengine.personaltts.TARGET_APP_ACTION", make.getAction());
        Robolectric.buildActivity(PersonalVoiceActivity.class, make).create();
        picker.pause().resume();
        ShadowLooper.idleMainLooper();
        PreferenceCategory custom = fragment.findPreference("customSound");
        assertEquals("personal_voice_1", custom.getPreference(0).getTitle());

        BaseDialectPreference male = fragment.findPreference("yoyoman");
        male.performClick();
        assertTrue(male.getIsChecked());
        assertEquals(1, PlatformAppMgr.Storage.APP_SHARE.getInt("caption_tts_tone", 0));
    }

    @Test
    public void presetsSeededByTheCaptionModuleAreWhatTheCallWindowOffers() {
        new com.hihonor.magicvoice.app.CaptionModuleApplication().onCreate(app);
        FloatAiCallManager manager = FloatAiCallManager.getInstance();
        manager.initFloatWindow(app);
        assertEquals(5, manager.getPreSuppositionLength());
        assertEquals(app.getString(R.string.text_message_presupposition_1), manager.getPreSupposition().get(0));
    }

    @Test
    public void presetsSeededBySettingsAndAddedInEditorAreWhatTheCallWindowOffers() {
        Robolectric.buildActivity(CaptionSettingActivity.class).setup();
        FloatAiCallManager manager = FloatAiCallManager.getInstance();
        manager.initFloatWindow(app);
        List<String> seeded = Arrays.asList(app.getString(R.string.text_message_presupposition_1),
            app.getString(R.string.text_message_presupposition_2), app.getString(R.string.text_message_presupposition_3),
            app.getString(R.string.text_message_presupposition_4), app.getString(R.string.text_message_presupposition_5));
        assertEquals(seeded, manager.getPreSupposition());

        ActivityController<HnAiCallSubtitlePresupposition> editor =
            Robolectric.buildActivity(HnAiCallSubtitlePresupposition.class).setup();
        editor.get().findViewById(R.id.presupposition_new_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.et_presupposition);
        text.setText("Call me back later");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        editor.pause().stop();
        List<String> now = manager.getPreSupposition();
        assertEquals(6, now.size());
        assertEquals("Call me back later", now.get(5));
        assertEquals(6, manager.getPreSuppositionLength());
    }

    @Test
    public void aPresetEditedToBlankKeepsItsWord() {
        android.content.SharedPreferences.Editor store =
            app.getSharedPreferences("presuppositionList", Context.MODE_PRIVATE).edit();
        store.putString("canned_presupposition_pref_0", "phrase 0");
        store.putString("canned_presupposition_pref_1", "phrase 1");
        store.commit();
        HnAiCallSubtitlePresupposition editor =
            Robolectric.buildActivity(HnAiCallSubtitlePresupposition.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.presupposition_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_presupposition_edit).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_presupposition)).setText("  ");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        FloatAiCallManager manager = FloatAiCallManager.getInstance();
        manager.initFloatWindow(app);
        assertEquals(Arrays.asList("phrase 0", "phrase 1"), manager.getPreSupposition().subList(0, 2));
    }

    /** Types a phrase into the editor's "new" dialog and confirms it; the dialog stays open when refused. */
    private static AlertDialog addPreset(HnAiCallSubtitlePresupposition editor, String phrase) {
        editor.findViewById(R.id.presupposition_new_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_presupposition)).setText(phrase);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void presetsRefuseDuplicatesAndATwentyFirstAndADeletedOneLeavesTheCallWindow() {
        android.content.SharedPreferences.Editor store =
            app.getSharedPreferences("presuppositionList", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 19; i++) {
            store.putString("canned_presupposition_pref_" + i, "phrase " + i);
        }
        store.commit();
        HnAiCallSubtitlePresupposition editor =
            Robolectric.buildActivity(HnAiCallSubtitlePresupposition.class).setup().get();

        AlertDialog duplicate = addPreset(editor, "phrase 3");
        assertTrue(duplicate.isShowing());
        assertEquals(app.getString(R.string.new_preset_word_repetition_tips),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        duplicate.dismiss();
        assertFalse(addPreset(editor, "phrase 19").isShowing());
        AlertDialog overLimit = addPreset(editor, "phrase 20");
        assertTrue(overLimit.isShowing());
        assertEquals(app.getString(R.string.new_preset_word_limit_tips),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        overLimit.dismiss();

        // delete the first phrase: the call window offers the other nineteen, in order
        androidx.recyclerview.widget.RecyclerView list = editor.findViewById(R.id.presupposition_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_presupposition_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        FloatAiCallManager manager = FloatAiCallManager.getInstance();
        manager.initFloatWindow(app);
        List<String> offered = manager.getPreSupposition();
        assertEquals(19, offered.size());
        assertEquals("phrase 1", offered.get(0));
        assertEquals("phrase 19", offered.get(18));
    }
}
