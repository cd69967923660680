/*
 * Asks for a file name in an overlay dialog. The field is pre-filled with the setting title, the
 * language and the current time joined by hyphens. The save button passes the edited text to the
 * OnNoteSaveListener and then closes.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.TimeUtil;

/**
 * 对话框.
 */
public class SaveDialog {
    private static final String SEPARATE_SYMBOL = "-";
    private AlertDialog mSaveDialog;
    private OnNoteSaveListener noteSaveListener;

    /**
     * 展示对话框.
     */
    public void show(String language) {
        mSaveDialog = createSaveDialog(language);
        // Only the buttons close the dialog; taps outside are ignored.
        mSaveDialog.setCanceledOnTouchOutside(false);
        // The application context has no window token, so the overlay type must be set before
        // show().
        mSaveDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mSaveDialog.show();
    }

    /**
     * 退出.
     */
    public void dismiss() {
        // Valid only after show(), because mSaveDialog is null until then.
        mSaveDialog.dismiss();
    }

    /**
     * 保存成功后，设置监听，可获取到文件名.
     */
    public interface OnNoteSaveListener {
        /**
         * 保存文件.
         *
         * @param filename 文件名
         */
        public void saveNote(String filename);
    }

    /**
     * 设置监听.
     *
     * @param noteSaveListener 监听回调接口
     */
    public void setNoteSaveListener(OnNoteSaveListener noteSaveListener) {
        this.noteSaveListener = noteSaveListener;
    }

    private AlertDialog createSaveDialog(String language) {
        Context mContext = IAssistantConfig.getInstance().getAppContext();
        @SuppressLint("InflateParams") View view =
                View.inflate(mContext, R.layout.hwdialogpattern_input, null);
        EditText genderFile = view.findViewById(R.id.hwdialogpattern_input1);
        String curTime = TimeUtil.getCurDate("yyyyMMddHHmmss");
        // For example, language "en" gives the title, then "-en-", then the 14-digit timestamp.
        String filename = ResUtils.getString(R.string.ai_subtitle_in_setting_title) + SEPARATE_SYMBOL + language
                + SEPARATE_SYMBOL + curTime;
        EditText genderSuffix = view.findViewById(R.id.hwdialogpattern_input2);
        // Only the first input field is used; the second one is hidden.
        genderSuffix.setVisibility(View.GONE);
        // 文件名
        genderFile.setText(filename);
        // 系统对话框主题资源id
        return new AlertDialog.Builder(mContext, 33947656)
                .setTitle(R.string.title_save_text)
                .setView(view)
                .setPositiveButton(R.string.save_true, (dialog, which) -> {
                    // Passed on as typed, with no trimming or checks, so it may be empty.
                    String filenamePre = genderFile.getText().toString();
                    if (noteSaveListener != null) {
                        noteSaveListener.saveNote(filenamePre);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
