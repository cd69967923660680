/*
 * Shows a confirmation dialog over other apps. Its positive button calls the registered
 * OnClearSuccessListener, if there is one, and then closes; the negative button only closes.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;

/**
 * 清屏ActionDialog.
 */
public class ClearDialog {
    private AlertDialog mClearDialog;

    private OnClearSuccessListener clearSuccessListener;

    /**
     * 展示对话框.
     */
    public void show() {
        // Each call builds a new dialog and replaces the stored one.
        mClearDialog = createSaveDialog();
        // Only the buttons close it; taps outside are ignored.
        mClearDialog.setCanceledOnTouchOutside(false);
        // Built on the application context, which has no window token, so the window type must be
        // set to an application overlay before show().
        mClearDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mClearDialog.show();
    }

    /**
     * 清屏成功后，设置监听.
     */
    public interface OnClearSuccessListener {
        /**
         * 清除显示.
         */
        public void onClear();
    }

    /**
     * 设置监听.
     *
     * @param listener 监听回调接口
     */
    public void setClearSuccessListener(OnClearSuccessListener listener) {
        this.clearSuccessListener = listener;
    }

    private AlertDialog createSaveDialog() {
        Context mContext = IAssistantConfig.getInstance().getAppContext();
        // 系统对话框主题资源id
        return new AlertDialog.Builder(mContext, 33947656)
                .setPositiveButton(R.string.alert_dialog_clean, (dialog, which) -> {
                    if (null != clearSuccessListener) {
                        clearSuccessListener.onClear();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
