/*
 * A Runnable that starts text recognition for the given intent and then posts a loading card to
 * the UI.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.content.Intent;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * TextRecognizeTask
 */
public class TextRecognizeTask implements Runnable {

    private Intent intent;
    private volatile boolean executed = false;

    public TextRecognizeTask(Intent targetIntent) {
        this.intent = targetIntent;
    }

    @Override
    public void run() {
        PlatformAppMgr.RECOGNIZE.startTextRecognize(intent);
        MediaCreationHelper.sendLoadingCardToUi();
        // Set last and volatile, so another thread reading isExecuted sees true only after both
        // calls have returned; if either call throws, it stays false.
        this.executed = true;
    }

    public boolean isExecuted() {
        return executed;
    }
}
