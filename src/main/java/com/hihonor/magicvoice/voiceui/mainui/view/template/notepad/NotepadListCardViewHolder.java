/*
 * Binds a notepad list card made of a title area, an optional "show all" link and a list whose
 * rows come from NotepadListAdapter. bindEntry stops on an invalid entry, sets the link color by
 * enabled state and sets the title. It then wires the title area and the link to report clicks
 * through VoiceuiUtil, each click checking the entry's enabled state first. Finally it builds a
 * fresh adapter from the card's data list and parameter field map on every bind.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.notepad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchListView;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

/**
 * 笔记卡片
 */
public class NotepadListCardViewHolder  extends BaseViewHolder {
    private static final String TAG = "NotepadListCardViewHolder";

    private TouchListView mListView;


    private LinearLayout titleShowAll;
    private TextView showAllTv;
    private View titleArea;

    public NotepadListCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        mListView = itemView.findViewById(R.id.lst_panel);
        titleShowAll = mItemView.findViewById(R.id.title_show_all);
        showAllTv = mItemView.findViewById(R.id.title_show_all_tv);
        titleArea = mItemView.findViewById(R.id.title_layout_main);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        if (!entry.isEnabled()) {
            showAllTv.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            showAllTv.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs attr = card.getTemplateAttrs();
        UiConversationCard.TemplateData data = card.getTemplateData();
        setTitle(attr.getCardTitle(), attr.getCardTitleImg());


        // The title area reports the field name mapped to "textView4" in the parameter fields, not
        // a value from the template data.
        String onClickKey = attr.getParamsFields().get("textView4");
        View.OnClickListener onClickListener = (v) -> {
            if (!entry.isEnabled()) {
                MvLog.debug(TAG,"click title main which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效",2000);
                return;
            }
            MvLog.debug(TAG,"click title main and notifyUiManipulation");
            CommonOperationReport.setReportCardType(entry.getReportCardType());
            VoiceuiUtil.notifyUiManipulation(card.getTemplateName(), attr.getCardTitleId(), onClickKey);
        };
        titleArea.setOnClickListener(onClickListener);

        // The link appears only when the data value behind "card_title_more" is not blank. The
        // visible text is that value, while a click reports the field name itself.
        String cardTitleMoreField = attr.getParamsFields().get("card_title_more");
        String cardTitleMoreTxt = data.getValue(cardTitleMoreField);
        if (!StringUtils.isBlank(cardTitleMoreTxt)) {
            titleShowAll.setVisibility(View.VISIBLE);
            showAllTv.setText(cardTitleMoreTxt);
            titleShowAll.setOnClickListener((v) -> {
                if (!entry.isEnabled()) {
                    MvLog.debug(TAG,"click title More which is disable");
                    ToastUtil.showCustomKeyguardToast("当前卡片已失效",2000);
                    return;
                }
                MvLog.debug(TAG,"click title More and notifyUiManipulation");
                CommonOperationReport.setReportCardType(entry.getReportCardType());
                VoiceuiUtil.notifyUiManipulation(card.getTemplateName(), attr.getCardTitleId(), cardTitleMoreField);
            });

        } else {
            // Hidden when blank, so rebinding to a card without the link clears one shown for an
            // earlier card.
            titleShowAll.setVisibility(View.GONE);
        }

        // A new adapter is made on each bind, so the list shows exactly this card's rows. The
        // whole entry goes with it so each row can check the enabled state and the card title id
        // when clicked.
        boolean isNeedShowIndex = attr.getIsNeedShowIndex();
        NotepadListAdapter adapter = new NotepadListAdapter(context, entry, data.getDataList(), attr.getParamsFields(), isNeedShowIndex);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



}
