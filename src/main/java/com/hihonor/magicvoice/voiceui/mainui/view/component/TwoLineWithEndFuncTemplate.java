/*
 * Compound row view that inflates a fixed layout with a two-part top line, an optional bottom
 * text, an index number, a strip of clickable function images, an end arrow and a bottom divider.
 * Appearance comes from a Style object: updateStyle gives the top-line style to the top line,
 * applies the bottom text font, color and size through ComponentStyleManager, and shows or hides
 * the index and the arrow. Content is set separately, through setters that write straight into the
 * child views, so they rely on the inflation done in the constructor.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class TwoLineWithEndFuncTemplate extends ConstraintLayout {

    /**
     * Style currently applied; updateStyle compares the incoming style against it by reference.
     */
    private Style style = new Style();

    private SingleLineSeparateText topLine;
    private HwTextView bottomTv;
    private FunctionImagesLayout functionsLayout;
    private View endArrowLayout;
    private HwTextView indexTv;
    private View indexLayout;

    private View bottomLine;

    public TwoLineWithEndFuncTemplate(Context context) {
        this(context, null);
    }

    public TwoLineWithEndFuncTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLineWithEndFuncTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view (attachToRoot true) and looks up the children that every other
     * method uses, so all setters depend on this having run in the constructor.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_two_line_with_end_func_layout,
                this, true);
        topLine = findViewById(R.id.two_line_with_end_func_top_tv);
        bottomTv = findViewById(R.id.two_line_with_end_func_bottom_tv);
        functionsLayout = findViewById(R.id.two_line_with_end_func_layout);
        endArrowLayout = findViewById(R.id.two_line_with_end_func_arrow_layout);
        indexTv = findViewById(R.id.two_line_with_end_func_index);
        indexLayout = findViewById(R.id.two_line_with_end_func_index_layout);
        bottomLine = findViewById(R.id.two_line_with_end_func_bottom_lineView);

        updateStyle(style);
    }

    /**
     * Returns at once when given the instance already held, so changing fields of that same Style
     * and passing it again applies nothing; a new Style instance is needed to restyle.
     */
    public void updateStyle(Style style) {
        if (this.style == style) {
            return;
        }
        this.style = style;
        this.topLine.updateStyle(style.topStyle);

        ComponentStyleManager.setTextFont(style.bottomFontType, bottomTv);
        ComponentStyleManager.setTextColor(this.getContext(), style.bottomTextColor,
                bottomTv);
        ComponentStyleManager.setTextSize(this.getContext(), style.bottomTextSize,
                bottomTv);

        setIndexVisible(style.showIndexNum);

        setArrowVisible(style.showEndArrow);

    }

    public void setIndexVisible(boolean visible) {
        indexLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setArrowVisible(boolean visible) {
        endArrowLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * set bottom tv, if blank, default gone
     */
    public void setBottomTv(String text) {
        // Blank text is also cleared before the view is hidden; any other text makes the view
        // visible.
        if (StringUtils.isBlank(text)) {
            bottomTv.setText("");
            bottomTv.setVisibility(View.GONE);
        } else {
            bottomTv.setText(text);
            bottomTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set top left and right content
     */
    public void setTopText(String leftContent, String rightContent) {
        this.topLine.setLeftText(leftContent);
        this.topLine.setRightText(rightContent);
    }

    /**
     * set text color
     */
    public void setTextColor(int textColor) {
        // Applies one raw color to the top line, the bottom text and the index, without going
        // through Style.
        topLine.setTextColor(textColor);
        bottomTv.setTextColor(textColor);
        indexTv.setTextColor(textColor);
    }

    public void setIndexText(int index) {
        // Shows the number as plain digits, e.g. 3 becomes "3".
        indexTv.setText(String.valueOf(index));
    }

    public void addFunctions(List<Bitmap> bitmaps,
            FunctionImagesLayout.OnFunctionImageItemClickListener listener) {
        // The listener is passed on together with the bitmaps; click handling is left to
        // FunctionImagesLayout.
        functionsLayout.addFunctionImages(bitmaps, listener);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Plain holder of appearance options that updateStyle reads; by default both the index and the
     * end arrow are shown.
     */
    public static class Style {

        // top line style
        private SingleLineSeparateText.Style topStyle = new SingleLineSeparateText.Style();

        // bottom text style
        private int bottomTextSize = -2;

        /**
         * Like the size above, the color and the font default to -2 and are passed unchanged to
         * ComponentStyleManager.
         */
        private int bottomTextColor = -2;

        private int bottomFontType = -2;

        // show end arrow
        private boolean showEndArrow = true;

        // show index number
        private boolean showIndexNum = true;

        public void setTopStyle(SingleLineSeparateText.Style topStyle) {
            this.topStyle = topStyle;
        }

        public void setBottomTextSize(int bottomTextSize) {
            this.bottomTextSize = bottomTextSize;
        }

        public void setBottomTextColor(int bottomTextColor) {
            this.bottomTextColor = bottomTextColor;
        }

        public void setBottomFontType(int bottomFontType) {
            this.bottomFontType = bottomFontType;
        }

        public void setShowEndArrow(boolean showEndArrow) {
            this.showEndArrow = showEndArrow;
        }

        public void setShowIndexNum(boolean showIndexNum) {
            this.showIndexNum = showIndexNum;
        }
    }
}
