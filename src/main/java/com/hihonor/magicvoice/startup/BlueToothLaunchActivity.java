/*
 * Relays a Bluetooth wakeup launch. When the Bluetooth wakeup switch is on and BLUETOOTH_CONNECT
 * is held, it starts SCO and wakeup with the launching intent and a callback that opens the float
 * UI in mode 5, then finishes. If the switch is off, it finishes at once. If the permission is
 * missing, it requests it and acts on the result.
 */
package com.hihonor.magicvoice.startup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;

/**
 * Finishes in onCreate, or after the permission result when BLUETOOTH_CONNECT must be requested.
 */
public class BlueToothLaunchActivity extends Activity {
    private static final String TAG = "BlueToothLaunchActivity";
    /**
     * Lets onRequestPermissionsResult match its own request; other request codes never start
     * wakeup.
     */
    private static final int REQUEST_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MvLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ActivityUtils.setHideOverlayWindows(this.getWindow());
        // With the switch off, no permission is requested and nothing is started.
        if (!VoiceSettingUtil.isBluetoothWakeupSwitchOn()) {
            MvLog.debug(TAG, "isBluetoothWakeupSwitchOn not");
            finish();
            return;
        }
        // An already granted BLUETOOTH_CONNECT starts wakeup here. A denied check raises the request,
        // and the activity finishes once the result arrives.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission is requested; an empty
        // result from a cancelled dialog counts as denied.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            VoiceCommandHelp.startScoAndWakeup(this, this.getIntent(), () -> ModeUtils.startFloatUiViaActivity(5));
        }
        // Finishes whether or not the permission was granted, so the activity never outlives the
        // dialog.
        finish();
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Returns without finishing; the request's result callback does the finish.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_PERMISSION_CODE);
            return;
        }
        // Same start call as the grant path, reached when the permission is already held.
        VoiceCommandHelp.startScoAndWakeup(this, this.getIntent(), () -> ModeUtils.startFloatUiViaActivity(5));
        finish();
    }
}
