// Stand-in for the Honor system SDK class com.hihonor.android.util.NoExtAPIException: thrown by an Honor
// extension API the running ROM lacks.
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
