package com.hihonor.magicvoice.caption;

interface IHnAiCallListener {
    void notifyIsMuted(boolean isMuted);
    void backInCallUI();
    void exitAiCallFloatWindow(boolean isByUser);
}
