/*
 * Binds a SubViewContainerCardViewEntry to a card with an optional header row above a container.
 * The header holds title text plus a "more" button and arrow, and the container holds a view
 * supplied by the card's template data. bindEntry colours the header by the entry's enabled state
 * and fills it through setText. It then moves the supplied card view out of any earlier parent
 * into the container and hands the container back to the entry, so a later disable() can reach it.
 * The "more" button starts an intent built from template data values and reports an event.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.subviewcontainer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.KeyguardJumpLinkUtil;
import com.hihonor.magicvoice.voiceui.common.util.MultiClickListener;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.TouchLayout;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SubViewContainerCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SubViewContainerCardViewHolder";

    /**
     * These are keys into the template's fields map, whose values are in turn keys into the
     * template data. setText resolves each as data.getValue(fields.get(key)).
     */
    private static final String CARD_TITLE_DESC = "textView1";
    private static final String CARD_MORE = "textView2";
    private TextView buttonMore;
    private TextView textView1;
    private View moreArrow;
    private ViewGroup subViewContainer;
    private LinearLayout topLayout;

    SubViewContainerCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        textView1 = itemView.findViewById(R.id.textView1);
        buttonMore = itemView.findViewById(R.id.btn_more);
        moreArrow = itemView.findViewById(R.id.iv_more_arrow);
        subViewContainer = itemView.findViewById(R.id.container_ll);
        topLayout = itemView.findViewById(R.id.topLayout);
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        // When the base check rejects the entry, nothing here is rebound, so the views keep
        // whatever state an earlier bind left.
        if (checkCardInvalid(entry)) {
            return;
        }
        // A disabled entry shows both the title and the button in the tertiary colour. An enabled
        // entry gives the title the primary text colour, but the button stays tertiary in both
        // cases.
        if (!entry.isEnabled()) {
            textView1.setTextColor(context.getResources().getColor(
                R.color.magic_color_tertiary));
            buttonMore.setTextColor(
                context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            textView1.setTextColor(context.getColor(R.color.magic_color_text_primary));
            buttonMore.setTextColor(context.getColor(R.color.magic_color_tertiary));
        }
        UiConversationCard uiCard = entry.getCard();
        UiConversationCard.TemplateAttrs attrs = uiCard.getTemplateAttrs();
        // setText hides the whole header when attrs gives no fields map.
        setText(uiCard.getTemplateData(), attrs.getFields());
        // 移除子视图container
        subViewContainer.removeAllViews();
        // 获取子视图
        View cardView = uiCard.getTemplateData().getCardView();
        // A clickable card view turns the container's clicks on; this method never turns them off,
        // since a fresh container already takes clicks and passes them to the card view's children.
        boolean cardViewClickable = cardView.isClickable();
        MvLog.debug(TAG, "cardViewClickable: " + cardViewClickable);
        // 子视图原有ViewParent移除
        ViewParent parent = cardView.getParent();
        // A view can have only one parent, and ViewGroup.addView throws IllegalStateException for
        // a view that still has one. The card view is therefore detached from any container it was
        // placed in before, such as one from an earlier bind.
        if (parent != null && parent instanceof ViewGroup) {
            MvLog.info(TAG, "cardView has Parent, need remove");
            ((ViewGroup) parent).removeView(cardView);
        }
        // 子视图添加到container
        subViewContainer.addView(cardView);

        // 子视图、child的可点击设置
        if (entry instanceof SubViewContainerCardViewEntry) {
            // The entry gets this container only when the layout inflated a TouchLayout. Otherwise
            // the entry's stored container is left unchanged.
            if (subViewContainer instanceof TouchLayout) {
                if (cardViewClickable) {
                    ((TouchLayout) subViewContainer).setClickAble(true);
                }
                // 将子视图container自身给到viewEntry
                ((SubViewContainerCardViewEntry) entry).setSubViewContainer(
                    (TouchLayout) subViewContainer);
            }
        }
        // The listener is replaced on every bind and reads isEnabled() at click time, so a disable
        // after binding still triggers the toast. An enabled entry's header click does nothing
        // here.
        topLayout.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
            }
        });
    }

    private void setText(UiConversationCard.TemplateData data, Map<String, String> fields) {
        // The header is hidden when fields is null or both values are empty. For example, a title
        // "Weather" with an empty "more" value shows the title and hides the button and arrow. An
        // empty title with a "more" value hides only the title.
        if (fields == null || (TextUtils.isEmpty(data.getValue(fields.get(CARD_TITLE_DESC)))
            && TextUtils.isEmpty(data.getValue(fields.get(CARD_MORE))))) {
            topLayout.setVisibility(View.GONE);
            return;
        } else if (TextUtils.isEmpty(data.getValue(fields.get(CARD_TITLE_DESC)))) {
            textView1.setVisibility(View.GONE);
        } else {
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(data.getValue(fields.get(CARD_TITLE_DESC)));
        }
        // This visibility is restored explicitly because the same holder may have hidden the
        // header in an earlier bind.
        topLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(data.getValue(fields.get(CARD_MORE)))) {
            buttonMore.setVisibility(View.GONE);
            moreArrow.setVisibility(View.GONE);
        } else {
            buttonMore.setVisibility(View.VISIBLE);
            moreArrow.setVisibility(View.VISIBLE);
            buttonMore.setText(data.getValue(fields.get(CARD_MORE)));
            // The listener is only set while the button is visible. A hidden button keeps any
            // listener from an earlier bind but cannot be clicked.
            buttonMore.setOnClickListener(getButtonClickListener(data));
        }
    }

    /**
     * The intent is built once, at bind time, so a click uses the data values seen then. The class
     * name is applied only when both class and package are non-empty. The package alone does not
     * set a component.
     */
    private MultiClickListener getButtonClickListener(UiConversationCard.TemplateData data) {
        final String intentAction = data.getValue("intentAction");
        final String packageName = data.getValue("packageName");
        final String className = data.getValue("className");
        final Intent intent = new Intent(intentAction);
        intent.setPackage(packageName);
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
            intent.setClassName(packageName, className);
        }
        return new MultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                // A click with an empty action and no component only logs and returns. For
                // example, an empty intentAction and empty className start nothing and report
                // nothing.
                if (TextUtils.isEmpty(intent.getAction()) && intent.getComponent() == null) {
                    MvLog.info(TAG, "onNoMultiClick intent invalid.");
                    return;
                }
                // The exit type is recorded before the launch. Event 65890 is reported afterwards
                // with an empty map.
                CommonOperationReport.setExitType("9");
                KeyguardJumpLinkUtil.startActivityByClick(context, intent);

                HashMap<String, String> map = new HashMap<>();
                OperationReportAbility.getInstance().reportEvent(65890, map);
            }
        };
    }
}
