package com.hihonor.magicvoice.voiceui.mainui.view.adapter.hwbusiness;

import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ViewEntry;

/**
 * Hw business view entry listener
 *
 */
public interface HwBusinessViewEntryListener {
    /**
     * Gets the ViewEntry object
     */
    void onGetViewEntry(ViewEntry viewEntry);

    /**
     * Interactive jump application panel
     *
     * @param target Jump the target panel
     * @param msg    message
     */
    void onJump(String target, String msg);

    /**
     * Cancel the ViewEntry controller object
     *
     * @param target    cancel the target panel
     * @param reason    reason
     */
    void onCancelViewEntry(String target, String reason);

    /**
     * Click on the view
     *
     * @param viewEntry viewEntry object
     */
    void onClick(ViewEntry viewEntry);
}
