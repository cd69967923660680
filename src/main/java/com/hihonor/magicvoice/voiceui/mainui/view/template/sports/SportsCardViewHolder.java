/*
 * Renders a sports card in the conversation view. bindEntry takes the parsed SportsTemplateContent
 * from a SportsViewEntry, sets the card title, sets up the header for a ranking table or a
 * schedule list, and installs a new SportsCardContentAdapter with a vertical LinearLayoutManager
 * on the inner list. Its mode test matches the adapter's: a non-empty rank list means ranking.
 * Ranking mode builds a column header from the first group's rank name and property titles, and
 * shows a see-more link from the first group that has a more-URL. Schedule mode shows a show-all
 * link with the content's own more-URL. Each link keeps its URL in its view tag, and onClick sends
 * that URL as a moreInfo action.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sports;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CollectionUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both more links and as the adapter's row listener.
 */
public class SportsCardViewHolder extends BaseViewHolder implements View.OnClickListener,
        SportsCardContentAdapter.OnItemClickListener{
    private static final String TAG = "SportsCardViewHolder";
    private static final int DISPLAY_SIZE = 5;
    private static final String SEE_MORE_STR = "查看更多";

    private LinearLayout sportsInfoMore;
    private LinearLayout sportLayout1;
    private LinearLayout sportLayout2;
    private HwTextView sportsTitle;
    private HwTextView sportsRankMore;
    private HwTextView sportsName;
    private HwTextView sportsParam1;
    private HwTextView sportsParam2;
    private HwTextView sportsParam3;
    private HwTextView sportsParam4;
    private HwRecyclerView sportsView;
    /**
     * Content of the latest successful bind; each bindEntry that passes its checks replaces it.
     */
    private SportsTemplateContent sportsInfo;

    public SportsCardViewHolder(View view, Context context) {
        super(view, context);
        sportsInfoMore = view.findViewById(R.id.title_show_all);
        sportLayout1 = view.findViewById(R.id.l1_sport_ranking);
        sportLayout2 = view.findViewById(R.id.l2_sport_ranking);
        sportsTitle = view.findViewById(R.id.sport_ranking_name);
        sportsRankMore = view.findViewById(R.id.sport_ranking_more);
        sportsName = view.findViewById(R.id.sports_name);
        sportsParam1 = view.findViewById(R.id.sports_param1);
        sportsParam2 = view.findViewById(R.id.sports_param2);
        sportsParam3 = view.findViewById(R.id.sports_param3);
        sportsParam4 = view.findViewById(R.id.sports_param4);
        sportsView = view.findViewById(R.id.sports_list);
        // Only the schedule link gets its listener here; adjustLayout sets the ranking link's
        // listener on every ranking bind.
        sportsInfoMore.setOnClickListener(this);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // checkCardInvalid comes from BaseViewHolder, and a true result ends the bind before any
        // view changes.
        if (checkCardInvalid(viewEntry)) {
            return;
        }

        SportsViewEntry sportsViewEntry = null;
        if (viewEntry instanceof SportsViewEntry) {
            sportsViewEntry = (SportsViewEntry) viewEntry;
        }

        // Entries of another type, or without parsed content, are not rendered.
        if (sportsViewEntry == null || sportsViewEntry.getSportsInfo() == null) {
            return;
        }
        UiConversationCard.TemplateAttrs attrs = viewEntry.getCard().getTemplateAttrs();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        sportsInfo = sportsViewEntry.getSportsInfo();
        adjustLayout(sportsInfo);
        // A new adapter on every bind lets the row mode follow the current content. The listener
        // is set before the adapter is attached, so every row bind receives it.
        SportsCardContentAdapter adapter = new SportsCardContentAdapter(sportsInfo);
        adapter.setOnItemClickListener(this);
        sportsView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sportsView.setLayoutManager(layoutManager);
    }

    private void adjustLayout(SportsTemplateContent sportsInfo) {
        if (sportsInfo == null) {
            return;
        }
        // Ranking mode shows both header rows and hides the schedule link. The ranking more link
        // is shown only when some group has a more-URL, and that URL goes to onClick through the
        // view tag.
        if (!CollectionUtil.isEmpty(sportsInfo.getRank())) {
            sportsInfoMore.setVisibility(View.GONE);
            sportLayout1.setVisibility(View.VISIBLE);
            sportLayout2.setVisibility(View.VISIBLE);
            sportsTitle.setText(sportsInfo.getRankName());
            sportsRankMore.setText(SEE_MORE_STR);
            String urlStr = getMoreUrl(sportsInfo);
            sportsRankMore.setVisibility(TextUtils.isEmpty(urlStr) ? View.GONE : View.VISIBLE);
            sportsRankMore.setTag(urlStr);
            sportsRankMore.setOnClickListener(this);
            // data[0] is the first group's rank name and data[1..] are its property titles. The
            // name column gets a fixed label instead of the rank name.
            List<String> data = getDisplayInfo(sportsInfo);
            int sz = data.size();
            if (sz >= 1) {
                sportsName.setText("球队");
            }
            sportsParam1.setVisibility(View.VISIBLE);
            sportsParam2.setVisibility(View.VISIBLE);
            sportsParam3.setVisibility(View.VISIBLE);
            sportsParam4.setVisibility(View.VISIBLE);
            // Titles are aligned to the right, like the row values in the adapter. sz counts the
            // name plus the titles, so 3 titles (sz 4) fill param2 to param4 and hide param1. With
            // sz of 5 or more only the first four titles appear, and with sz 1 no title is
            // written.
            if (sz >= 5) {
                sportsParam1.setText(data.get(1));
                sportsParam2.setText(data.get(2));
                sportsParam3.setText(data.get(3));
                sportsParam4.setText(data.get(4));
            } else if (sz == 4) {
                sportsParam1.setVisibility(View.GONE);
                sportsParam2.setText(data.get(1));
                sportsParam3.setText(data.get(2));
                sportsParam4.setText(data.get(3));
            } else if (sz == 3) {
                sportsParam1.setVisibility(View.GONE);
                sportsParam2.setVisibility(View.GONE);
                sportsParam3.setText(data.get(1));
                sportsParam4.setText(data.get(2));
            } else if (sz == 2) {
                sportsParam1.setVisibility(View.GONE);
                sportsParam2.setVisibility(View.GONE);
                sportsParam3.setVisibility(View.GONE);
                sportsParam4.setText(data.get(1));
            }
        } else {
            // Schedule mode hides the ranking header. The show-all link appears only for a
            // non-empty more-URL, which is stored in the link's tag.
            sportsRankMore.setVisibility(View.GONE);
            sportLayout1.setVisibility(View.GONE);
            sportLayout2.setVisibility(View.GONE);
            sportsInfoMore.setTag(sportsInfo.getMoreUrl());
            sportsInfoMore.setVisibility(TextUtils.isEmpty(sportsInfo.getMoreUrl()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the first non-empty more-URL in group order, skipping null groups, or an empty
     * string when there is none; the empty result hides the ranking link.
     */
    private String getMoreUrl(SportsTemplateContent info) {
        String url = "";
        if (info == null) {
            return url;
        }
        List<SportsTemplateContent.Rank> ranks = info.getRank();
        if (CollectionUtil.isEmpty(ranks)) {
            return url;
        }
        for (SportsTemplateContent.Rank rank : ranks) {
            if (rank == null) {
                continue;
            }
            if (!TextUtils.isEmpty(rank.getMoreUrl())) {
                url = rank.getMoreUrl();
                break;
            }
        }
        return url;
    }

    /**
     * Collects the rank name and property titles of the first non-null group, so with several
     * groups the header uses entries from the first group only.
     */
    private List<String> getDisplayInfo(SportsTemplateContent info) {
        List<String> data = new ArrayList<>();
        if (info == null) {
            return data;
        }
        List<SportsTemplateContent.Rank> ranks = info.getRank();
        if (CollectionUtil.isEmpty(ranks)) {
            return data;
        }
        for (SportsTemplateContent.Rank rank : ranks) {
            if (rank == null) {
                continue;
            }
            data.add(rank.getRankName());
            List<SportsTemplateContent.Property> propertyList = rank.getProperty();
            if (CollectionUtil.isEmpty(propertyList)) {
                // A first group without properties yields a list holding only its rank name.
                break;
            }
            for (SportsTemplateContent.Property property : propertyList) {
                if (property == null) {
                    continue;
                }
                data.add(property.getTitle());
            }
            break;
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_show_all) {
            notifyUiManipulation((String) sportsInfoMore.getTag());
            CommonOperationReport.cardOperationReport(
                    "1",
                    "skip",
                    "more",
                    "");
        } else if (v.getId() == R.id.sport_ranking_more) {
            notifyUiManipulation((String) sportsRankMore.getTag());
            CommonOperationReport.cardOperationReport(
                    "1",
                    "skip",
                    "more",
                    "");
        }
    }

    private void notifyUiManipulation(String clickValue) {
        // Puts the URL under the key entryClickValue in a moreInfo response addressed to the
        // SportsCard template name, and submits it through the platform SDK.
        MvLog.debug(TAG, "notifyUiManipulation clickValue:" + clickValue);
        CardOperationResponse response =
                new CardOperationResponse(SportsCardTemplateCreator.CARD_TEMPLATE_NAME, "moreInfo");
        response.addPayloadProperty("entryClickValue", clickValue);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    @Override
    public void onItemClick(SportsTemplateContent.Data info) {
    }

    @Override
    public void onItemClick(SportsTemplateContent.Rank info) {
    }
}
