// Stand-in for the Honor system SDK class com.hihonor.android.content.pm.IPackageDeleteObserverEx: the
// observer the package installer calls when a package has been deleted.
package com.hihonor.android.content.pm;

import android.os.RemoteException;

public class IPackageDeleteObserverEx {
    public void packageDeleted(String packageName, int returnCode) throws RemoteException {
    }
}
