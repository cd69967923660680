/*
 * Preference-screen counterpart of the toolbar base activity. It applies the full-screen status
 * bar at creation and on each configuration change, hands the hwtoolbar view to ActivityUtil once
 * a layout resource is set, and recomputes the toolbar height after configuration changes.
 */
package com.hihonor.magicvoice.voiceui.common.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;

/**
 * 带有hwtoolbar的基础PreferenceActivity类
 */
public class ToolBarBasePreferenceActivity extends BasePreferenceActivity {
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setFullScreenStatusBar(this);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        toolbar = findViewById(R.id.hwtoolbar);
        ActivityUtil.setupHwToolbar(this, this.getTitleId(), toolbar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // toolbar is still null here if setContentView(int) was never called.
        ActivityUtil.setToolBarHeight(this, toolbar);
        ActivityUtil.setFullScreenStatusBar(this);
    }
}
