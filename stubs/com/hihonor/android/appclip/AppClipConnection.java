// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// A connection to one bound app clip.
package com.hihonor.android.appclip;

public abstract class AppClipConnection {
    public abstract void onAppClipConnected(AppClipProxy appClipProxy);

    public abstract void onAppClipDisConnected(int reason);
}
