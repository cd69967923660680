/*
 * Frame layout for the caption panel that registers itself with the caption status observer when
 * built, unregisters on detach and registers again on the next attach. On attach it sets the
 * background, corner radius and stroke, and keeps the parent's FrameLayout.LayoutParams so the
 * width and height properties can write them. The radius, width and height properties are created
 * lazily and cached, so animators can drive size, alpha and corner radius. When told that the
 * transparency setting changed, it rescales the background alpha from a stored percentage.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.status.CaptionStatusListener;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Objects;
import java.util.Optional;

/**
 * 字幕面板的基类，实现共有部分的动画功能
 *
 */
public class CaptionBaseLayout extends FrameLayout implements CaptionStatusListener {
    private static final String TAG = "CaptionBaseLayout";

    /**
     * Application context from the assistant config, used for reading settings and drawables
     * instead of the view's own context.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Set in onAttachedToWindow only when the parent gives FrameLayout.LayoutParams; while it is
     * null the width and height properties neither read nor write.
     */
    private FrameLayout.LayoutParams mLayoutParams;

    private FloatProperty<CaptionBaseLayout> mRadiusProp;

    private IntProperty<CaptionBaseLayout> mWidthProp;

    private IntProperty<CaptionBaseLayout> mHeightProp;

    /**
     * Tells whether the layout is currently registered, so that attaching after a detach registers
     * it once and never twice.
     */
    private boolean mListening;

    public CaptionBaseLayout(Context context) {
        this(context, null);
    }

    public CaptionBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CaptionBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Registering here lets status callbacks arrive before the view is first attached.
        CaptionStatusObserver.getInstance().addListener(this);
        mListening = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only true after onDetachedFromWindow has removed the listener.
        if (!mListening) {
            CaptionStatusObserver.getInstance().addListener(this);
            mListening = true;
        }
        // The background has to be set before the radius, because updateRadius changes whatever
        // background is current and returns early unless it is a GradientDrawable.
        ResUtils.getDrawable(R.drawable.floatwindow_bg_caption_alpha).ifPresent(bg -> {
            setBackground(bg);
            setAlpha(1f);
            MvLog.debug(TAG, "getStartCallback setBackground");
            int radius = ResUtils.getDimensionPixelSize(R.dimen.panel_corner_radius);
            getRadiusAnimProp().setValue(this, radius);
            postInvalidate();
        });

        // 转写模式为2时使用对话背景
        if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
            // Replaces the background set just above, so the radius written there stays on the old
            // drawable and not on this one.
            setBackground(mContext.getDrawable(R.drawable.floatwindow_bg_dialog));
        }
        CaptionUtil.setCaptionLayoutStroke(this);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With other layout params mLayoutParams keeps its previous value, which is null on a
        // first attach.
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
        } else {
            mLayoutParams = (FrameLayout.LayoutParams) lp;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CaptionStatusObserver.getInstance().removeListener(this);
        mListening = false;
    }

    /**
     * Made on first call and cached; the "w" name is what LpProperty checks to choose the width
     * field.
     */
    public IntProperty<CaptionBaseLayout> getWidthAnimProp() {
        return Optional.ofNullable(mWidthProp).orElseGet(() -> mWidthProp = new LpProperty("w"));
    }

    public IntProperty<CaptionBaseLayout> getHeightAnimProp() {
        return Optional.ofNullable(mHeightProp).orElseGet(() -> mHeightProp = new LpProperty("h"));
    }

    @Override
    public void onSettingChange(int what) {
        // 4: 透明度设置变化
        if (what == 4) {
            MvLog.debug(TAG, "onSettingChange SETTING_CHANGE_TRANSPARENCY_VALUE");
            // The alpha is only changed when panel_hide_tool is 1.
            int hideTool = CaptionKeyUtils.getInt("panel_hide_tool", 0);
            if (hideTool == 1) {
                int alphaValue = CaptionKeyUtils.getInt(mContext, "transparencyIdx", 88);
                // Turns a percentage into the 0–255 alpha range with integer division, so the
                // default 88 gives 88*255/100 = 224; mutate keeps the change off other drawables
                // loaded from the same resource.
                getBackground().mutate().setAlpha(alphaValue * 255 / 100);
            }
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {
    }

    public FloatProperty<CaptionBaseLayout> getRadiusAnimProp() {
        // Cached the same way as the width and height properties, named with the RADIUS key.
        return Optional.ofNullable(mRadiusProp).orElseGet(() -> mRadiusProp =
                new ViewFloatProperty(ViewFloatProperty.RADIUS));
    }

    /**
     * 根据传入radius来setBackGround
     *
     */
    public void updateRadius(float radius) {
        Drawable bg = getBackground();
        // Backgrounds that are not GradientDrawable are left as they are, so a radius animation
        // does nothing on them.
        if (bg instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) bg;
            gradientDrawable.setCornerRadius(radius);
            setBackground(gradientDrawable);
        }
    }

    /**
     * For width height animation
     *
     */
    class LpProperty extends IntProperty<CaptionBaseLayout> {
        /**
         * These names must match the strings passed in getWidthAnimProp and getHeightAnimProp; any
         * other name only logs a warning.
         */
        private static final String WIDTH = "w";

        private static final String HEIGHT = "h";

        LpProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(CaptionBaseLayout object, int value) {
            // Only writes the field on the saved params; it calls neither requestLayout nor
            // setLayoutParams.
            if (object == null || mLayoutParams == null) {
                return;
            }
            if (Objects.equals(getName(), WIDTH)) {
                mLayoutParams.width = value;
            } else if (Objects.equals(getName(), HEIGHT)) {
                mLayoutParams.height = value;
            } else {
                MvLog.warn(TAG, "invalid property");
            }
        }

        @Override
        public Integer get(CaptionBaseLayout object) {
            // Returns 0 when the params are missing or the name is unknown.
            Integer def = 0;
            if (object == null || mLayoutParams == null) {
                return def;
            }
            if (Objects.equals(getName(), WIDTH)) {
                return mLayoutParams.width;
            } else if (Objects.equals(getName(), HEIGHT)) {
                return mLayoutParams.height;
            } else {
                MvLog.warn(TAG, "invalid lp property");
            }
            return def;
        }
    }

    /**
     * For alpha and radius animation
     *
     */
    class ViewFloatProperty extends FloatProperty<CaptionBaseLayout> {
        private static final String ALPHA = "alpha";

        private static final String RADIUS = "radius";

        ViewFloatProperty(String name) {
            super(name);
        }

        @Override
        public void setValue(CaptionBaseLayout object, float value) {
            if (Objects.equals(getName(), ALPHA)) {
                setAlpha(value);
            } else if (Objects.equals(getName(), RADIUS)) {
                updateRadius(value);
            } else {
                MvLog.warn(TAG, "invalid view property");
            }
        }

        @Override
        public Float get(CaptionBaseLayout object) {
            if (Objects.equals(getName(), ALPHA)) {
                return getAlpha();
            } else if (Objects.equals(getName(), RADIUS)) {
                // Reads the radius back only from a GradientDrawable; any other background reads
                // as 0.
                Drawable bg = getBackground();
                if (bg instanceof GradientDrawable) {
                    return ((GradientDrawable) bg).getCornerRadius();
                }
            } else {
                MvLog.warn(TAG, "invalid view property");
            }
            return 0.0f;
        }
    }
}
