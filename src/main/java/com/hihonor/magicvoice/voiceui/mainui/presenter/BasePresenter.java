package com.hihonor.magicvoice.voiceui.mainui.presenter;

/**
 * BasePresenter
 *
 */
public interface BasePresenter {
    /**
     * start
     *
     */
    void start();
}
