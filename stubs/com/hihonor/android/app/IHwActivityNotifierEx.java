// Stand-in for the Honor system SDK class com.hihonor.android.app.IHwActivityNotifierEx: a callback the
// activity manager calls with an event bundle ("focusAppChange", "returnToHome", ...).
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public abstract void call(Bundle extras);
}
