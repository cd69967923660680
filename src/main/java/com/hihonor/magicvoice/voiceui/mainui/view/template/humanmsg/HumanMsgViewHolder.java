/*
 * Binds a card's template text into the human-message row. After null checks on the entry, card
 * and template data, the same text becomes both the text view's content and the outer layout's
 * content description. The edit icon is made focusable and clickable, then hidden. Views are
 * looked up once in the constructor and each may be null, so every use is guarded.
 * getSelectedTextView exposes the text view to callers.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.humanmsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class HumanMsgViewHolder extends BaseViewHolder {
    private static final String TAG = "HumanMsgViewHolder";
    private static final String ASR_CONTENT = "asr_content";

    private HnTextView mTextView;
    private LinearLayout mLinearLayout;
    private ImageView mEditView;

    HumanMsgViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        mLinearLayout = itemView.findViewById(R.id.ll_human);
        mTextView = itemView.findViewById(R.id.tv_human_text);
        mEditView = itemView.findViewById(R.id.iv_edit);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (entry == null || entry.getCard() == null) {
            MvLog.debug(TAG, "view entry is null or card is null");
            return;
        }
        UiConversationCard card = entry.getCard();
        if (card.getTemplateData() == null) {
            MvLog.debug(TAG, "card templateData is null");
            return;
        }
        // The text may be null or empty; both cases still reach setText and the content
        // description below.
        String text = card.getTemplateData().getText();

        MvLog.devDebugged(TAG, "DisplayASR text:%s", text);
        if (null != mLinearLayout) {
            mLinearLayout.setFocusable(true);
            // Gives accessibility services the same text as the row's description, so the whole
            // row can be read as one item.
            mLinearLayout.setContentDescription(text);
        }
        if (null != mEditView) {
            mEditView.setFocusable(true);
            mEditView.setClickable(true);
        }

        if (null != mTextView) {
            mTextView.setFocusable(true);
            mTextView.setText(text);
        }

        // Both branches pass GONE, so the edit icon ends up hidden whatever the text is.
        if (!TextUtils.isEmpty(text)) {
            setEditViewVisible(mEditView, View.GONE);
        } else {
            setEditViewVisible(mEditView, View.GONE);
        }
    }

    /**
     * The parameter shadows the field of the same name. The null check covers a layout with no
     * iv_edit view.
     */
    private void setEditViewVisible(View mEditView, int view) {
        if (mEditView != null) {
            mEditView.setVisibility(view);
        }
    }

    @Override
    public TextView getSelectedTextView() {
        return mTextView;
    }
}
