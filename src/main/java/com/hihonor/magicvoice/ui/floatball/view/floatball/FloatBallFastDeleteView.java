/*
 * Holds the lid image and the two layered circles of the fast-delete animation and hands them to
 * callers for animating. After inflation it looks them up by id and gives each circle its red
 * drawable. Through each circle's own setImageDrawable, that red layer starts fully transparent
 * over the plain background.
 */
package com.hihonor.magicvoice.ui.floatball.view.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.ui.R;

/**
 * 悬浮球快速删除动画
 *
 */
public class FloatBallFastDeleteView extends RelativeLayout {
    
    private ImageView mBucketLid;
    
    private FastDeleteBigCircleView mBigBackground;
    
    private FastDeleteSmallCircleView mSmallBackground;
    
    public FloatBallFastDeleteView(Context context) {
        super(context);
    }
    
    public FloatBallFastDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FloatBallFastDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all three ids; a missing circle makes the setImageDrawable calls
        // below fail with a null reference.
        mBucketLid = findViewById(R.id.floatball_delete_lid);
        mBigBackground = findViewById(R.id.delete_big_background);
        mSmallBackground = findViewById(R.id.delete_small_background);

        mBigBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_big_background_red));
        mSmallBackground.setImageDrawable(getResources().getDrawable(R.drawable.delete_small_background_red));
    }
    
    public ImageView getBucketLid() {
        return mBucketLid;
    }
    
    public FastDeleteBigCircleView getDeleteViewBigBackground() {
        return mBigBackground;
    }
    
    public FastDeleteSmallCircleView getDeleteViewSmallBackground() {
        return mSmallBackground;
    }

}
