/*
 * Shows a single text message: bindEntry skips entries that checkCardInvalid rejects, then
 * resolves the text through the card's template attributes and data and puts it in one text view,
 * which is also exposed as the selectable text view.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.xiaodutext;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Map;

public class XiaoduTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SingleTextCardViewHolder";
    private HnTextView textView;

    XiaoduTextCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        textView = itemView.findViewById(R.id.tv_robot_text);
    }

    @Override
    public void bindEntry(ViewEntry cardEntry) {
        if (checkCardInvalid(cardEntry)) {
            return;
        }
        UiConversationCard cardObj = cardEntry.getCard();
        UiConversationCard.TemplateAttrs attrs = cardObj.getTemplateAttrs();
        UiConversationCard.TemplateData data = cardObj.getTemplateData();
        // The attributes map the fixed key "textView1" to a field name, and the template data
        // returns the value stored under that field, which is shown as is.
        Map<String, String> fieldMap = attrs.getFields();
        textView.setText(data.getValue(fieldMap.get("textView1")));
    }

    @Override
    public TextView getSelectedTextView() {
        return textView;
    }
}
