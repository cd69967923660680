/*
 * A FrameLayout for the bottom of a screen that can round its corners by clipping, draws a divider
 * along its top edge and tells its blur controller which mask color to use. setBlurControllers
 * must be called before the first layout or draw, because onLayout and dispatchDraw read
 * blurController without a null check. The divider and corner radius are supplied through
 * setDivider and setBottomCornerRadius. The radius also insets the divider horizontally.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * A view with blurred background used at the bottom of scene
 */
public class HnBlurBottomContainer extends FrameLayout {
    private static final int DEFAULT_INT = 0;
    private HnBlurController blurController;
    private HnBlurController secondaryBlurController;
    private Drawable divider;
    private float bottomCornerRadius;
    protected int mCountableBlurState = 0;
    private Path clipPath = new Path();
    private RectF clipBounds = new RectF();
    private Rect dividerBounds = new Rect();
    /**
     * Initialised after the superclass constructor, so it holds any background set by XML or
     * style. The constructor fills it with the toolbar color only when none was given.
     */
    protected Drawable mOriginalBackground = getBackground();
    protected Drawable mBlurredBackground =
            new ColorDrawable(DEFAULT_INT);
    private int emptyBlurMaskColor;
    private int contentBlurMaskColor;

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mOriginalBackground == null) {
            mOriginalBackground = new ColorDrawable(
                    getResources().getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }
        // A clickable view consumes the touches it receives, so they do not pass to views behind
        // the container.
        setClickable(true);
        emptyBlurMaskColor =
                getResources().getColor(R.color.magic_color_bg_cardview);
        contentBlurMaskColor =
                getResources().getColor(R.color.magic_toolbar_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        // A zero radius skips clipping. Otherwise the first four radius values get
        // bottomCornerRadius and the last four get zero, in the corner order HnCurvatureRoundUtils
        // uses.
        if (Float.compare(bottomCornerRadius, 0.0f) != 0) {
            float[] outerBottomRadii = new float[] { bottomCornerRadius, bottomCornerRadius,
                bottomCornerRadius, bottomCornerRadius, 0.0f, 0.0f, 0.0f, 0.0f };
            clipBounds.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                    1, clipBounds, outerBottomRadii);
            // The outline reads the clipPath field whenever it is queried, so it follows the path
            // rebuilt on each draw.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        super.dispatchDraw(canvas);
        // The divider is drawn after the children so it sits on top of them. With a second
        // controller, either one asking for the divider is enough.
        if (secondaryBlurController == null) {
            if (blurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        } else {
            if (blurController.isDrawBottomDivider() || secondaryBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Invalidate divider region
     */
    protected void invalidateDivider() {
        // Repaints only the top strip, as tall as the divider's intrinsic height; divider must
        // already be set.
        invalidate(0, 0, getMeasuredWidth(), divider.getIntrinsicHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The container counts as empty when it has no children or its height is only padding. For
        // example, paddingTop 8, paddingBottom 8 and height 16 select emptyBlurMaskColor.
        if (getChildCount() == 0 || getHeight() == getPaddingTop() + getPaddingBottom()) {
            blurController.setBottomBlurMaskColor(emptyBlurMaskColor, false);
        } else {
            blurController.setBottomBlurMaskColor(contentBlurMaskColor, false);
        }
    }

    /**
     * Set blur controllers
     *
     * @param controller the controller will be used to blur the background of the container.
     * @param minorBlurController an optional second controller whose divider state is also considered
     */
    protected void setBlurControllers (HnBlurController controller, HnBlurController minorBlurController) {
        blurController = controller;
        secondaryBlurController = minorBlurController;
    }

    protected void setBottomCornerRadius (float radius) {
        bottomCornerRadius = radius;
    }

    protected void setDivider(Drawable drawable) {
        divider = drawable;
    }

    private void drawDivider(Canvas canvas) {
        if (divider != null) {
            // Insets the divider by the corner radius on both sides, truncated to int. Width 1080
            // with radius 24 gives left 24 and right 1056.
            dividerBounds.left = (int) bottomCornerRadius;
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = 0;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }
}
