// Binder interface of the system server's fold-screen "not supported on the outer screen" tip (com.hihonor.systemserver).
package com.hihonor.foldscreen;

import android.os.Bundle;

import com.hihonor.foldscreen.IExtScreenNotSupportListener;

interface IExtScreenNotSupportService {
    void show(in Bundle params, IExtScreenNotSupportListener listener);
}
