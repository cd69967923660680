// Reply channel of the app market's download-install service to the dlinstall SDK.
package com.hihonor.dlinstall.ipc;

import android.os.Bundle;

interface IQueryListener {
    void onQueryResult(in Bundle bundle);
}
