/*
 * Shows a no-network screen and, once the network is available, closes itself and opens the screen
 * the caller asked for. onCreate reads link_activity_type from the intent, then initView wires the
 * click handlers and checks the network right away. Tapping the icon or the description checks
 * again, and the button opens wireless settings through CustomWebViewClient. Type 0 opens the user
 * agreement, type 1 the privacy-about screen, and any other type just finishes.
 */
package com.hihonor.magicvoice.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public class NetworkUnavailableActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "NetworkUnavailableActivity";
    /**
     * The extra defaults to -1, but a null intent leaves the field at 0, which opens the agreement
     * screen once the network is up.
     */
    private int linkActivityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_unavailable_layout);
        Intent intent = getIntent();
        if (intent != null) {
            this.linkActivityType = SecureIntentUtil.getSecureIntentInt(intent, "link_activity_type", -1);
        }
        initView();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The icon and description act as retry targets.
        if (viewId == R.id.iv_neterror_icon || viewId == R.id.tv_neterror_desc) {
            showContentByNet();
        } else if (viewId == R.id.btn_set_network) {
            CustomWebViewClient.jumpToSettingWireless(this);
        } else {
            MvLog.warn(TAG, "onClick id error");
        }
    }

    private void initView() {
        // Also reruns on configuration change, setting the listeners again and checking the
        // network again.
        findViewById(R.id.iv_neterror_icon).setOnClickListener(this);
        findViewById(R.id.tv_neterror_desc).setOnClickListener(this);
        ((HwButton) findViewById(R.id.btn_set_network)).setOnClickListener(this);
        initActionBar();
        showContentByNet();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void showContentByNet() {
        // While offline, the screen only logs and stays open.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MvLog.info(TAG, "showContentByNet");
            return;
        }
        MvLog.info(TAG, "showContentByNet linkActivityType = " + this.linkActivityType);
        // finish does not stop this method, so the screen below is still started.
        finish();
        int linkType = this.linkActivityType;
        if (linkType == 0) {
            Intent intent = new Intent(this, MagicVoiceUserAgreementActivity.class);
            // No "page" extra is set, so the agreement page uses its default "2".
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityWithSystemAnimation(this, intent);
        } else if (linkType == 1) {
            Intent intent = new Intent(this, MagicVoicePrivacyAboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityWithSystemAnimation(this, intent);
        }
    }

    @Override
    protected int getTitleId() {
        // 0 is returned as the title id.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MvLog.info(TAG, "onKeyUp keyCode: " + keyCode);
        // The log marks this as the back key; the screen finishes and the event is still passed to
        // super.
        if (keyCode == 4) {
            MvLog.info(TAG, "onKeyUp KEYCODE_BACK enter");
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MvLog.info(TAG, "onOptionsItemSelected");
        // A null item or any other id goes to the default handling.
        if (item != null && item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MvLog.info(TAG, "onConfigurationChanged");
        initView();
    }
}
