/*
 * Finishes a click that was delayed by the keyguard: once dismissal succeeds, it reports the same
 * button click and shows the soft input.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;

class KeyguardDismissCallback extends KeyguardUtil.KeyguardDismissListener {
    final InputClickListener listener;

    KeyguardDismissCallback(InputClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismissSucceeded() {
        CommonOperationReport.clickDialogueButtonReport(2);
        // Posted to mMicBottomView so the soft input is shown on that view's UI thread after the
        // keyguard is gone.
        listener.floatWindowView.mMicBottomView.post(() -> listener.floatWindowView.doShowSoftInput());
    }
}
