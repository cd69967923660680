/*
 * Hosts MoreSettingPreferenceFragment in the more_setting_fl container of the more_setting layout,
 * with the toolbar titled from R.string.more.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.os.Bundle;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;

/**
 * more设置页
 *
 */
public class MoreSettingPreferenceActivity extends ToolBarBaseActivity {
    private static final String TAG = "MoreSettingPreferenceActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.debug(TAG, "onCreate ...... ");
        setContentView(R.layout.more_setting);
        MoreSettingPreferenceFragment fragment = new MoreSettingPreferenceFragment();
        // Using replace rather than add means that on re-creation a new fragment takes the
        // container in place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.more_setting_fl, fragment).commit();
    }

    @Override
    protected int getTitleId() {
        return R.string.more;
    }
}
