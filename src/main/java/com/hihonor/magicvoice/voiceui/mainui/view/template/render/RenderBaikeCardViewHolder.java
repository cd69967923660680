/*
 * Binds a RenderBaikeViewEntry to a Baike card layout made of an image, a title, a subtitle,
 * collapsible introduction text and a link area. bindEntry validates the entry and recolors the
 * text by its enabled state. It then fills the views, restores the expand state from the entry's
 * extra-data Bundle, starts a Glide image load with this holder as the listener, and attaches a
 * link click handler. When the image is ready, the image view is resized to keep its aspect ratio.
 * Copy results, link clicks and expand toggles end in CardOperationResponse submissions to
 * PlatformAppMgr.SDK and/or CommonOperationReport calls. mViewEntry is stored in bindEntry and
 * read later by setExpandState and onCopyResult.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.OnCopyListener;
import com.hihonor.magicvoice.voiceui.mainui.view.template.expandable.Expandable;
import com.hihonor.magicvoice.voiceui.mainui.view.template.expandable.ExpandableTextView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.expandable.OnExpandStateChangeListener;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.Map;
import java.util.Optional;

/**
 * Render百科卡片viewHolder
 */
public class RenderBaikeCardViewHolder extends BaseViewHolder implements OnCopyListener, RequestListener<Drawable> {
    private static final String TAG = "RenderBaikeCardViewHolder";
    private LinearLayout baikeLl;
    private ImageView baikeImg;
    private TextView baikeTitle;
    private TextView baikeSubtitle;
    private ExpandableTextView baikeContent;
    private RelativeLayout baikeLink;
    /**
     * Last entry that passed validation in bindEntry. setExpandState dereferences it, so it must
     * be assigned before that call, and onCopyResult skips its report while it is still null.
     */
    private ViewEntry mViewEntry;

    /**
     * Resolves every child view once from the inflated layout. Any id missing from that layout
     * leaves its field null.
     */
    public RenderBaikeCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        this.baikeLl = mItemView.findViewById(R.id.baike_ll);
        this.baikeImg = mItemView.findViewById(R.id.baike_image);
        this.baikeTitle = mItemView.findViewById(R.id.baike_title);
        this.baikeSubtitle = mItemView.findViewById(R.id.baike_subtitle);
        this.baikeContent = mItemView.findViewById(R.id.baike_content);
        this.baikeLink = mItemView.findViewById(R.id.baike_link);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // On a true result the method returns before touching any view, so nothing is rebound.
        if (checkCardInvalid(entry)) {
            return;
        }
        RenderBaikeViewEntry baikeViewEntry = null;
        // An entry of any other ViewEntry subclass is not cast; baikeViewEntry stays null and the
        // case is logged below.
        if (entry instanceof RenderBaikeViewEntry) {
            baikeViewEntry = (RenderBaikeViewEntry) entry;
        }
        if (baikeViewEntry == null) {
            MvLog.error(TAG, "baikeViewEntry is null");
            return;
        }
        RenderBaike renderBaike = baikeViewEntry.getRenderBaike();
        if (renderBaike == null) {
            MvLog.error(TAG, "renderBaike is null");
            return;
        }
        // Assigned only after both checks pass, so a rejected entry leaves the previous mViewEntry
        // in place. It must come before setExpandState, which reads its report data.
        this.mViewEntry = entry;
        // 卡片失效处理
        if (!entry.isEnabled()) {
            baikeTitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            baikeSubtitle.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            baikeContent.setContentColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            baikeTitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            baikeSubtitle.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
            baikeContent.setContentColor(context.getResources().getColor(R.color.magic_color_text_primary));
        }

        // templateAttrs feeds the card header here and also supplies the title id that the link
        // listener sends on click.
        UiConversationCard.TemplateAttrs templateAttrs = entry.getCard().getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        // The introduction also serves as the accessibility description of the whole card
        // container.
        String content = renderBaike.getIntroduction();
        baikeLl.setContentDescription(content);
        baikeTitle.setText(renderBaike.getTitle());
        baikeSubtitle.setText(renderBaike.getSubTitle());
        baikeContent.setText(content);
        // Restores the collapsed or expanded state from the entry's Bundle and installs a listener
        // that writes later toggles back into that same Bundle.
        setExpandState(baikeViewEntry.getExtraData());
        // Walks image, then small, then url, and falls back to an empty string when any level is
        // null. Passing this as the listener routes the loaded drawable through onResourceReady
        // before it is shown.
        Glide.with(context).load(Optional.ofNullable(renderBaike).map(RenderBaike::getImage).map(RenderBaike.Image::getSmall)
                .map(RenderBaike.ImageInfo::getUrl).orElse("")).listener(this).into(baikeImg);

        // A fresh listener is built on each bind, so a click always acts on the data captured at
        // the latest bind.
        baikeLink.setOnClickListener(new BaikeLinkClickListener(entry, renderBaike, templateAttrs));
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false means the failure is not consumed, so Glide goes on to notify the target
        // as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        // 动态修改百科图片宽度, 保持图片宽高比
        ViewGroup.LayoutParams params = baikeImg.getLayoutParams();
        // Width-to-height ratio. For example, a 200×100 drawable gives 2.0; if cs_72_dp resolved
        // to 72 px, the width would become 144 px. Only the width is changed here.
        float rate = 1.0f * resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
        params.width = (int) (rate * context.getResources().getDimension(R.dimen.cs_72_dp));
        baikeImg.setLayoutParams(params);
        // Returning false lets Glide still deliver the drawable into baikeImg after the resize.
        return false;
    }

    /**
     * 卡片交互
     *
     * @param cardType 卡片类型
     * @param cardId   卡片id
     * @param content  卡片内容
     */
    public static void notifyUiManipulation(String cardType, String cardId, String content) {
        // cardType and cardId identify the card, and content travels under the payload key
        // entryClickValue.
        CardOperationResponse response = new CardOperationResponse(cardType, cardId);
        // 添加自定义字段传递给声控
        response.addPayloadProperty("entryClickValue", content);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    @Override
    public void onCopyResult() {
        // Sends the content view's full current text as a copy action, then adds an operation
        // report only if an entry has been bound.
        notifyUiManipulation("copy", String.valueOf(this.baikeContent.getText()));
        if (mViewEntry != null) {
            CommonOperationReport.cardOperationReport("6", mViewEntry.getReportCardData(), "2");
        }
    }

    /**
     * Unlike the static overload, the card type and id are fixed, and the caller's cardType is
     * sent as the payload actionType alongside the content.
     */
    public void notifyUiManipulation(String cardType, String content) {
        MvLog.debug(TAG, "notifyUiManipulation actionType:" + cardType + ",clickValue:" + content);
        CardOperationResponse response = new CardOperationResponse("DialogCard", "dialog");
        response.addPayloadProperty("entryClickValue", content);
        // 添加自定义字段传递给声控
        response.addPayloadProperty("actionType", cardType);
        // 透传信息
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * A static nested class that holds only the three captured objects, not the holder. On click
     * it reports first, refuses disabled entries with a 2000 ms toast, then walks link, web and
     * url, and forwards the url with the card title id as a BaikeCard action.
     */
    private static class BaikeLinkClickListener implements View.OnClickListener {
        private final ViewEntry viewEntry;
        private final RenderBaike renderBaike;
        private final UiConversationCard.TemplateAttrs templateAttrs;

        BaikeLinkClickListener(ViewEntry viewEntry, RenderBaike renderBaike, UiConversationCard.TemplateAttrs templateAttrs) {
            this.viewEntry = viewEntry;
            this.renderBaike = renderBaike;
            this.templateAttrs = templateAttrs;
        }

        @Override
        public void onClick(View view) {
            if (viewEntry != null && renderBaike != null && templateAttrs != null) {
                // The report fires before the enabled and link checks, so clicks that end in a
                // toast or a log are counted too.
                CommonOperationReport.cardOperationReport("1", viewEntry.getReportCardData(), "3");
                if (!viewEntry.isEnabled()) {
                    ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                    return;
                }
                RenderBaike.Link link = renderBaike.getLink();
                if (link == null) {
                    MvLog.error(TAG, "link is null");
                    return;
                }
                RenderBaike.Web web = link.getWeb();
                if (web == null) {
                    MvLog.error(TAG, "web is null");
                    return;
                }
                String url = web.getUrl();
                if (url == null) {
                    MvLog.error(TAG, "url is null");
                    return;
                }
                // Records the entry's view type for reporting just before the action is submitted.
                CommonOperationReport.setCardType(viewEntry.getViewType());
                notifyUiManipulation("BaikeCard", templateAttrs.getCardTitleId(), url);
            } else {
                MvLog.error(TAG, "viewEntry,renderBaike or templateAttrs is null");
            }
        }
    }

    /**
     * Precondition: mViewEntry is non-null, which bindEntry ensures by assigning it before this
     * call.
     */
    private void setExpandState(Bundle extraData) {
        // Without extra data the view starts collapsed and its listener neither remembers nor
        // reports expansion changes.
        if (baikeContent == null || extraData == null) {
            MvLog.error(TAG, "baikeContent or extraData is null");
            if (baikeContent != null) {
                baikeContent.setExpandStateChangeListener(new RenderBaikeExpandStateChangeListener(null, mViewEntry.getReportCardData()));
                baikeContent.setExpanded(false);
            }
            return;
        }
        // A Bundle without the key means collapsed.
        baikeContent.setExpanded(extraData.getBoolean(RenderBaikeConstants.EXPAND_STATUS_KEY, false));
        baikeContent.setExpandStateChangeListener(new RenderBaikeExpandStateChangeListener(extraData, mViewEntry.getReportCardData()));
    }

    /**
     * Persists each toggle into the Bundle shared with the entry under EXPAND_STATUS_KEY, so a
     * later bind of the same entry restores it, and then files an operation report. With a null
     * Bundle it only logs and reports nothing.
     */
    private static class RenderBaikeExpandStateChangeListener implements OnExpandStateChangeListener {
        private final Bundle extraData;
        private final Map<String, String> reportCardData;

        RenderBaikeExpandStateChangeListener(Bundle extraData, Map<String, String> reportCardData) {
            this.extraData = extraData;
            this.reportCardData = reportCardData;
        }

        @Override
        public void onExpandStateChanged(Expandable expandable, boolean expanded) {
            if (extraData == null) {
                MvLog.error(TAG, "extraData is null");
                return;
            }
            extraData.putBoolean(RenderBaikeConstants.EXPAND_STATUS_KEY, expanded);
            CommonOperationReport.cardOperationReport("1", reportCardData, "3");
        }
    }
}
