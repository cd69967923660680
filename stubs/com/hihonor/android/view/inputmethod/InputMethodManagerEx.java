// Stand-in for the Honor system SDK class com.hihonor.android.view.inputmethod.InputMethodManagerEx, over
// the hidden InputMethodManager.getInputMethodWindowVisibleHeight.
package com.hihonor.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerEx {
    private InputMethodManagerEx() {
    }

    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm == null ? 0 : imm.getInputMethodWindowVisibleHeight();
    }
}
