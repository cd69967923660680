/*
 * Click handler for the input control: it shows the soft input at once, or first asks to dismiss
 * the keyguard through KeyguardDismissCallback when the device is locked.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;

class InputClickListener implements View.OnClickListener {
    final FloatWindowView floatWindowView;

    InputClickListener(FloatWindowView floatWindowView) {
        this.floatWindowView = floatWindowView;
    }

    @Override
    public void onClick(View view) {
        MvLog.debug(FloatWindowView.TAG, "InputClickListener onClick");
        // When locked, nothing is reported or shown here; if the floating activity is absent, the
        // click does nothing.
        if (KeyguardUtil.isKeyguardLocked()) {
            FloatWindowManager.getInstance().getMagicFloatActivity().ifPresent(
                    it -> KeyguardUtil.disMissKeyguard(
                            it, new KeyguardDismissCallback(this)
                    )
            );
        } else {
            // Reports button 2 just before the soft input is shown, the same as the
            // keyguard-dismissed path.
            CommonOperationReport.clickDialogueButtonReport(2);
            floatWindowView.doShowSoftInput();
        }
    }
}
