/*
 * Holds the Bundle key under which the Baike card's expand state is stored.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.render;

public class RenderBaikeConstants {
    private RenderBaikeConstants() {
    }

    public static final String EXPAND_STATUS_KEY = "EXPAND_STATUS_KEY";
}
