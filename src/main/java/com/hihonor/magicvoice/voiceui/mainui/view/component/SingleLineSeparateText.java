/*
 * Lays out a left label and a right label in one row and styles them from a Style object.
 * updateStyle makes the main layout full width when separate, or wrap content otherwise. It styles
 * the left label from the style. The right label is styled either as a bordered tag with a fixed
 * look or from the style's right-side fields. setLeftText and setRightText hide a label whose text
 * is blank. setTextColor overrides both colors until updateStyle next applies a style.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 左右两个标签对齐方式
 *          左对齐（左标签和右标签紧挨在一起），两端对齐（左标签靠卡片左边对齐，右标签靠右边对齐）
 */
public class SingleLineSeparateText extends LinearLayout {

    /**
     * Starts as a default Style: not separate, no border, medium size and medium font on both
     * labels, with a primary left color and a secondary right color.
     */
    private Style style = new Style();

    private HwTextView leftTv;

    private HwTextView rightTv;

    /**
     * updateStyle switches its width between MATCH_PARENT and WRAP_CONTENT.
     */
    private View mainLayout;

    public SingleLineSeparateText(Context context) {
        this(context, null);
    }

    public SingleLineSeparateText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineSeparateText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context)
            .inflate(R.layout.custom_single_separate_text_layout, this, true);

        leftTv = findViewById(R.id.single_separate_left_tv);
        rightTv = findViewById(R.id.single_separate_right_tv);
        mainLayout = findViewById(R.id.single_separate_main_layout);
        updateStyle(style);
    }

    /**
     * updateStyles
     *
     * @param newStyle newStyle
     */
    public void updateStyle(final Style newStyle) {
        // This is a reference comparison. Passing the Style already held returns without
        // reapplying anything, even after its fields were changed through its setters. Restyling
        // needs a different Style instance.
        if ((this.style == newStyle)) {
            return;
        }
        this.style = newStyle;
        int widthMode = LayoutParams.MATCH_PARENT;
        if (!style.isSeparate) {
            widthMode = LayoutParams.WRAP_CONTENT;
        }
        // The width changes only when the main layout already has params. setLayoutParams is what
        // makes the new width count in layout.
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();

        if (params != null) {
            params.width = widthMode;
            mainLayout.setLayoutParams(params);
        }

        ComponentStyleManager.setTextFont(style.leftFontType, leftTv);

        ComponentStyleManager.setTextColor(getContext(), style.leftTextColor, leftTv);

        ComponentStyleManager.setTextSize(getContext(), style.leftTextSize, leftTv);

        // Border mode ignores the style's right-side size, color and font. It uses the small size,
        // the magic_accent color under the wrapped theme, the regular font, the tag_shape
        // background and a fixed cs_16_dp height.
        if (style.rightNeedBorder) {
            ComponentStyleManager.setTextSize(getContext(), ComponentStyleManager.TEXT_SIZE_BODY_THREE, rightTv);
            Context myContext = new ContextThemeWrapper(getContext(), 33947656);
            Resources.Theme theme = myContext.getTheme();
            rightTv.setTextColor(getResources().getColor(R.color.magic_accent, theme));
            ComponentStyleManager.setTextFont(ComponentStyleManager.TEXT_FONT_FAMILY_REGULAR, rightTv);
            rightTv.setBackgroundResource(R.drawable.tag_shape);
            ViewGroup.LayoutParams rightParams = rightTv.getLayoutParams();
            if (rightParams != null) {
                rightParams.height = (int) getResources().getDimension(R.dimen.cs_16_dp);
                rightTv.setLayoutParams(rightParams);
            }
        } else {
            // Without a border, the right label follows the style fields. Its background and
            // height are reset, which undoes any earlier border mode.
            ComponentStyleManager.setTextFont(style.rightFontType, rightTv);

            ComponentStyleManager.setTextColor(getContext(), style.rightTextColor, rightTv);

            ComponentStyleManager.setTextSize(getContext(), style.rightTextSize, rightTv);
            rightTv.setBackground(null);
            ViewGroup.LayoutParams rightParams = rightTv.getLayoutParams();
            if (rightParams != null) {
                rightParams.height = LayoutParams.WRAP_CONTENT;
                rightTv.setLayoutParams(rightParams);
            }
        }
    }

    /**
     * 设置左侧的文本内容
     *
     * @param left 左侧内容
     */
    public void setLeftText(final String left) {
        // Text that StringUtils.isBlank rejects is cleared and the label set GONE, so it takes no
        // space. Non-blank text makes the label visible again.
        if (StringUtils.isBlank(left)) {
            leftTv.setText("");
            leftTv.setVisibility(GONE);
        } else {
            leftTv.setText(left);
            leftTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右边的文本内容
     *
     * @param right 右边内容
     */
    public void setRightText(final String right) {
        if (StringUtils.isBlank(right)) {
            rightTv.setText("");
            rightTv.setVisibility(GONE);
        } else {
            rightTv.setText(right);
            rightTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置左右颜色
     *
     * @param color color
     */
    public void setTextColor(int color) {
        // Puts one color on both labels, replacing the colors from the style.
        leftTv.setTextColor(color);
        rightTv.setTextColor(color);
    }

    /**
     * Holds settings only; updateStyle is the only code that reads them, and only when given a new
     * instance.
     */
    public static class Style {

        /**
         * true gives alignment to both ends by making the main layout full width.
         */
        private boolean isSeparate = false;

        /**
         * When true, updateStyle does not use the right-side size, color and font fields.
         */
        private boolean rightNeedBorder = false;

        private int rightTextSize = ComponentStyleManager.TEXT_SIZE_BODY_TWO;

        private int rightTextColor = ComponentStyleManager.TEXT_COLOR_SECONDARY;

        private int rightFontType = ComponentStyleManager.TEXT_FONT_FAMILY_MEDIUM;

        private int leftTextSize = ComponentStyleManager.TEXT_SIZE_BODY_TWO;

        private int leftTextColor = ComponentStyleManager.TEXT_COLOR_PRIMARY;

        private int leftFontType = ComponentStyleManager.TEXT_FONT_FAMILY_MEDIUM;

        /**
         * 设置是否需要两端对齐
         *
         * @param separate 是否 两端对齐
         */
        public void setSeparate(final boolean separate) {
            this.isSeparate = separate;
        }

        /**
         * 设置后半段内容是否需要边框，false则无边框，无背景
         */
        public void setRightNeedBorder(final boolean rightNeedBorder) {
            this.rightNeedBorder = rightNeedBorder;
        }

        /**
         * 设置后半段文本的内容样式，见 参见{@link ComponentStyleManager#TEXT_SIZE_MAP }
         */
        public void setRightTextSize(final int rightTextSize) {
            this.rightTextSize = rightTextSize;
        }

        /**
         * 设置后半段文案的颜色，见 参见{@link ComponentStyleManager#TEXT_COLOR_MAP }
         */
        public void setRightTextColor(final int rightTextColor) {
            this.rightTextColor = rightTextColor;
        }

        /**
         * 设置后半段文案的字体，见 参见{@link ComponentStyleManager#TEXT_FONT_MAP }
         */
        public void setRightFontType(final int rightFontType) {
            this.rightFontType = rightFontType;
        }

        /**
         * 设置前半段文案的内容样式，见 参见{@link ComponentStyleManager#TEXT_SIZE_MAP }
         */
        public void setLeftTextSize(final int leftTextSize) {
            this.leftTextSize = leftTextSize;
        }

        /**
         * 设置前半段文案的颜色，见 参见{@link ComponentStyleManager#TEXT_COLOR_MAP }
         */
        public void setLeftTextColor(final int leftTextColor) {
            this.leftTextColor = leftTextColor;
        }

        /**
         * 设置前半段文案的字体，见 参见{@link ComponentStyleManager#TEXT_FONT_MAP }
         */
        public void setLeftFontType(final int leftFontType) {
            this.leftFontType = leftFontType;
        }
    }
}
