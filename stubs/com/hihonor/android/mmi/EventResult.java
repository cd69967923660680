// Stand-in for the Honor system SDK class com.hihonor.android.mmi.EventResult: the result code of an
// injected multi-modal input event (200 success).
package com.hihonor.android.mmi;

public class EventResult {
    private final int resultCode;

    public EventResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
