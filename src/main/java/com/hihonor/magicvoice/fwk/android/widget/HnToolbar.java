package com.hihonor.magicvoice.fwk.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.widget.HwToolbar;

/**
 * Thin subclass of HwToolbar that adds no behaviour of its own. Each constructor forwards its
 * arguments unchanged, so inflation and style defaults resolve exactly as in the parent class.
 */
public class HnToolbar extends HwToolbar {

    /**
     * Build constructor for HnToolbar.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public HnToolbar(Context context) {
        super(context);
    }

    /**
     *  Build constructor for HnToolbar.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public HnToolbar(Context context, AttributeSet attrs) {
        // This two-argument form is the one used when the toolbar is inflated from layout XML.
        super(context, attrs);
    }

    /**
     * Build constructor for HnToolbar.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public HnToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Build constructor for HnToolbar.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    public HnToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Keep all four constructors in step with the parent; dropping one would break callers or
        // inflation that rely on that signature.
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
