// Stand-in for the Honor system binder interface com.hihonor.android.contentsensor.IGrabNodeReceiver: the
// receiver of a content-sensor node dump (result code, data bundle, call state).
package com.hihonor.android.contentsensor;

import android.os.Bundle;

interface IGrabNodeReceiver {
    void onNodeCallBack(int resultCode, in Bundle data, int callState);
}
