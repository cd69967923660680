package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

/**
 * Callback that CopyAndLikeView runs after each tap on its copy button.
 */
public interface OnCopyListener {
    void onCopyResult();
}
