/*
 * Draws the text through a bitmap shader and slides that shader diagonally, so a gradient image
 * sweeps across the glyphs. The first time a positive width is seen, onSizeChanged builds a bitmap
 * three view widths wide, filled with the theme's primary text color, with a cropped gradient
 * image in its middle third. It sets that bitmap on the text paint, offset so a solid third covers
 * the view. startTransition runs a 650 ms animator whose frames move the shader matrix, then calls
 * the transition listener when the animator ends.
 */
package com.hihonor.magicvoice.voiceui.setting.train.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;

/**
 * 漸變文本框，自帶動效
 */
public class GradientTextView extends AppCompatTextView {

    private static final String TAG = "GradientTextView";

    private static final int ALGORITHM_FACTOR = 2;

    /**
     * Pixels cropped from every edge of the source image before it is scaled to a square.
     */
    private static final int CLIP_LENGTH = 230;

    private int viewWidth;
    private int viewHeight;

    private int translateX;

    private int textColor;

    private Paint paint;
    private Matrix gradientMatrix;
    private BitmapShader shader;
    private ValueAnimator valueAnimator;
    private GradientTransitionListener transitionListener;

    /**
     * 構造
     *
     * @param context 上下文
     */
    public GradientTextView(Context context) {
        this(context, null);
    }

    /**
     * 構造
     *
     * @param context 上下文
     * @param attrs   入參
     */
    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 構造
     *
     * @param context 上下文
     * @param attrs   入參
     * @param defStyleAttr 默認樣式屬性
     */
    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData();
        setListener();
    }

    /**
     * 初始化數據
     */
    private void initData() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // 使用固定主題資源ID解析文本主色
        final Context context = new ContextThemeWrapper(appContext, 33947656);
        TypedValue typedValue = new TypedValue();

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(650);

        gradientMatrix = new Matrix();

        Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textColor = appContext.getResources().getColor(typedValue.resourceId, context.getTheme());
    }

    /**
     * 設置監聽
     */
    private void setListener() {
        valueAnimator.addUpdateListener(animation -> {
            if (shader == null) {
                // shader置空，動畫無法執行
                return;
            }

            float progress = (float) animation.getAnimatedValue();

            // Runs from minus two widths to zero. For a 600 px view it is −1200 at progress 0,
            // −600 halfway with the gradient third exactly over the text, and 0 at the end, so the
            // band sweeps left to right.
            int translateX = GradientTextView.this.translateX + (int) (viewWidth * ALGORITHM_FACTOR * progress);
            // Starts at the offset set in onSizeChanged and lifts the bitmap by one view height.
            // With width 600 and height 100, the visible rows move from 200–300 to 300–400; the
            // first term uses integer division.
            float translateY = -(viewWidth - viewHeight * ALGORITHM_FACTOR) / ALGORITHM_FACTOR - viewHeight * progress;
            gradientMatrix.setTranslate(translateX, translateY);
            shader.setLocalMatrix(gradientMatrix);

            postInvalidate();
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transitionListener != null) {
                    transitionListener.onTransitionEnd();
                }
            }
        });
    }

    /**
     * 設置過渡監聽
     *
     * @param transitionListener 監聽回調
     */
    public void setTransitionListener(GradientTransitionListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    /**
     * 開始過渡
     */
    public void startTransition() {
        // Cancelling a running sweep still triggers onAnimationEnd, so the listener is told about
        // the interrupted run before the new one restarts from progress 0.
        valueAnimator.cancel();
        valueAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Once a positive width is stored, every later size change returns here and keeps the
        // first shader, even if building it threw.
        if (viewWidth != 0) {
            return;
        }

        // 保存控件寬高
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        if (viewWidth <= 0) {
            return;
        }

        try {
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.oneshot_training_word_transition);

            // A source under 461 px in either dimension gives a non-positive crop size, and
            // createBitmap then throws the IllegalArgumentException caught below.
            Bitmap clip = Bitmap.createBitmap(source, CLIP_LENGTH, CLIP_LENGTH, source.getWidth() - CLIP_LENGTH * 2, source.getHeight() - CLIP_LENGTH * 2);
            MvLog.debug(TAG, "onSizeChanged: " + source.getHeight() + "  " + source.getWidth() + "  " + viewWidth);

            // 處理成方圖後縮放到TextView的寬度
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(clip, viewWidth, viewWidth, true);

            Bitmap bitmap = createBitmap(viewWidth, viewWidth);

            // 在三倍寬的純色畫布中間繪製漸變圖
            Canvas canvas = new Canvas(bitmap);
            // Drawing at x = viewWidth puts the square in the middle third, leaving a solid third
            // on each side.
            canvas.drawBitmap(scaledBitmap, viewWidth, 0, null);
            canvas.setBitmap(null);

            // CLAMP repeats the edge pixels past the bitmap, so areas beyond either end stay the
            // solid color.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // 設置shader
            paint = getPaint();
            paint.setShader(shader);

            // Shifting by two widths puts the right solid third over the view, so the text looks
            // plain until the sweep starts.
            translateX = -viewWidth * ALGORITHM_FACTOR;
            gradientMatrix = new Matrix();

            // 利用matrix調整位置來實現效果
            gradientMatrix.setTranslate(translateX, -(viewWidth - viewHeight * ALGORITHM_FACTOR) / ALGORITHM_FACTOR);
            shader.setLocalMatrix(gradientMatrix);
            postInvalidate();
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "createBitmap error:" + e);
        }
    }

    private Bitmap createBitmap(int viewWidth, int viewHeight) {
        // Three times the given width, so the gradient can enter and leave with a solid band on
        // each side.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth * 3, viewHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(textColor);
        return bitmap;
    }

    /**
     * 漸變過渡監聽
     */
    public interface GradientTransitionListener {
        /**
         * 過渡結束回調
         */
        void onTransitionEnd();
    }
}
