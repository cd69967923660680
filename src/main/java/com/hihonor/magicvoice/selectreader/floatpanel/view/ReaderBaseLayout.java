/*
 * Hosts reader content in a FrameLayout whose width, height and background corner radius can be
 * driven by animators through Property objects. On attach, it applies the floatwindow_bg drawable
 * and sets its corner radius to the extra-large value through the radius property. It also keeps
 * the frame's layout params so the width and height properties can edit them. The properties are
 * inner classes, so they act on this enclosing layout and its shared mLayoutParams field rather
 * than on the object an animator passes in.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.ResUtils;

import java.util.Objects;
import java.util.Optional;

public class ReaderBaseLayout extends FrameLayout {
    private static final String TAG = "ReaderBaseLayout";
    /**
     * Set only in onAttachedToWindow when the parent supplies FrameLayout params; while it is
     * null, the size properties do nothing and read 0.
     */
    private LayoutParams mLayoutParams;
    private FloatProperty<ReaderBaseLayout> mRadiusProp;
    private IntProperty<ReaderBaseLayout> mWidthProp;
    private IntProperty<ReaderBaseLayout> mHeightProp;

    public ReaderBaseLayout(Context context) {
        this(context, null);
    }

    public ReaderBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ReaderBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawable is applied only if the resource resolves. The starting radius then goes
        // through the same property an animator would use.
        ResUtils.getDrawable(R.drawable.floatwindow_bg).ifPresent(drawable -> {
            setBackground(drawable);
            MvLog.debug(TAG, "getStartCallback setBackground");
            int fromRadius = ResUtils.getDimensionPixelSize(R.dimen.magic_corner_radius_xlarge);
            getRadiusAnimProp().setValue(this, fromRadius);
            postInvalidate();
        });
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Params of any other type are rejected, leaving any earlier mLayoutParams in place.
        if (!(lp instanceof LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        mLayoutParams = (LayoutParams) lp;
    }

    /**
     * 获取相应的宽度值 Animator属性
     *
     * @return 返回宽度属性
     */
    public IntProperty<ReaderBaseLayout> getWidthAnimProp() {
        // Created on the first call and cached, so every caller gets the same property instance;
        // the height and radius getters work the same way.
        return Optional.ofNullable(mWidthProp).orElseGet(() -> {
            mWidthProp = new LpProperty("w");
            return mWidthProp;
        });
    }

    /**
     * 获取相应的高度值 Animator属性
     *
     * @return 返回高度属性
     */
    public IntProperty<ReaderBaseLayout> getHeightAnimProp() {
        return Optional.ofNullable(mHeightProp).orElseGet(() -> {
            mHeightProp = new LpProperty("h");
            return mHeightProp;
        });
    }

    /**
     * 获取相应的圆角值 Animator属性
     *
     * @return 返回圆角属性
     */
    public FloatProperty<ReaderBaseLayout> getRadiusAnimProp() {
        return Optional.ofNullable(mRadiusProp).orElseGet(() -> {
            mRadiusProp = new ViewFloatProperty("radius");
            return mRadiusProp;
        });
    }

    /**
     * 更新圆角值
     *
     * @param value 圆角值
     */
    public void updateRadius(float value) {
        Drawable drawable = getBackground();
        // Only a GradientDrawable background has a settable radius, so other backgrounds are left
        // unchanged. The changed drawable is set as the background again.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setCornerRadius(value);
            setBackground(gradientDrawable);
        }
    }

    /**
     * Behaves according to its name, alpha or radius. Any other name only logs a warning on set
     * and reads as 0.
     */
    class ViewFloatProperty extends FloatProperty<ReaderBaseLayout> {
        private static final String ALPHA = "alpha";
        private static final String RADIUS = "radius";

        ViewFloatProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(ReaderBaseLayout object, float value) {
            if (Objects.equals(getName(), ALPHA)) {
                setAlpha(value);
            } else if (Objects.equals(getName(), RADIUS)) {
                updateRadius(value);
            } else {
                MvLog.warn(TAG, "invalid view property");
            }
        }

        @Override
        public Float get(ReaderBaseLayout object) {
            if (Objects.equals(getName(), ALPHA)) {
                return getAlpha();
            } else if (Objects.equals(getName(), RADIUS)) {
                Drawable drawable = getBackground();
                if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    return gradientDrawable.getCornerRadius();
                }
            } else {
                MvLog.warn(TAG, "invalid view property");
            }
            // Also reached for the radius property when the background is not a GradientDrawable.
            return 0f;
        }
    }

    /**
     * Maps the names w and h to the width and height of the stored params.
     */
    class LpProperty extends IntProperty<ReaderBaseLayout> {
        private static final String WIDTH = "w";
        private static final String HEIGHT = "h";

        LpProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(ReaderBaseLayout object, int value) {
            // Without stored params there is nothing to change, so the call returns before
            // requesting layout.
            if (object == null || mLayoutParams == null) {
                return;
            }
            if (Objects.equals(getName(), WIDTH)) {
                // The params field changes and a layout is requested, so the new size shows on the
                // next frame.
                mLayoutParams.width = value;
            } else if (Objects.equals(getName(), HEIGHT)) {
                mLayoutParams.height = value;
            } else {
                MvLog.warn(TAG, "invalid property");
            }
            // Layout is requested even for an unknown name.
            requestLayout();
        }

        @Override
        public Integer get(ReaderBaseLayout object) {
            if (object == null || mLayoutParams == null) {
                return 0;
            }
            if (Objects.equals(getName(), WIDTH)) {
                return mLayoutParams.width;
            } else if (Objects.equals(getName(), HEIGHT)) {
                return mLayoutParams.height;
            } else {
                MvLog.warn(TAG, "invalid lp property");
            }
            return 0;
        }
    }
}
