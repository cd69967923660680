/*
 * Base class for the list's item holders. It keeps the context and item view, and dims the item
 * background once at construction. Subclasses do the actual data binding in bind. Callers go
 * through bindEntry, which first stores the ViewEntry on the view under a tag key, so it can be
 * read back from the view later. calculateHeight and enableChildViewBlur are helpers that work on
 * the same stored item view.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.customview.WindowBlurView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected static final HwBlurEngine.BlurType DEFAULT_BLUR_TYPE = HwBlurEngine.BlurType.LightBlur;

    /**
     * These are values meant for the reason argument of bind.
     */
    public static final String REASON_BIND_ITEM = "bind_item";

    public static final String REASON_UPDATE_ITEM = "update_item";

    public static final String REASON_CALC_HEIGHT = "clac_height";

    private static final String TAG = "BaseViewHolder";

    protected Context mContext;

    protected View mView;

    /**
     * Nothing in this class reads this flag; setFloatViewMode is the public way to change it.
     */
    protected boolean mIsFloatViewMode = false;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mView = itemView;
        // mutate gives this view its own drawable state. Lowering alpha to 204 of 255 (about 80%
        // opacity) therefore does not change other views that share the same background resource.
        Drawable mDrawable = mView.getBackground();
        if (mDrawable != null) {
            mDrawable.mutate().setAlpha(204);
            mView.setBackground(mDrawable);
        }
    }

    public final void setFloatViewMode(boolean flag) {
        this.mIsFloatViewMode = flag;
    }

    /**
     * 设置为隐藏状态
     */
    public void setHide() {
        mView.setAlpha(0.0f);
    }

    /**
     * 绑定数据
     */
    public void bindEntry(final ViewEntry entry, final String tag) {
        mView.setTag(R.id.baseviewholder_view_tag, entry);
        bind(entry, tag);
    }

    /**
     * 具体绑定数据的实现
     */
    public abstract void bind(final ViewEntry vEntry, final String reason);

    /**
     * 计算控件高度
     */
    public int calculateHeight(int parentWidth) {
        MvLog.debug(TAG, "calculateHeight parentWidth = " + parentWidth);
        // AT_MOST caps the width at parentWidth, and UNSPECIFIED lets the height grow freely. The
        // measured height is the item's natural height at that width. For example, a parentWidth
        // of 1080 measures the view at no more than 1080 px wide.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        try {
            mView.measure(widthSpec, heightSpec);
            height = mView.getMeasuredHeight();
        } catch (IllegalStateException ex) {
            MvLog.error(TAG, "calculateHeight measure fail mView = " + mView);
        }
        MvLog.debug(TAG, "calculateHeight height = " + height);
        return height;
    }

    /**
     * 模糊效果实现
     */
    protected void enableChildViewBlur(View parent, boolean enableBlur) {
        if (parent != null) {
            MvLog.debug(TAG, "parent = " + parent.getClass().getSimpleName());
        }
        // WindowBlurView nodes get the blur type, corner radius and enable flag. For any other
        // view, enableBlur true sets a transparent background (color 0), and enableBlur false
        // leaves the view unchanged.
        if (parent instanceof WindowBlurView) {
            MvLog.debug(TAG, "enableChildViewBlur");
            WindowBlurView blurView = (WindowBlurView) parent;
            blurView.setBlurType(DEFAULT_BLUR_TYPE);
            final int width = mContext.getResources().getDimensionPixelSize(R.dimen.blur_corner);
            blurView.setRadius(width);
            blurView.setTargetViewBlurEnable(enableBlur);
        } else {
            if (enableBlur && parent != null) {
                parent.setBackgroundColor(0);
            } else {
                MvLog.debug(TAG, "enableChildViewBlur do nothing");
            }
        }

        // Recurses into every child, including the children of a WindowBlurView that is itself a
        // ViewGroup. A null or leaf view ends the recursion.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                enableChildViewBlur(group.getChildAt(i), enableBlur);
            }
        }
    }
}
