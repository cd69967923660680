package com.hihonor.magicvoice.caption.ui.setting;

/**
 * BannerClickListener: notified when a banner page is clicked.
 */
public interface BannerClickListener {
    /**
     * Receives the adapter position as given, not reduced modulo the layout count.
     */
    void onClick(int position);
}
