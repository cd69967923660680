// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// Callback with the asynchronous result of a perform.
package com.hihonor.android.appclip;

public interface PerformResultCallback {
    void onPerformed(PerformResult performResult);
}
