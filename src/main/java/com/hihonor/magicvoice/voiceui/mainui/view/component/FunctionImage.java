/*
 * A LinearLayout that inflates custom_function_image into itself and only lets callers set the
 * bitmap of the inner image view.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * 功能图片控件
 *
 */
public class FunctionImage extends LinearLayout {

    private HwImageView imageView;

    public FunctionImage(Context context) {
        this(context, null);
    }

    public FunctionImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // attachToRoot true adds the inflated layout as a child of this view, so the findViewById
        // below searches it.
        LayoutInflater.from(context).inflate(R.layout.custom_function_image, this, true);

        imageView = findViewById(R.id.function_image_img);
    }

    /**
     * Sets the bitmap image
     *
     * @param bitmap bitmap image
     */
    public void setBitmapImage(final Bitmap bitmap) {
        // imageView is set on every construction path, because all constructors delegate to the
        // three-argument one.
        imageView.setImageBitmap(bitmap);
    }

}
