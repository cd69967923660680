/*
 * Opens the voice control settings screen after passing three checks in order. Unsupported devices
 * finish silently. If the feature named intelliability is off, a dialog explains this and its
 * button closes the screen. Without privacy agreement, the welcome page is launched and this
 * activity finishes. Only after all three checks pass does it host VoiceControlSettingFragment in
 * fragment_container and set up the toolbar.
 */
package com.hihonor.magicvoice.visibleoperate.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.setting.SettingBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.visibleoperate.R;

public class VoiceControlSettingActivity extends SettingBaseActivity {
    private static final String TAG = "VoiceControlSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the checks, so the dialog from the second check appears over
        // this screen.
        setContentView(R.layout.voice_control_setting_activity);

        if (!VoiceuiUtil.isSupportVoiceControl()) {
            this.finish();
            return;
        }

        if (!VoiceuiUtil.isIntelliabilityEnabled()) {
            // Not cancelable, so back or an outside tap cannot dismiss it; only the button closes
            // the dialog and the activity. The return skips the fragment and toolbar setup.
            AlertDialog alertDialog = new AlertDialog.Builder(this, 33951760).setTitle(getString(R.string.intelliability_not_enabled)).setMessage(R.string.intelliability_not_enabled_des).setCancelable(false).
                    setPositiveButton(getString(R.string.got_it), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        this.finish();
                    }).create();
            alertDialog.show();
            return;
        }

        if (!PrivacyUtil.hasPrivacyAgreed()) {
            showWelcomePageActivity();
            this.finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation, such as a rotation, the FragmentManager restores the existing
        // fragment; a new one is added only when none is found, which avoids stacking duplicates.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new VoiceControlSettingFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
        setToolBar();
    }

    private void setToolBar() {
        // The id comes from the shared ui module's R, not this module's R. If the view is absent,
        // this only logs and leaves the action bar title unset.
        Toolbar hnToolbar = (Toolbar) findViewById(com.hihonor.magicvoice.ui.R.id.hn_toolbar);
        if (hnToolbar == null) {
            MvLog.error(TAG, "hnToolbar is null");
            return;
        }
        setActionBar(hnToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.voice_control_video));
        }
    }

    private void showWelcomePageActivity() {
        MvLog.info(TAG, "showWelcomePageActivity");

        Intent welcomeIntent = new Intent(VoiceControlSettingActivity.this, MagicVoiceWelcomePageActivity.class);
        // CLEAR_TOP removes any activities above an existing welcome page instance in the task;
        // the caller finishes right after starting it.
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        welcomeIntent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 34);
        startActivity(welcomeIntent);
    }
}
