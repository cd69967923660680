package com.hihonor.magicvoice.caption.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.ui.widget.HnTextView;

/**
 * 字幕TEXT
 */

public class HnStrokeTextView extends HnTextView {

    private int mInnerColor = 0xFFFFFFFF;
    private int mOuterColor = 0x99262626;
    private TextPaint strokePaint;

    /**
     * create HnStrokeTextView . <br>
     * 依赖于child TextView.
     *
     * @param context context
     */
    public HnStrokeTextView(Context context) {
        super(context);
        // strokePaint is the view's own TextPaint, so the stroke settings made in onDraw change
        // how super.onDraw renders the text.
        strokePaint = getPaint();
    }

    /**
     * 构造函数 create HnStrokeTextView . <br>
     * 依赖于child TextView.
     *
     * @param context context
     * @param attrs   attrs soure
     */
    public HnStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = getPaint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnStrokeTextView);
        // The default fill is opaque white.
        mInnerColor = typedArray.getColor(R.styleable.HnStrokeTextView_innerColor, 0xFFFFFFFF);
        // The default outline is dark grey at 0x99 alpha, which is 153/255, about 60% opacity.
        mOuterColor = typedArray.getColor(R.styleable.HnStrokeTextView_outerColor, 0x99262626);
        typedArray.recycle();
    }

    /**
     * @param context  context
     * @param attrs    attrs soure
     * @param defStyle type
     */
    public HnStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor reads no attributes, so both colors keep their defaults until the
        // setters are called.
        strokePaint = getPaint();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = super.getText();
        // Text is re-set and the view redrawn only when the two getText results differ.
        if (text == null || !text.equals(getText())) {
            // 当text发生变化文本重新绘制
            super.setText(getText());
            // view无需draw情况下，也invalidate（结合onDraw使用）
            // 如果view的getVisibility一直是VISIBLE的话可以用 invalidate()
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Text is drawn twice, first as an outline in the outer color with a 4px shadow and then
     * filled in the inner color on top. The shadow layer is not cleared, so the fill pass carries
     * it too.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 描边
        setTextColor(setOuterColor(mOuterColor));
        // These paint changes persist, so the fill pass must reset both the width and the style.
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setShadowLayer(4f, 0, 0 ,ResUtils.getColor(R.color.magic_control_normal_2));
        super.onDraw(canvas);
        // 填充
        setTextColor(setInnerColor(mInnerColor));
        strokePaint.setStrokeWidth(0);
        strokePaint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }

    /**
     * Set inner color.
     *
     * @param innerColor inner color
     * @return inner color
     */
    public int setInnerColor(int innerColor) {
        // Returns its argument so it can be passed straight to setTextColor. The new color takes
        // effect at the next onDraw; no redraw is requested here.
        mInnerColor = innerColor;
        return innerColor;
    }

    /**
     * Set outer color.
     *
     * @param outerColor outer color
     * @return outer color
     */
    public int setOuterColor(int outerColor) {
        mOuterColor = outerColor;
        return outerColor;
    }
}
