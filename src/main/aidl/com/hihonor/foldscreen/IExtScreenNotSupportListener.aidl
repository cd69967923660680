// Binder interface of the system server's fold-screen "not supported on the outer screen" tip (com.hihonor.systemserver):
// events of the tip back to the app.
package com.hihonor.foldscreen;

oneway interface IExtScreenNotSupportListener {
    void onShowing(boolean showing);
    void onScreenDisplayModeChange();
    void onPhoneOut();
    void onError();
    void onTimeOut();
    void onGestureBack();
    void onButtonPressed();
}
