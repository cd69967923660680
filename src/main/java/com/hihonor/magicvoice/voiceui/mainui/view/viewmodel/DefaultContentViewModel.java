/*
 * Handles the generic display events listed in its annotation, with each code passed to display
 * mapped to one presenter or fragment action. Codes 1 and 6 both clear the recognized text, 4
 * replaces the current entry with null, 3 starts a new session on the fragment, and 2 only logs.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.viewmodel;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

@ContentViewRouter(displayTypes = {3, 4, 2, 1, 6})
public class DefaultContentViewModel extends AbstactViewModel<UiDisplayParams> {
    private static final String TAG = "DefaultContentViewModel";

    // Cases 4, 1 and 6 call the presenter without a null check, so init must have run before
    // display.
    @Override
    public void display(int type, UiDisplayParams model) {
        switch (type) {
            case 4:
                disableCurrentEntry();
                break;
            case 3:
                onNewSession();
                break;
            case 2:
                onTtsCompleted();
                break;
            case 1:
                handleAbortEvent();
                break;
            case 6:
                MvLog.debug(TAG, "clear asr text");
                mContentPresenter.clearAsrText();
                break;
            default:
                MvLog.debug(TAG, "cannot handle display type -> " + type);
                break;
        }
    }

    private void disableCurrentEntry() {
        mContentPresenter.processReplaceEvent(null);
    }

    private void onNewSession() {
        MvLog.debug(TAG, "onNewSession");
        if (mContentFragment != null) {
            mContentFragment.onNewSession();
        }
    }

    private void onTtsCompleted() {
        MvLog.debug(TAG, "onTtsComplted");
    }

    private void handleAbortEvent() {
        MvLog.debug(TAG, "handleAbortEvent");
        mContentPresenter.clearAsrText();
    }
}
