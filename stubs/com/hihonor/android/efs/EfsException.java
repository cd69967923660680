// Stand-in for the Honor system SDK class com.hihonor.android.efs.EfsException (encrypted-content service error).
package com.hihonor.android.efs;

public class EfsException extends Exception {
    public EfsException(String message) {
        super(message);
    }
}
