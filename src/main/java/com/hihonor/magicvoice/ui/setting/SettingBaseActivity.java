package com.hihonor.magicvoice.ui.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the settings screens: a fragment activity whose title bar is a toolbar of its own layout (set with
 * setActionBar), so the window brings none; the toolbar's up arrow goes back.
 */
public class SettingBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window must not bring its own action bar, or setActionBar(toolbar) is refused.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
