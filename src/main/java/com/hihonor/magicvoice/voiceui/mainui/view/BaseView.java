package com.hihonor.magicvoice.voiceui.mainui.view;

/**
 * BaseView
 *
 */
public interface BaseView<T> {
    /**
     * setPresenter
     *
     * @param presenter presenter
     */
    void setPresenter(T presenter);
}
