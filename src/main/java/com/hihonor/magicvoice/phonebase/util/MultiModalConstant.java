/*
 * Collects the constant codes and parameter names used to describe multimodal events: swipes,
 * clicks, key presses, media control and function requests. Some of these are key names for
 * parameters (action, type, value, coordinates, times), and others are the values those keys may
 * carry. The class also holds default field values for building synthetic touch input. Most event
 * values are decimal strings rather than ints, so callers must compare or parse them as text.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * MultiModalConstant, the tool class to constant value.
 */
public class MultiModalConstant {

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * fields.
     */
    public static final int EVENT_SOURCE_VOICE = 1; // 1 means voice

    public static final String ACTION_SET = "set";

    public static final String ACTION_POSITIVE = "1";

    public static final String ACTION_NEGATIVE = "2";

    /**
     * Key codes are kept as strings so they can go straight into string parameter maps under
     * KEY_CODE.
     */
    public static final String KEY_CODE_BACK = "4";

    public static final String KEY_CODE_HOME = "3";

    /**
     * int Type event.
     */
    public static final int EVENT_TYPE_GLOBAL = 1;

    public static final int EVENT_TYPE_MEDIA = 2;

    // Global event code
    public static final int EVENT_CODE_SLIDE = 0x0101;

    public static final int EVENT_CODE_CLICK = 0x0102;

    // Media event code
    public static final String EVENT_MEDIA_PLAY = "126";

    public static final String EVENT_MEDIA_NEXT = "87";

    public static final String EVENT_MEDIA_PREVIOUS = "88";

    public static final String EVENT_MEDIA_PAUSE = "127";

    public static final String EVENT_MEDIA_FAST_FORWARD = "272";

    public static final String EVENT_MEDIA_FAST_REVERSE = "273";

    public static final String EVENT_MEDIA_REPLAY = "800";

    public static final String EVENT_MEDIA_LIKE = "801";

    public static final String EVENT_MEDIA_COLLECT = "802";

    public static final String EVENT_MEDIA_FOLLOW = "803";

    public static final String EVENT_MEDIA_SELECT_EPISODE = "804";

    public static final String EVENT_MEDIA_JUMP_VIDEO_PROGRESS = "805";

    public static final String EVENT_MEDIA_FULL_SCREEN = "820";

    public static final String EVENT_MEDIA_EXIT_FULL_SCREEN = "821";

    public static final String EVENT_MEDIA_HIGHER_CLARITY = "810";

    /**
     * SET_SPEED uses "90", outside the 800-series range used by nearby media actions such as the
     * clarity codes.
     */
    public static final String EVENT_MEDIA_SET_SPEED = "90";
    public static final String EVENT_MEDIA_LOWER_CLARITY = "811";
    public static final String EVENT_MEDIA_SET_CLARITY = "812";

    public static final int TP_SCAN_INTERVAL = 16;

    public static final int DEFAULT_DEVICE_ID = 2457;

    public static final int DEFAULT_FLAGS = 0;

    public static final int DEFAULT_META_STATE = 0;

    /**
     * A synthetic press uses pressure 1.0 on touch-down and 0.0 on release.
     */
    public static final float DEFAULT_PRESSURE_DOWN = 1.0f;

    public static final float DEFAULT_PRESSURE_UP = 0.0f;

    public static final int DEFAULT_EDGE_FLAGS = 0;

    /**
     * 4098 is 0x1002, the value of Android's InputDevice.SOURCE_TOUCHSCREEN.
     */
    public static final int DEFAULT_DEVICE_SOURCE = 4098; // touchscreen input source

    public static final int DEFAULT_BUTTON_STATE = 0;

    /**
     * Parameter keys for a swipe: the start and end coordinates and the slide duration, each read
     * under its own name.
     */
    public static final String SWIP_START_X = "startX";

    public static final String SWIP_START_Y = "startY";

    public static final String SWIP_END_X = "endX";

    public static final String SWIP_END_Y = "endY";

    public static final String SWIP_SLIDE_TIME = "slideTime";

    /**
     * The default value for the slideTime parameter, stored as a string like the other parameter
     * values.
     */
    public static final String SLIDE_TIME = "150"; // for swip action

    public static final String TYPE_SLIDE_LEFT = "slideLeft";

    public static final String TYPE_SLIDE_RIGHT = "slideRight";

    public static final String TYPE_SLIDE_UP = "slideUp";

    public static final String TYPE_SLIDE_DOWN = "slideDown";

    /**
     * Values for a type parameter; they are not in name order, so volume is "1", brightness is "2"
     * and music volume is "3".
     */
    public static final String TYPE_BRIGHTNESS = "2";

    public static final String TYPE_VOLUME = "1";

    public static final String TYPE_VOLUME_MUSIC = "3";

    // slide and click
    public static final String CLICK_POSITION_X = "positionX";

    public static final String CLICK_POSITION_Y = "positionY";

    public static final String CLICK_TYPE = "clickType";

    /**
     * The click type is an int from 0 to 2, with long press at 0, so a parameter missing its value
     * and read as 0 would mean long press.
     */
    public static final int CLICK_TYPE_LONG_PRESS = 0; // int click event type long press

    public static final int CLICK_TYPE_CLICK_ONCE = 1; // int click event type click once

    public static final int CLICK_TYPE_CLICK_TWICE = 2; // int click event type click twice

    public static final String CLICK_LONG_PRESS_TIME = "longPressTime";

    public static final String KEY_CODE = "keycode";

    /**
     * inject event code.
     */
    public static final int INJECT_EVENT_CODE_SLIDE = 0x0101;

    public static final int INJECT_EVENT_CODE_CLICK = 0x0102;

    public static final int INJECT_EVENT_CODE_KEY = 0x0103;

    public static final int INJECT_EVENT_CODE_FUNCTION = 0x0104;

    public static final int INJECT_EVENT_CODE_NUMERIC = 0x0105;

    public static final int INJECT_EVENT_CODE_MEDIA_CONTROL = 0x0106;

    public static final int INJECT_EVENT_ALARM_CONTROL = 0x0108;

    /**
     * parameter name.
     */
    public static final String PARA_ACTION = "action";

    public static final String PARA_TYPE = "type";

    public static final String PARA_VALUE = "value";

    /**
     * Values carried under PARA_FUNCTION_CODE: "1" for screenshot and "2" for screen lock.
     */
    public static final String FUNCTION_CODE_SCREEN_SHOT = "1";

    public static final String FUNCTION_CODE_SCREEN_LOCK = "2";

    public static final String PARA_FUNCTION_CODE = "functionCode";

    // volume_type
    public static final String PARA_VOLUME_TYPE = "volume_type";

    private MultiModalConstant() {
    }

}
