/*
 * A row view that inflates its own layout with a title, a hidden subtitle and a radio button. It
 * takes its initial title from the dialogTitle XML attribute. Callers can change the title text,
 * the title color, the radio's checked state and the radio's visibility.
 */
package com.hihonor.magicvoice.voiceui.setting.vaoneshotsettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

public class ItemDialog extends LinearLayout {

    private HwTextView title;
    private HwTextView subTitle;
    private HwRadioButton radioButton;
    private View view;
    private LinearLayout itemLayout;

    public ItemDialog(Context context) {
        this(context, null);
    }

    public ItemDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ItemDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The attribute is read and the TypedArray recycled before inflating, so the title string
        // is held locally until the title view exists.
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.ItemDialog);
        String tvTitle = attributes.getString(R.styleable.ItemDialog_dialogTitle);
        attributes.recycle();
        view =
                LayoutInflater.from(context).inflate(R.layout.item_dialog_speaker, this, true);
        initView();

        this.title.setText(tvTitle);
    }

    private void initView() {
        itemLayout = view.findViewById(R.id.item_layout);
        title = view.findViewById(R.id.tv_title);
        subTitle = view.findViewById(R.id.tv_subtitle);
        radioButton = view.findViewById(R.id.rb_check);
        subTitle.setVisibility(View.GONE);
        // The radio button takes neither clicks nor focus, so touches reach the row or its list,
        // and its checked state changes only through setStatus.
        radioButton.setClickable(false);
        radioButton.setFocusable(View.NOT_FOCUSABLE);
    }

    public void setText(String text) {
        title.setText(text);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
    }

    public void setStatus(boolean flag) {
        radioButton.setChecked(flag);
    }

    public void setVisible(int visible) {
        radioButton.setVisibility(visible);
    }
}
