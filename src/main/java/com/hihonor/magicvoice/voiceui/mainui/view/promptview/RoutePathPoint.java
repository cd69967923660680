package com.hihonor.magicvoice.voiceui.mainui.view.promptview;

/**
 * One row rectangle of a prompt slot's background outline (left, top, right, bottom in view
 * pixels) and the slot it belongs to.
 */
public class RoutePathPoint {
    public float left;

    public float top;

    public float right;

    public float bottom;

    public PromptLocation location;

    public RoutePathPoint(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
