/*
 * Rebuilds a row of FunctionImage children from a list of bitmaps, one square child per bitmap.
 * The layout hides itself when there is nothing to show. Each child gets its own click listener
 * holding its index, so taps are reported by position in the list passed to addFunctionImages.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.voiceui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 供功能图片横向添加布局
 *
 */
public class FunctionImagesLayout extends LinearLayout {

    private final List<Bitmap> bitmaps = new ArrayList<>();

    public FunctionImagesLayout(Context context) {
        this(context, null);
    }

    public FunctionImagesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionImagesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加功能图片
     *
     * @param data 功能图片列表
     * @param listener 点击监听
     */
    public void addFunctionImages(List<Bitmap> data,
        OnFunctionImageItemClickListener listener) {
        // Old bitmaps and children are always dropped first, so each call replaces the previous
        // set instead of appending to it.
        bitmaps.clear();
        removeAllViews();
        // Null or empty input leaves the layout empty and GONE. A later non-empty call makes it
        // VISIBLE again.
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        bitmaps.addAll(data);
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            FunctionImage shapeImage = new FunctionImage(getContext());
            shapeImage.setOnClickListener(new OnImageItemClickListener(listener, i));
            shapeImage.setGravity(Gravity.CENTER);
            // Every child is cs_48_dp wide and tall, truncated to whole pixels. For example, three
            // bitmaps give three such squares with click positions 0, 1 and 2.
            int itemSize = (int) getResources().getDimension(R.dimen.cs_48_dp);

            shapeImage.setBitmapImage(bitmap);
            LayoutParams lps = new LayoutParams(itemSize, itemSize);
            addView(shapeImage, lps);
        }
    }

    private static class OnImageItemClickListener implements View.OnClickListener {

        private OnFunctionImageItemClickListener listener;
        private int position;

        public OnImageItemClickListener(
                OnFunctionImageItemClickListener clickListener, int position) {
            this.listener = clickListener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if (listener != null) {
                listener.onFunctionImageItemClick(position);
            }
        }

    }

    /**
     * 图片点击事件
     *
     */
    public interface OnFunctionImageItemClickListener {

        /**
         * 功能图片点击监听
         *
         * @param position 位置
         */
        void onFunctionImageItemClick(int position);
    }


}
