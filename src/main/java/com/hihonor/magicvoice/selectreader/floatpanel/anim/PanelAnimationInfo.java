/*
 * Bundles a view with an animation type code, so that a request which cannot start yet can be
 * queued and read back later. The constructor's changeState becomes the type.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim;

import android.view.View;

public class PanelAnimationInfo {

    private View animationView;

    private int animationType;

    public PanelAnimationInfo(View view, int changeState) {
        animationView = view;
        animationType = changeState;
    }

    public View getAnimationView() {
        return animationView;
    }

    public void setAnimationView(View animationView) {
        this.animationView = animationView;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }
}
