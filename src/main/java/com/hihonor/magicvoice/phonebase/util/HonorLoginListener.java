package com.hihonor.magicvoice.phonebase.util;

/**
 * Receives the result of a login attempt.
 */
public interface HonorLoginListener {
    /**
     * Callback of login result
     *
     * @param isLoginSuccess Login success or not
     */
    void onSuccess(boolean isLoginSuccess);

    /**
     * Fail to login
     */
    void onFail();
}
