/*
 * Shows a dialog where the user edits a message and reports the result through a callback. The
 * constructor's text prefills the field in onCreate. Both buttons share one onClick, which passes
 * the clicked view and the current text to the listener set by setOnEditClick, so the listener
 * must tell the buttons apart by the view.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.voiceui.R;

public class MessageEditDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the initial text until initView copies it into the field, so it is read only once the
     * dialog is created.
     */
    private String mMessageText;

    private EditText mMessageEdit;

    private OnEditClickListener mOnEditClickListener;

    public interface OnEditClickListener {
        void onClick(View view, String editMessage);
    }

    public MessageEditDialog(Context context, String textMessage) {
        super(context, R.style.fullScreen);
        mMessageText = textMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va_edit_stub);
        getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.emui_black_color_alpha_5));
        initView();
    }

    private void initView() {
        mMessageEdit = findViewById(R.id.et_edit);
        if (mMessageEdit != null) {
            // Empty or null text leaves the field with whatever the layout defines.
            if (!TextUtils.isEmpty(mMessageText)) {
                mMessageEdit.setText(mMessageText);
            }
            mMessageEdit.requestFocus();
            // Puts the cursor after the last character, so typing appends to the prefilled text.
            mMessageEdit.setSelection(mMessageEdit.getText().toString().length());

            InputMethodUtil.showSoftInput(mMessageEdit, 2);
        }

        Button btnYes = findViewById(R.id.btn_edit_yes);
        if (btnYes != null) {
            btnYes.setOnClickListener(this);
        }
        Button btnNo = findViewById(R.id.btn_edit_no);
        if (btnNo != null) {
            btnNo.setOnClickListener(this);
        }
    }

    public void setOnEditClick(OnEditClickListener onEditClickListener) {
        this.mOnEditClickListener = onEditClickListener;
    }

    @Override
    public void onClick(View view) {
        // Before onCreate has run the field is null and clicks report nothing; with no listener
        // set the click is also dropped.
        if (mMessageEdit != null) {
            String msg = mMessageEdit.getText().toString();
            if (mOnEditClickListener != null) {
                mOnEditClickListener.onClick(view, msg);
            }
        }
    }

}
