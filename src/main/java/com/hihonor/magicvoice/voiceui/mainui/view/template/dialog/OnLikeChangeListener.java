/*
 * Receives LIKE_DEFAULT, LIKE_YES or LIKE_NO after each like or dislike tap in CopyAndLikeView.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

public interface OnLikeChangeListener {
    void onLikeChange(int likeState);
}
