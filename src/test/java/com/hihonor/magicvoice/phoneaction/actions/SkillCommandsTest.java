package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Photo search and choosing photos in the gallery, Xiaodu cards, Ctrip, Honor Lens, usage tips,
 * saved addresses, screen operation (the target app is started first), device skills and celebration: each command, typed, reaches its action group and
 * opens the page or shows the card it stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillCommandsTest {
    private static final String CTRIP = "ctrip.android.view";

    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void gallerySearchOpensTheGallerySearchWithTheWords() {
        rig.say("find my photos of the beach", "Gallery", "Search", "{\"originalText\":\"photos of the beach\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("com.hihonor.search.action.VIEW_FROM_YOYO_SEARCH", started.getAction());
        assertEquals("photos of the beach", started.getStringExtra("real_time_search_text"));
    }

    @Test
    public void gallerySearchWithoutWordsOpensNothing() {
        rig.say("find my photos", "Gallery", "Search", "{}");

        assertNull(rig.nextStartedActivity(3000));
    }

    @Test
    public void xiaoduAnswerIsShownAsATextCard() {
        rig.say("how long is the Great Wall", "UserInteraction", "DisplayXDCard",
                "{\"templateType\":\"text_single_template\",\"templateContent\":{\"content\":\"It is 21196 km long\"}}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("XiaoduTextCard", Waits.ALLOWANCE_MS));
        assertTrue(rig.uiShows("It is 21196 km long", 100));
    }

    private static String ctripTrain() {
        return "{\"type\":\"train\",\"appName\":\"Ctrip\",\"packageName\":\"" + CTRIP + "\","
                + "\"deeplink\":\"ctrip://wireless/train?from=depLocation&to=desLocation&date=departTime\","
                + "\"url\":\"https://m.ctrip.com/train?from=depLocation&to=desLocation&date=departTime\","
                + "\"depLocation\":\"Beijing\",\"desLocation\":\"Shanghai\",\"time\":\"2026-12-20\"}";
    }

    @Test
    public void ctripTrainTicketsOpenTheCtripAppForTheTrip() {
        VoiceCommandRig.installApp(CTRIP, "8.0", 1L, false);

        rig.say("train tickets from Beijing to Shanghai", "Command", "CtripDeeplink", ctripTrain());

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("ctrip://wireless/train?from=Beijing&to=Shanghai&date=2026-12-20", started.getDataString());
        assertEquals(CTRIP, started.getPackage());
    }

    @Test
    public void ctripTrainTicketsWithoutTheAppOpenTheWebPage() {
        rig.say("train tickets from Beijing to Shanghai", "Command", "CtripDeeplink", ctripTrain());

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("https://m.ctrip.com/train?from=Beijing&to=Shanghai&date=2026-12-20", started.getDataString());
    }

    @Test
    public void lensScanCodeOpensTheLensScanner() {
        rig.say("scan a code", "Command", "LensValue", "{\"lensIntent\":\"OPEN_HONOR_LENS_SCAN_CODE\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("hn://com.hihonor.lens/qr_code", started.getDataString());
        assertEquals("com.hihonor.lens", started.getPackage());
    }

    @Test
    public void savedAddressSettingIsOpenedWhenAsked() {
        rig.say("set my home address", "VoiceMemo", "JumpToSetting", "{}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("com.hihonor.assistant.setting.activities.YoYoCommuteActivity",
                started.getComponent().getClassName());
    }

    @Test
    public void backToHomeScreenStartsTheLauncher() {
        rig.say("go to the home screen", "Command", "ExeNativeSkill", "{\"type\":\"backHomeScreen\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void celebrationVideoOpensTheCelebrationPage() {
        rig.say("happy new year", "System", "CustomSkill", "{\"intentionName\":\"NEW_YEAR\","
                + "\"resourcePath\":\"https://example.com/new_year.mp4\",\"resourceType\":\"video\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("com.hihonor.magicvoice.voiceui.opreate.celebrateold.TransparentOldWebActivity",
                started.getComponent().getClassName());
        assertTrue(started.getStringExtra("intentionName").contains("new_year.mp4"));
    }

    @Test
    public void celebrationWithoutContentIsRefused() {
        rig.say("happy new year", "System", "CustomSkill", "{\"intentionName\":\"NEW_YEAR\",\"resourceType\":\"video\"}");

        String refusal = RuntimeEnvironment.getApplication().getString(R.string.can_not_execute_text);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(refusal, Waits.ALLOWANCE_MS));
        assertNull(rig.nextStartedActivity(1000));
    }

    @Test
    public void usageTipIsAnsweredThenItsTipPageOpens() {
        rig.sayAll("how do I take a scrolling screenshot",
                VoiceCommandRig.directive("HonorApp", "TIPS",
                        "{\"domainCode\":\"screenshot\",\"packageName\":\"com.hihonor.tips\",\"funNum\":\"SF-1042\"}"),
                VoiceCommandRig.directive("Interaction", "CustomJump", "{}"));

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("com.hihonor.tips", started.getPackage());
        assertEquals("com.hihonor.android.tips.ACTION_FEATURE_ID", started.getAction());
        assertEquals("SF-1042", started.getStringExtra("featureId"));
    }

    @Test
    public void screenOperationStartsTheTargetAppFirst() {
        VoiceCommandRig.installApp("com.example.notes", "1.0", 1L, false);

        rig.say("open Notes and tap New", "Command", "StartAppMainActivity",
                "{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\"}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals("com.example.notes.Main", started.getComponent().getClassName());
    }

    /**
     * The gallery app (stand-in) shows the camera photos, newest first: photo_c, photo_b, photo_a.
     */
    private static void installGallery() throws IOException {
        com.hihonor.magicvoice.phone.PhoneApps.gallery(RuntimeEnvironment.getApplication());
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        String[] names = {"photo_a.jpg", "photo_b.jpg", "photo_c.jpg"};
        for (int i = 0; i < names.length; i++) {
            File photo = new File(camera, names[i]);
            Files.write(photo.toPath(), new byte[] {(byte) i});
            assertTrue(photo.setLastModified(1_700_000_000_000L + i * 60_000L));
        }
    }

    @Test
    public void choosingPhotosSharesThoseTheGalleryShowsAtThosePlaces() throws IOException {
        installGallery();

        rig.say("share the first and the third photo", "SimulatingClick", "CheckPhotoSelect",
                "{\"imageCount\":2,\"imageSeq\":[1,3]}");

        Intent started = rig.nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> photos = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());
        assertTrue(photos.get(0).getPath().endsWith("photo_c.jpg"));
        assertTrue(photos.get(1).getPath().endsWith("photo_a.jpg"));
    }

    @Test
    public void choosingAPhotoTheGalleryDoesNotShowSharesNothing() throws IOException {
        installGallery();

        rig.say("share the fifth photo", "SimulatingClick", "CheckPhotoSelect",
                "{\"imageCount\":1,\"imageSeq\":[5],\"galleryResults\":[{\"resultCode\":6,"
                        + "\"commandInteractionSpeak\":\"There is no fifth photo\"}]}");

        assertNull(rig.nextStartedActivity(5000));
    }
}
