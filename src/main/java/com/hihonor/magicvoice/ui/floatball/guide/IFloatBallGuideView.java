/*
 * Contract for creating a float ball guide view and removing it, immediately or with an animation.
 */
package com.hihonor.magicvoice.ui.floatball.guide;

public interface IFloatBallGuideView {
    void createGuideView();

    void removeGuideView();

    void removeGuideViewWithAnimator();
}
