/*
 * Callbacks for the download and share steps, registered through CopyAndLikeView.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

public interface OnDownloadShareListener {

    void startDownload();

    void onDownload();

    void startShare();

    void onShareResult();
}
