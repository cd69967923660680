package com.hihonor.magicvoice.caption;

import com.hihonor.magicvoice.caption.IHnAiCallListener;

interface IHnAiCallService {
    void startAi();
    void stopAi();
    void showAiCallWindow(String number, int callRecognizingTextShow, int ringtimes);
    void removeAiCallWindow(boolean isAnimated);
    void notifyCallState(int state);
    void notifyCallEnd(String callId);
    void syncMuteState(boolean state);
    void enableMute(boolean isEnabled);
    void registerListener(IHnAiCallListener iHnAiCallListener);
    boolean isAiCallWindowShow();
    void updateAiCallWindowContent(String title);
    void updatePosWhenDialpadShow(boolean isDialpadVisible);
    void notifyInCallUIState(int state, boolean isVisible);
}
