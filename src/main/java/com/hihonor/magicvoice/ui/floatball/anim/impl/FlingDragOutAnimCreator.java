package com.hihonor.magicvoice.ui.floatball.anim.impl;

/**
 * The ball was let go outside the safe region (under a bar or past an edge): it is brought back in to the nearer
 * edge, like a plain release.
 */
public class FlingDragOutAnimCreator extends FlingAnimCreator {
}
