/*
 * Hosts the assistant settings list. onCreate applies the default locale and layout direction to
 * the resource configuration. doNextAfterCreate sets the layout and places an
 * AssistantStartFragment in the list container. The home button goes back, and finish applies a
 * custom exit transition.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.VoiceSettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings.VaExperienceImprovementActivity;

import java.util.Locale;

/**
 * assistant settings activity
 *
 */
public class AssistantStartActivity extends VoiceSettingBaseActivity {
    private static final String TAG = "AssistantStartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration newConfig = getResources().getConfiguration();
        newConfig.setLocale(Locale.getDefault());
        newConfig.setLayoutDirection(Locale.getDefault());
        createConfigurationContext(newConfig);
    }

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.hwassistant_introduction_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AssistantStartFragment mAssistantStartFragment = new AssistantStartFragment();
        // replace, not add, so a repeated call swaps in a new fragment instead of stacking a
        // second one.
        fragmentTransaction.replace(R.id.assistant_list, mAssistantStartFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.assistant_start_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // A null item returns false, leaving it unhandled.
        if (item == null) {
            return false;
        }
        item.getItemId();
        // Only the home button is handled here; any other id, including the menu's own entries,
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            MvLog.debug(TAG, "itemId not exist");
        }
        return super.onOptionsItemSelected(item);
    }

    private void startExpandBusinessActivity() {
        // Extra StartFromKey=1 is passed to the experience improvement screen as is.
        final Intent intent = new Intent(this, VaExperienceImprovementActivity.class);
        intent.putExtra("StartFromKey", 1);
        startActivity(intent);
    }

    private void startAboutActivity() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.debug(TAG, "onConfigurationChanged:" + newConfig.orientation);
    }

    @Override
    public void finish() {
        super.finish();
        HwAnimationReflection animationReflection = new HwAnimationReflection(this);
        // Applied after super.finish so that it replaces the default exit animation; the argument
        // 2 is passed as is.
        animationReflection.overrideTransition(2);
    }

    @Override
    public int getTitleId() {
        return R.string.preference_name;
    }

    @Override
    protected int getStartModel() {
        return 18;
    }
}
