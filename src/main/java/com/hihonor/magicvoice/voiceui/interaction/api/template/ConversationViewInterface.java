package com.hihonor.magicvoice.voiceui.interaction.api.template;

import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;

/**
 * Callbacks from card views to the conversation list. The defaulted methods do nothing unless
 * overridden.
 */
public interface ConversationViewInterface {
    /**
     * Interface fields are implicitly public static final, so every implementer sees this same
     * constant.
     */
    String TAG = "ConversationViewInterface";

    /**
     * Notifies that a JS card has changed.
     *
     * @param capability changed value
     */
    default void notifyJsCardChanged(int capability) {
    }

    /**
     * welcomeCardItem click listener.
     *
     * @param welcomeViewEntry   welcomeCard view entry
     * @param componentIndexPath index of the list-item clicked
     * @param itemId             item id
     * @param extraInfo          extra info
     */
    void welcomeCardItemClick(WelcomeViewEntry welcomeViewEntry, int componentIndexPath, int itemId,
                              String extraInfo);

    /**
     * welcomeCardButton click listener.
     *
     * @param welcomeViewEntry   welcomeCard view entry
     * @param componentIndexPath index of the button clicked. should start at 0
     */
    void welcomeCardButtonClick(WelcomeViewEntry welcomeViewEntry, String componentIndexPath);

    /**
     * Cancel the count-down timer of conversation when action tapped.
     */
    void cancelCountDownTimeOnce();

    /**
     * Data changed and need to smooth bottom.
     */
    void needAutoSmoothBottomOnce();

    /**
     * Defer smooth-bottom.
     */
    void cancelAutoSmoothBottom();

    /**
     * Refresh footer view.
     * @param cancelExitVerification whether it needs to cancel the countdown of exit verification
     */
    void refreshFooter(boolean cancelExitVerification);

    /**
     * Jump to main ui Tab by tab type.
     */
    default void jumpToTabByType(String tabType) {};
}
