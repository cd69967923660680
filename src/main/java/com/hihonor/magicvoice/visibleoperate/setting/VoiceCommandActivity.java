/*
 * Hub settings page whose three entries open the app control, system command and text control sub
 * pages. The toolbar gets an up arrow and the voice command title.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toolbar;

import com.hihonor.magicvoice.ui.setting.SettingBaseActivity;
import com.hihonor.visibleoperate.R;

/**
 * 语音控制指令
 */
public class VoiceCommandActivity extends SettingBaseActivity {
    private static final String TAG = "VoiceCommandActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_command);
        initListener();
        setToolBar(true);
    }

    private void initListener() {
        // Each entry starts its sub page as a new activity on top, so back returns to this page.
        findViewById(R.id.app_control).setOnClickListener(v ->
            startActivity(new Intent(this, AppControlActivity.class)));
        findViewById(R.id.system_command).setOnClickListener(v ->
            startActivity(new Intent(this, SystemCommandActivity.class)));
        findViewById(R.id.text_control).setOnClickListener(v ->
            startActivity(new Intent(this, TextControlActivity.class)));
    }

    private void setToolBar(boolean isEnables) {
        // If the layout has no toolbar, only a warning is logged and the title and up arrow are
        // not set.
        Toolbar hnToolbar = findViewById(com.hihonor.magicvoice.ui.R.id.hn_toolbar);
        if (hnToolbar == null) {
            Log.w(TAG, "hnToolbar is null");
            return;
        }
        setActionBar(hnToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isEnables);
            actionBar.setTitle(getResources().getString(R.string.voice_command));
        }
    }
}
