/*
 * LinearLayout that paints its own rounded background behind its children: a fill in a card colour
 * and, when highlighted, a gradient outline. The constructor loads the corner radius, a 1 dp
 * stroke width and three gradient colours once. onDraw rebuilds the rectangle and shader from the
 * measured size on each pass. setHighLight only stores the flag, so the change shows on the next
 * draw.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.chips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.voiceui.R;

/**
 * Description：推荐意图气泡卡片控件
 */
public class ChipBgView extends LinearLayout {
    private Paint mBgPaint;

    private Paint mStrokePaint;

    private boolean isHighLight;

    private RectF mRectF;

    private float cornerRadius;

    private float strokeWidth;

    private int[] gradientColors;

    public ChipBgView(Context context) {
        this(context, null);
    }

    public ChipBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChipBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint = new Paint();
        mStrokePaint = new Paint();
        mRectF = new RectF();
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.cs_18_dp);
        strokeWidth = DimenUtils.dp2px(IAssistantConfig.getInstance().getAppContext(), 1);
        gradientColors = new int[] {
                getResources().getColor(R.color.chip_stroke_color_1),
                getResources().getColor(R.color.chip_stroke_color_2),
                getResources().getColor(R.color.chip_stroke_color_3)};
        // Needed so onDraw runs for this ViewGroup.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isHighLight) {
            // Left and top are inset by half the stroke, right and bottom by a full stroke; with a
            // 3 px stroke and width 300 the rectangle spans 1.5 to 297.
            mRectF.set(0.5f * strokeWidth, 0.5f * strokeWidth, getMeasuredWidth() - strokeWidth,
                    getMeasuredHeight() - strokeWidth);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setAntiAlias(true);
            mStrokePaint.setStrokeWidth(strokeWidth);
            // 设置描边的渐变色
            Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
                    gradientColors, null, Shader.TileMode.CLAMP);
            mStrokePaint.setShader(shader);
            canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mStrokePaint);
        } else {
            // Without an outline the fill covers the whole view.
            mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(getResources().getColor(R.color.magic_color_blur_card_thin));
        // Drawn after the outline on the same rectangle, so it paints over the inner half of the
        // stroke.
        canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mBgPaint);
    }

    /**
     * 设置是否高亮显示描边
     *
     * @param isHighLight 是否高亮显示
     */
    public void setHighLight(boolean isHighLight) {
        this.isHighLight = isHighLight;
    }
}
