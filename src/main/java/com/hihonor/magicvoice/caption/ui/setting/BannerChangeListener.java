package com.hihonor.magicvoice.caption.ui.setting;

/**
 * BannerChangeListener: notified when the selected banner page changes.
 */
public interface BannerChangeListener {
    /**
     * Receives the page index already reduced modulo the layout list size.
     */
    void onChange(int position);
}
