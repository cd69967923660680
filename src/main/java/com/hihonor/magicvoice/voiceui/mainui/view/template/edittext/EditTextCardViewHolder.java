package com.hihonor.magicvoice.voiceui.mainui.view.template.edittext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * Confirmation card with an editable text. The fields map textView1..6 to data keys (name,
 * number, cancel, send, location, text). Taps go back as a card operation under "EditTextCard":
 * the title gives "title", the contact "contactClick", the buttons their own text together with
 * the current text, and finishing an edit "edit" with the new text (data "isCanEdit" = "true").
 */
class EditTextCardViewHolder extends BaseViewHolder {
    private static final String TAG = "EditTextCardViewHolder";

    private final ImageView contactImage;

    private final TextView nameView;

    private final TextView numberView;

    private final TextView locationView;

    private final EditText contentView;

    private final TextView cancelView;

    private final TextView sendView;

    private final View contactLayout;

    EditTextCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        contactImage = mItemView.findViewById(R.id.img1);
        nameView = mItemView.findViewById(R.id.textview1);
        numberView = mItemView.findViewById(R.id.textview2);
        cancelView = mItemView.findViewById(R.id.textview3);
        sendView = mItemView.findViewById(R.id.textview4);
        locationView = mItemView.findViewById(R.id.textview5);
        contentView = mItemView.findViewById(R.id.edit_text_content);
        contactLayout = mItemView.findViewById(R.id.text_layout);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            MvLog.debug(TAG, "card property is null");
            return;
        }
        UiConversationCard uiCard = entry.getCard();
        UiConversationCard.TemplateAttrs attrs = uiCard.getTemplateAttrs();
        UiConversationCard.TemplateData data = uiCard.getTemplateData();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        Map<String, String> fields = attrs.getFields();
        setText(nameView, data, fields, "textView1");
        setText(numberView, data, fields, "textView2");
        setText(cancelView, data, fields, "textView3");
        setText(sendView, data, fields, "textView4");
        setText(locationView, data, fields, "textView5");
        setText(contentView, data, fields, "textView6");
        setContactImage(data.getPicList());
        if (attrs.getDisplayCommand() == UiConversationCard.DisplayCommand.DISBALE) {
            entry.setEnabled(false);
        }
        boolean isCanEdit = TextUtils.equals(data.getValue("isCanEdit"), "true");
        contentView.setEnabled(isCanEdit && entry.isEnabled());
        contentView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && entry.isEnabled()) {
                submit(attrs.getCardTitleId(), "edit");
            }
            return false;
        });
        contentView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && isCanEdit && entry.isEnabled()) {
                submit(attrs.getCardTitleId(), "edit");
            }
        });
        setTitleClickListener(v -> onClick(entry, attrs.getCardTitleId(), "title", false));
        contactLayout.setOnClickListener(v -> onClick(entry, attrs.getCardTitleId(), "contactClick", false));
        cancelView.setOnClickListener(v -> onClick(entry, attrs.getCardTitleId(), cancelView.getText().toString(), true));
        sendView.setOnClickListener(v -> onClick(entry, attrs.getCardTitleId(), sendView.getText().toString(), true));
    }

    private void setText(TextView view, UiConversationCard.TemplateData data, Map<String, String> fields, String slot) {
        String key = fields == null ? null : fields.get(slot);
        String value = key == null ? null : data.getValue(key);
        view.setText(value == null ? "" : value);
        view.setVisibility(TextUtils.isEmpty(value) && view != contentView ? View.GONE : View.VISIBLE);
    }

    private void setContactImage(List<String> picList) {
        Bitmap bitmap = null;
        if (picList != null && !picList.isEmpty() && !TextUtils.isEmpty(picList.get(0))) {
            try {
                byte[] bytes = Base64.decode(picList.get(0), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "contact photo is not base64");
            }
        }
        if (bitmap != null) {
            contactImage.setImageBitmap(bitmap);
        } else {
            contactImage.setImageResource(R.drawable.icon_contact);
        }
    }

    /**
     * A button ends the card: it is disabled after the first tap. Title and contact taps leave it.
     */
    private void onClick(ViewEntry entry, String cardTitleId, String clickResult, boolean isFinal) {
        if (!entry.isEnabled()) {
            ToastUtil.showCustomKeyguardToast("\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548", 2000);
            return;
        }
        if (isFinal) {
            entry.setEnabled(false);
            contentView.setEnabled(false);
        }
        if (!TextUtils.isEmpty(entry.getReportCardType())) {
            CommonOperationReport.setReportCardType(entry.getReportCardType());
        } else {
            CommonOperationReport.setCardType(entry.getViewType());
        }
        submit(cardTitleId, clickResult);
    }

    private void submit(String cardTitleId, String clickResult) {
        CardOperationResponse response = new CardOperationResponse(
                EditTextCardTemplateCreator.CARD_TEMPLATE_NAME, cardTitleId);
        response.addPayloadProperty("clickResult", clickResult);
        response.addPayloadProperty("text", contentView.getText().toString());
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }
}
