package com.hihonor.magicvoice.voiceball;

/**
 * Implemented by callers that must run code after initialization finishes.
 */
public interface OnInitCompleteListener {

    /**
     * Notification that initialization is complete.
     */
    void onComplete();
}
