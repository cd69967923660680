// Stand-in for the Honor system SDK class com.hihonor.android.efs.EfsContentChannel (the device's key
// service that decrypts an app's protected content). The key service and its keys are not on this system:
// every request fails with EfsException.
package com.hihonor.android.efs;

import android.content.Context;

public class EfsContentChannel {
    private EfsContentChannel() {
    }

    public static byte[] contentDecrypt(Context context, byte[] content) throws EfsException {
        throw new EfsException("no EFS key service");
    }
}
