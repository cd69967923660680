/*
 * Builds and immediately shows a system-overlay dialog where the user edits a title, with a live
 * character counter and an inline tip line. The constructor inflates the layout, then creates and
 * shows the dialog, so the dialog is on screen as soon as the object exists. The save button
 * checks that the text is not blank and is at most MAX_INPUT_LENGTH characters. It then passes the
 * text to the save listener and dismisses. The other button calls the navigate listener and
 * dismisses. Both listeners are read at click time, so they can be set after construction.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.caption.utils.ActivityUtil;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Locale;

/**
 * class TitleEditDialog
 * desc 标题修改弹窗
 */
public class TitleEditDialog {
    private static final String TAG = TitleEditDialog.class.getSimpleName();
    private View view;
    private String title;
    private TextView tipsView;
    private EditText editText;
    private AlertDialog alertDialog;
    /**
     * Upper bound on title length. It is checked while typing and on save, and it is also passed
     * into the too-long tip string.
     */
    private static final int MAX_INPUT_LENGTH = 50;
    /**
     * Both listeners are optional, and each click path null-checks them before calling.
     */
    private OnMemoSaveListener onMemoSaveListener;
    private OnSaveNavigateClickListener onSaveNavigateClickListener;

    /**
     * TitleEditDialog
     *
     * @param memoTitle memoTitle
     */
    public TitleEditDialog(String memoTitle) {
        // The title must be stored before initView, which uses it to prefill the field and the
        // counter.
        title = memoTitle;
        // initView must run before initDialog, because the dialog embeds the inflated view and its
        // click handlers read editText and tipsView.
        initView();
        initDialog();
    }

    private void initView() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        view = LayoutInflater.from(context).inflate(R.layout.ai_subtitle_edit_title, null);
        TextView numView = view.findViewById(R.id.ai_memo_edit_num);
        tipsView = view.findViewById(R.id.ai_memo_edit_tips);
        editText = view.findViewById(R.id.ai_memo_title_edit);
        // In night mode the input and counter text are forced to white.
        if (ActivityUtil.isNightMode(context)) {
            editText.setTextColor(context.getColor(R.color.color_white));
            numView.setTextColor(context.getColor(R.color.color_white));
        }
        // A null or empty title leaves the field and the counter as the layout defines them.
        if (!TextUtils.isEmpty(title)) {
            numView.setText(String.format(
                    Locale.ROOT,
                    context.getResources().getString(R.string.ai_memo_title_edit_num),
                    title.length()));
            editText.setText(title);
            // Places the cursor after the prefilled text.
            editText.setSelection(title.length());
        }
        // The watcher is added after the prefill, so setting the initial text does not trigger it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int before, int count) {
                // to do nothing
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // to do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits made while the field is unfocused update neither the counter nor the tip.
                if (editText.hasFocus()) {
                    String name = editable.toString();
                    String nameNum = String.format(
                            Locale.ROOT,
                            context.getResources().getString(R.string.ai_memo_title_edit_num),
                            name.length());
                    numView.setText(nameNum);
                    MvLog.debug(TAG, "name.length():" + name.length());
                    // Lengths 1 to 50 hide the tip, and 51 or more show the too-long tip. An empty
                    // field leaves the tip as it was, so a blank-title tip shown on save stays
                    // visible after the field is cleared.
                    if (name.length() <= MAX_INPUT_LENGTH && name.length() > 0) {
                        tipsView.setVisibility(View.GONE);
                    } else if (name.length() > MAX_INPUT_LENGTH) {
                        showTips(context
                                .getString(R.string.ai_subtitle_edit_dialog_less_fifty_tips, MAX_INPUT_LENGTH));
                    } else {
                        MvLog.debug(TAG, "TextChanged else");
                    }
                }
            }
        });
    }

    private void initDialog() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Resolves the dialog theme by resource name at runtime; if the name does not resolve,
        // getIdentifier returns 0.
        int themeId = context.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic.Dark.Emphasize.Dialog.Alert", null, null);
        Context userContext = new ContextThemeWrapper(context, themeId);
        AlertDialog.Builder builder = new AlertDialogBuilder(userContext);
        builder.setTitle(context.getString(R.string.ai_subtitle_edit_dialog_title));
        builder.setView(view);
        // A null listener here, with the real click listener attached after show(), keeps the
        // dialog open when validation fails; a builder listener would dismiss on any click.
        builder.setPositiveButton(context.getString(R.string.save_true), null);
        builder.setNegativeButton(context.getString(R.string.voice_reject), (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The overlay window type lets a dialog built on the application context appear without an
        // activity; Android requires the draw-over-other-apps permission for this type.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // The dialog must be shown before getButton, which returns null until the buttons exist.
        alertDialog.show();
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString();
                // The blank check uses trimmed text, so "   " is rejected and the field cleared.
                // The length check uses the raw text, so spaces count toward the 50.
                if (TextUtils.isEmpty(content.trim())) {
                    showTips(context.getString(R.string.ai_subtitle_edit_dialog_no_null_tips));
                    editText.setText("");
                    return;
                }
                if (content.length() > MAX_INPUT_LENGTH) {
                    showTips(context.getString(R.string.ai_subtitle_edit_dialog_less_fifty_tips, MAX_INPUT_LENGTH));
                    return;
                }
                if (onMemoSaveListener != null) {
                    onMemoSaveListener.saveMemoSuccess(content);
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        setNavigateClickListener();
    }

    private void setNavigateClickListener() {
        // Replaces the negative button's click handling so the navigate listener runs before the
        // dialog is dismissed.
        Button naviSet = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        naviSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSaveNavigateClickListener != null) {
                    onSaveNavigateClickListener.saveNavigateClick();
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 保存标题监听接口
     *
     * @param onMemoSaveListener onMemoSaveListener
     */
    public void setSaveMemoListener(OnMemoSaveListener onMemoSaveListener) {
        this.onMemoSaveListener = onMemoSaveListener;
    }

    /**
     * 设置 字幕页面导航点击事件
     *
     * @param onSaveNavigateClickListener onSaveNavigateClickListener
     */
    public void setOnSaveNavigateClickListener(OnSaveNavigateClickListener onSaveNavigateClickListener) {
        this.onSaveNavigateClickListener = onSaveNavigateClickListener;
    }

    /**
     * Reopens the same dialog after a button click dismissed it. After dismiss() it does nothing,
     * because that method drops the reference.
     */
    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    public boolean isShowing() {
        if (alertDialog != null) {
            return alertDialog.isShowing();
        }
        return false;
    }

    /**
     * Clearing the reference makes later show() a no-op and isShowing() false. It also makes the
     * buttons' own dismiss calls skip.
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * The tip line is shared by the blank and too-long messages. Only a later focused edit to 1 to
     * 50 characters hides it again.
     */
    private void showTips(String message) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(message);
    }

    public interface OnMemoSaveListener {
        /**
         * 注册保存标题监听
         *
         * @param title 保存memo的标题
         */
        void saveMemoSuccess(String title);
    }

    public interface OnSaveNavigateClickListener {
        /**
         * 注册编辑标题页面组件点击事件
         */
        void saveNavigateClick();
    }
}
