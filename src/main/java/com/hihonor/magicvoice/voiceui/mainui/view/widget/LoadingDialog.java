/*
 * Dialog that shows a loading frame animation from loading_dialog_layout. The constructor inflates
 * the layout and keeps the image's AnimationDrawable. show resets the dismiss counter, shows the
 * dialog and starts the animation, and dismiss lets only one real dismiss through per show.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;

/**
 * 加载中显示的Dialog
 *
 **/
public class LoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";

    private AnimationDrawable animationDrawable;
    /**
     * Reset on each show(), so only the first dismiss after a show reaches Dialog.
     */
    private int dismissCount = 0;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LoadingDialog(Context context) {
        super(context);
        createCustomView(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param themeResId themeResId
     */
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        createCustomView(context);
    }

    @Override
    public void show() {
        dismissCount = 0;
        super.show();
        startAnimation();
    }

    @Override
    public void dismiss() {
        if (dismissCount > 0) {
            MvLog.info(TAG, "already dismissed");
            return;
        }
        // The counter goes up only after Dialog.dismiss returns. dismiss does not stop the
        // animation; stopAnimation does that separately.
        super.dismiss();
        dismissCount++;
    }

    private void createCustomView(Context context) {
        // 加载布局文件
        View dialogView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        setContentView(dialogView);
        ImageView iv = dialogView.findViewById(R.id.loading_imageView);

        // 获取到 帧动画
        if (iv != null && iv.getDrawable() instanceof AnimationDrawable) {
            // If the image is missing or its drawable is not a frame animation, the field stays
            // null and both animation methods do nothing.
            animationDrawable = (AnimationDrawable) iv.getDrawable();
        }
    }

    public final void startAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public final void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
