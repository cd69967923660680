/*
 * Holds one robot text message row: the text view is looked up once at construction, and each bind
 * copies the card's template text into it. When the entry, its card or the card's template data is
 * missing, binding only writes a debug log and returns, so the row keeps whatever text it showed
 * before. setVisible lets callers collapse the row or restore it.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.robotmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 自定义消息卡片
 */
public class RobotMsgViewHolder extends BaseViewHolder {
    private static final String TAG = "RobotMsgViewHolder";

    private HnTextView textView;

    RobotMsgViewHolder(View itemView, Context context) {
        super(itemView, context);

        initView();
    }

    private void initView() {
        textView = itemView.findViewById(R.id.tv_robot_text);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (entry == null || entry.getCard() == null) {
            MvLog.debug(TAG, "view entry is null or card is null");
            return;
        }

        final UiConversationCard RobotMsgCard = entry.getCard();
        if (RobotMsgCard.getTemplateData() == null) {
            MvLog.debug(TAG, "card templateData is null");
            return;
        }
        String text = RobotMsgCard.getTemplateData().getText();
        if (textView != null) {
            // The text view is made focusable before the text is set. A layout without
            // tv_robot_text leaves textView null, and the update is skipped.
            textView.setFocusable(true);
            textView.setText(text);
        }
    }

    /**
     * Collapsing sets GONE and a 0x0 size, and showing sets WRAP_CONTENT in both directions, so
     * any size given in the layout XML is replaced. The params are assigned back at the end so the
     * parent lays the row out again with the new size.
     */
    public void setVisible(boolean isVisible) {
        final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (isVisible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }

        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public TextView getSelectedTextView() {
        return textView;
    }
}
