/*
 * Integer codes naming the operation a matched command carries out, such as clicks, navigation,
 * scrolling, media, brightness and volume control. The codes run from 0 to 44 with no gaps, and
 * each value is distinct, so a code can be used directly as a switch key.
 */
package com.hihonor.magicvoice.visibleoperate.match.constant;

public class OrderTypeConstant {
    /**
     * 0 is also the default of an unset int, so a MatchResultBean built without setOrderType
     * reports TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_BACK = 2;
    public static final int TYPE_HOME = 3;
    public static final int TYPE_SCROLL_LEFT = 4;
    public static final int TYPE_SCROLL_RIGHT = 5;
    public static final int TYPE_SCROLL_UP = 6;
    public static final int TYPE_SCROLL_DOWN = 7;
    public static final int TYPE_LONG_CLICK = 8;
    public static final int TYPE_DOUBLE_CLICK = 9;
    public static final int TYPE_MEDIA_FASTFORWARD = 10;
    public static final int TYPE_MEDIA_FASTREVERSE = 11;
    public static final int TYPE_OPEN_APP = 12;
    public static final int TYPE_BRIGHTNESS_UP = 13;
    public static final int TYPE_BRIGHTNESS_DOWN = 14;
    public static final int TYPE_VOLUME_UP = 15;
    public static final int TYPE_VOLUME_DOWN = 16;
    public static final int TYPE_MEDIA_PLAY = 17;
    public static final int TYPE_MEDIA_PAUSE = 18;
    public static final int TYPE_MEDIA_REPLAY = 19;
    public static final int TYPE_MEDIA_SET_SPEED = 20;
    public static final int TYPE_MEDIA_LIKE = 21;
    public static final int TYPE_MEDIA_COLLECT = 22;
    public static final int TYPE_MEDIA_FOLLOW = 23;
    public static final int TYPE_MEDIA_NEXT = 24;
    public static final int TYPE_MEDIA_PREVIOUS = 25;
    public static final int TYPE_BRIGHTNESS_SETTING = 26;
    public static final int TYPE_VOLUME_SETTING = 27;
    public static final int TYPE_VOLUME_QUIET = 28;
    public static final int TYPE_BRIGHTNESS_JUMP = 29;
    public static final int TYPE_VOLUME_JUMP = 30;
    public static final int TYPE_SCREEN_SHOT = 31;
    public static final int TYPE_MEDIA_CANCEL_FOLLOW = 32;
    public static final int TYPE_MEDIA_CANCEL_LIKE = 33;
    public static final int TYPE_MEDIA_SELECT_VIDEO_EPISODE = 34;
    public static final int TYPE_MEDIA_JUMP_VIDEO_PROGRESS = 35;
    public static final int TYPE_MEDIA_INCREASE_DEFINITION = 36;
    public static final int TYPE_MEDIA_REDUCE_DEFINITION = 37;
    public static final int TYPE_MEDIA_SET_DEFINITION = 38;
    public static final int TYPE_MEDIA_FULL_SCREEN = 39;
    public static final int TYPE_MEDIA_CLOSE_FULL_SCREEN = 40;
    public static final int TYPE_MEDIA_CANCEL_COLLECT = 41;
    public static final int TYPE_SCREEN_LOCK = 42;
    public static final int TYPE_INCREASE_SPEED = 43;
    public static final int TYPE_REDUCE_SPEED = 44;

    /**
     * The private constructor blocks instantiation, so the class serves only as a holder for these
     * constants.
     */
    private OrderTypeConstant() {

    }
}
