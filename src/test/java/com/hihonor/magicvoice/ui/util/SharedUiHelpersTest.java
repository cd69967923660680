package com.hihonor.magicvoice.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.widget.Toolbar;

import com.hihonor.magicvoice.ui.setting.SettingBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;
import java.util.Optional;

/**
 * The shared UI helpers give the right values.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedUiHelpersTest {
    private final Locale mDefaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mDefaultLocale);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeOrientationAndSquareness() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(720, ScreenUtils.getScreenWidth(context));
        assertEquals(1280, ScreenUtils.getScreenHeight(context));
        assertFalse(ScreenUtils.isLandscape(context));
        assertFalse(ScreenUtils.isSquareScreen(context));
        assertEquals(0, ScreenUtils.getScreenWidth(null));
    }

    @Test
    public void onlyTheFirstOccurrenceBecomesALink() {
        SpannableString text = new SpannableString("Read the privacy notice. The privacy notice applies.");
        int[] clicks = {0};
        SpannableStringUtil.setLinkSpan(RuntimeEnvironment.getApplication(), text, "privacy notice",
            widget -> clicks[0]++);
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(9, text.getSpanStart(spans[0]));
        assertEquals(23, text.getSpanEnd(spans[0]));
        spans[0].onClick(null);
        assertEquals(1, clicks[0]);

        SpannableString plain = new SpannableString("no link here");
        SpannableStringUtil.setLinkSpan(RuntimeEnvironment.getApplication(), plain, "privacy", widget -> { });
        assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);
    }

    @Test
    public void secondTapWithinTheDelayIsAFastClick() {
        SystemUtils.isFastClick();
        assertTrue(SystemUtils.isFastClick());
    }

    @Test
    public void rightToLeftLanguagesAreMirrored() {
        Locale.setDefault(new Locale("ar"));
        assertTrue(ActivityUtils.isMirrorLanguage());
        Locale.setDefault(Locale.ENGLISH);
        assertFalse(ActivityUtils.isMirrorLanguage());
    }

    @Test
    public void cropFillsTheTargetSizeAndNeedsAPictureAndASize() {
        Drawable picture = new ColorDrawable(0xFF336699);
        Optional<Drawable> cropped = BitmapUtils.cropImage(picture, 300, 120);
        assertTrue(cropped.isPresent());
        assertEquals(300, cropped.get().getIntrinsicWidth());
        assertEquals(120, cropped.get().getIntrinsicHeight());
        assertFalse(BitmapUtils.cropImage(null, 300, 120).isPresent());
        assertFalse(BitmapUtils.cropImage(picture, 0, 120).isPresent());
    }

    /** A settings screen as the voice-control screens build it. */
    public static class ToolbarSettingActivity extends SettingBaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Toolbar toolbar = new Toolbar(this);
            setContentView(toolbar);
            setActionBar(toolbar);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle("Voice control");
        }
    }

    @Test
    public void settingsScreenTakesItsToolbarAndUpGoesBack() {
        ToolbarSettingActivity activity = Robolectric.buildActivity(ToolbarSettingActivity.class).setup().get();
        assertEquals("Voice control", activity.getActionBar().getTitle().toString());
        MenuItem home = new RoboMenuItem(android.R.id.home);
        assertTrue(activity.onOptionsItemSelected(home));
        assertTrue(activity.isFinishing());
    }
}
