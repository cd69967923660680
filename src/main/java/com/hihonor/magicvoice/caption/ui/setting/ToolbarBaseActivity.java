/*
 * Draws the screen under transparent status and navigation bars and turns the layout's toolbar
 * into the framework action bar with an up button. Subclasses call setContentView, which looks up
 * the toolbar by id after inflation. The toolbar height and status bar are reapplied on every
 * configuration change.
 */
package com.hihonor.magicvoice.caption.ui.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;

public class ToolbarBaseActivity extends FragmentActivity {
    private static final String TAG = "ToolbarBaseActivity";

    private Toolbar mToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setFullScreenStatusBar(this);
        setBarColor();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The layout must contain hn_aicaption_toolbar. Without it, mToolbar is null, no action
        // bar is set, and later height updates receive a null toolbar.
        mToolbar = (Toolbar) findViewById(R.id.hn_aicaption_toolbar);
        setToolBar(this, true);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityUtil.setToolBarHeight(this, mToolbar);
        ActivityUtil.setFullScreenStatusBar(this);
    }

    private void setToolBar(Activity activity, boolean showHomeAsUp) {
        if (activity == null || mToolbar == null) {
            return;
        }
        activity.setActionBar(mToolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts as back, and the event is still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setBarColor() {
        getWindow().setStatusBarColor(getColor(R.color.transparent));
        getWindow().setNavigationBarColor(getColor(R.color.transparent));
    }
}
