// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// The handle of a bound app clip; perform runs one request on it.
package com.hihonor.android.appclip;

import android.os.Bundle;

public abstract class AppClipProxy {
    public abstract PerformResult perform(Bundle bundle, int flags, PerformResultCallback callback);
}
