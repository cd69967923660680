package com.hihonor.magicvoice.visibleoperate.constants;

/**
 * View fetch service constant class
 */
public class ViewFetchConstant {
    /**
     * Obtains the view success.
     */
    public static final int GET_TEXT_SUCCESS = 0;
    /**
     * Component is null.
     */
    public static final int GET_TEXT_COMPONENT_NULL = 1;
    /**
     * Obtain view timeout.
     */
    public static final int GET_TEXT_TIMEOUT = 2;
    /**
     * Obtains the text null.
     */
    public static final int GET_TEXT_NULL = 3;
    /**
     * Customize the view.
     */
    public static final int TYPE_CUSTOMIZE_VIEW = 0;
    /**
     * TextView.
     */
    public static final int TYPE_TEXT_VIEW = 1;
    /**
     * ImageView.
     */
    public static final int TYPE_IMAGE_VIEW = 2;
    /**
     * ViewGroup.
     */
    public static final int TYPE_VIEW_GROUP = 3;
    /**
     * ImageIcon.
     */
    public static final int TYPE_IMAGE_ICON = 4;
    /**
     * ListView.
     */
    public static final int TYPE_LIST_VIEW = 5;
    /**
     * GridView.
     */
    public static final int TYPE_TV_GRID_VIEW = 6;
    /**
     * IndicatorView.
     */
    public static final int TYPE_INDICATOR_VIEW = 7;
    /**
     * EditText.
     */
    public static final int TYPE_EDIT_TEXT = 8;
    /**
     * SeekBar.
     */
    public static final int TYPE_SEEK_BAR = 9;
    /**
     * ProgressBar.
     */
    public static final int TYPE_PROGRESS_BAR = 10;
    /**
     * VideoView.
     */
    public static final int TYPE_VIDEO_VIEW = 11;
    /**
     * TextureView.
     */
    public static final int TYPE_TEXTURE_VIEW = 12;
    /**
     * SurfaceView.
     */
    public static final int TYPE_SURFACE_VIEW = 13;
    /**
     * ScrollView.
     */
    public static final int TYPE_SCROLL_VIEW = 14;
    /**
     * WebView.
     */
    public static final int TYPE_WEB_VIEW = 15;
    /**
     * View for framework.
     */
    public static final int TYPE_VIEW = 16;
    /**
     * Framework FrameLayout.
     */
    public static final int TYPE_FRAME_LAYOUT = 17;
    /**
     * Framework LinearLayout.
     */
    public static final int TYPE_LINEAR_LAYOUT = 18;
    /**
     * Framework RelativeLayout.
     */
    public static final int TYPE_RELATIVE_LAYOUT = 19;
    /**
     * Framework CheckBox.
     */
    public static final int TYPE_CHECK_BOX = 20;
    /**
     * Framework Button.
     */
    public static final int TYPE_BUTTON = 21;
    /**
     * Framework Switch.
     */
    public static final int TYPE_SWITCH = 22;
    /**
     * Framework RecyclerView.
     */
    public static final int TYPE_RECYCLER_VIEW = 23;

    /**
     * Holds constants only; the private constructor blocks instantiation. The GET_TEXT_* result
     * codes and the TYPE_* view types are separate number ranges that overlap, for example 0 is
     * both GET_TEXT_SUCCESS and TYPE_CUSTOMIZE_VIEW. A value only has meaning next to the field it
     * came from. TYPE_* values are what ViewAttributesFetcher stores with setViewType, so
     * renumbering one changes what readers of ViewNodeInfo receive.
     */
    private ViewFetchConstant() {
    }
}
