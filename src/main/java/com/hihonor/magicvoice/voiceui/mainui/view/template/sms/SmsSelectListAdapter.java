/*
 * Supplies the rows of the SMS list card: each Bundle in listdata becomes one row whose sender,
 * content and date come from keys named by the fields map. getView inflates or reuses a row and
 * calls bind. bind sets the index column, colors the texts by enabled and selected state, fills
 * them, draws the divider and installs the click listener. A tap disables the entry and stores the
 * row position under "index" in the entry's property map, so later binds keep that row
 * highlighted. After 30 ms it submits the row's string values as a CardOperationResponse.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.sms;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

class SmsSelectListAdapter extends BaseAdapter {
    private static final String TAG = "SmsSelectListAdapter";

    /**
     * Key in the entry's property map that holds the selected row's position as a decimal string.
     */
    private static final String INDEX = "index";

    private static final String CLICK_RESULT_ITEM = "item";

    /**
     * Returned by getImgResId when the name is empty or not known.
     */
    private static final int ERROR_IMG_RES_ID = -1;

    private static final String ICON_IMAGE_ID = "imageRight";

    private static final String ICON_CALL = "callImage";

    private static final String ICON_COPY = "copyImage";

    private UiConversationCard.TemplateAttrs templateAttrs;

    /**
     * One Bundle per row; its size drives getCount, the divider and the taller row height.
     */
    protected List<Bundle> listdata;

    /**
     * Maps the slot names "textView1", "textView2", "textView3" and "textTag" to the Bundle keys
     * that hold their values.
     */
    private Map<String, String> fields;

    private ViewEntry viewEntry;

    /**
     * Bound to the looper of the thread that builds the adapter; used to delay the click
     * submission.
     */
    private Handler mHandler = new Handler();

    private List<String> bitmapList;

    SmsSelectListAdapter(ViewEntry viewEntry, List<Bundle> list, Map<String, String> fields,
        UiConversationCard.TemplateAttrs templateAttrs, List<String> bitmapList) {
        this.viewEntry = viewEntry;
        this.listdata = list;
        this.fields = fields;
        this.templateAttrs = templateAttrs;
        this.bitmapList = bitmapList;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public Optional<Bundle> getItem(int position) {
        // Out-of-range positions give an empty Optional instead of throwing. With 3 rows, position
        // 3 fails 3 > 2 and returns empty, and so does -1.
        if (position < 0 || position > listdata.size() - 1) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(listdata.get(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With nothing to reuse and no parent to inflate into, no row can be built and null is
            // returned.
            if (parent == null) {
                return convertView;
            }
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.va_card_sms_query_item, parent,
                false);
            // indexLayout is looked up only when the title id is "querysms" or "querycontact"; for
            // other titles it stays null.
            holder = new ViewHolder(convertView, templateAttrs.getCardTitleId());
            // Only lists of two or more rows get the fixed multi-item height; a single row keeps
            // the height from its layout.
            if (listdata != null && listdata.size() > 1) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = convertView.getResources().getDimensionPixelSize(R.dimen.card_mutil_listitem_height);
                convertView.setLayoutParams(params);
            }
            // The holder is stored as the tag so that a recycled view skips the findViewById
            // lookups. A tag of another type leaves holder null, and the row is returned unbound.
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        if (holder != null) {
            bind(holder, position);
        }
        return convertView;
    }

    private void bind(ViewHolder holder, int position) {
        // Index and margin handling run only when the divider sits in a LinearLayout, because
        // setMarginStart needs those params.
        ViewGroup.LayoutParams layoutParams = holder.lineView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (templateAttrs.getIsNeedShowIndex()) {
                // The index is 1-based: position 0 shows "1".
                holder.indexTextView.setText(String.valueOf(position + 1));
                holder.indexTextView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(templateAttrs.getCardTitleId(), "querycontact")) {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                }
                holder.indexTextView.getPaint();
                // The divider starts after the index column, inset by the sum of the two
                // dimensions. Without the index it starts at 0.
                params.setMarginStart(holder.lineView.getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_middle) + holder.lineView.getResources()
                    .getDimensionPixelSize(R.dimen.cs_16_dp));
            } else {
                holder.indexTextView.setVisibility(View.GONE);
                if (TextUtils.equals(templateAttrs.getCardTitleId(), "querycontact")) {
                    holder.indexLayout.setVisibility(View.GONE);
                }
                params.setMarginStart(0);
            }
        }

        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // Disabled entries grey out all four texts; enabled ones take the theme's primary and
        // secondary colors.
        if (!viewEntry.isEnabled()) {
            holder.contactSms.setTextColor(appContext.getResources().getColor(R.color.magic_color_tertiary));
            holder.smsSenderName.setTextColor(appContext.getResources().getColor(R.color.magic_color_tertiary));
            holder.indexTextView.setTextColor(appContext.getResources().getColor(R.color.magic_color_tertiary));
            holder.smsDate.setTextColor(appContext.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            setViewDefaultSelcetColor(holder);
        }

        setTextViews(holder, position);

        // Applied after the default colors so the stored selection wins. With index "2", only the
        // row at position 2 is recolored.
        if (viewEntry.getEntryPropertyMap() != null) {
            String index = viewEntry.getEntryPropertyMap().get(INDEX);
            if (String.valueOf(position).equalsIgnoreCase(index)) {
                setViewSelectColor(holder);
            }
        }

        // ActivityUtil receives the row count and this position to decide how the divider is drawn
        // for this row.
        ActivityUtil.setDividerLine(holder.lineView, listdata.size(), position);

        bindItemViewClick(holder, position);
    }

    private void setTextViews(ViewHolder holder, int postion) {
        Optional<Bundle> dataValMap = getItem(postion);
        // Without row data or a field map, the texts keep whatever the view showed last.
        if (dataValMap.isPresent() == false || null == fields) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }

        // Empty or missing values clear the view, so a recycled row shows no earlier text.
        String strName = dataValMap.get().getString(fields.get("textView1"));
        if (!TextUtils.isEmpty(strName)) {
            holder.smsSenderName.setText(strName);
        } else {
            holder.smsSenderName.setText("");
        }
        String strContent = dataValMap.get().getString(fields.get("textView2"));
        if (!TextUtils.isEmpty(strContent)) {
            holder.contactSms.setText(strContent);
        } else {
            holder.contactSms.setText("");
        }
        String strDate = dataValMap.get().getString(fields.get("textView3"));
        if (!TextUtils.isEmpty(strDate)) {
            holder.smsDate.setText(strDate);
        } else {
            holder.smsDate.setText("");
        }
        // textTag is looked up only for "contactselect" rows, so the tag is touched only under
        // that same title.
        if (TextUtils.equals(templateAttrs.getCardTitleId(), "contactselect")) {
            String strTag = dataValMap.get().getString(fields.get("textTag"));
            MvLog.debug(TAG, "setTextViews strTag:" + strTag);
            if (!TextUtils.isEmpty(strTag)) {
                holder.textTag.setVisibility(View.VISIBLE);
                holder.textTag.setText(strTag);
            } else {
                holder.textTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a row's views. textTag is looked up only for "contactselect", and indexLayout only
     * for the two query titles.
     */
    static class ViewHolder {
        View itemView;

        TextView contactSms;

        TextView smsSenderName;

        TextView indexTextView;

        TextView smsDate;

        View lineView;

        TextView textTag;

        LinearLayout indexLayout;

        ViewHolder(View itemView, String titleId) {
            this.itemView = itemView;
            this.contactSms = itemView.findViewById(R.id.contact_sms);
            this.smsSenderName = itemView.findViewById(R.id.sms_sendername);
            this.indexTextView = itemView.findViewById(R.id.index_tv);
            this.smsDate = itemView.findViewById(R.id.sms_date);
            this.lineView = itemView.findViewById(R.id.sv_view_buttom_lineView);
            if (TextUtils.equals(titleId, "querysms") || TextUtils.equals(titleId, "querycontact")) {
                this.indexLayout = itemView.findViewById(R.id.index_layout);
            } else if (TextUtils.equals(titleId, "contactselect")) {
                this.textTag = itemView.findViewById(R.id.tag);
            }
        }
    }

    private void bindItemViewClick(final ViewHolder viewHolder, final int postion) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once an item is chosen the entry is disabled, so later taps on any row of this
                // card stop here.
                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "item entry not enabled ");
                    return;
                }
                MvLog.debug(TAG, "click item and notifyUiManipulation ");
                viewEntry.setEnabled(false);
                Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
                if (null == entryPropertyMap) {
                    entryPropertyMap = new HashMap<>();
                    viewEntry.setEntryPropertyMap(entryPropertyMap);
                }
                // Stores the position so that rebinding, for example after scrolling, keeps this
                // row highlighted.
                entryPropertyMap.put(INDEX, String.valueOf(postion));
                setViewSelectColor(viewHolder);
                // The highlight is set first. The report and submission run 30 ms later on
                // mHandler, using the tapped position captured by the listener.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                        notifyUiManipulation(viewEntry.getCardTitleId(), postion);
                    }
                }, 30);
            }
        });
    }

    /**
     * templateName receives the entry's card title id; the response's template is this adapter's
     * getTemplateName().
     */
    private void notifyUiManipulation(String templateName, int postion) {
        MvLog.info(TAG, "notifyUiManipulation");
        Optional<Bundle> dataValMap = getItem(postion);
        if (!dataValMap.isPresent()) {
            MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse response = new CardOperationResponse(getTemplateName(), templateName);
        // The list index sent is 1-based: position 2 becomes 3.
        response.addListItemIndex(postion + 1);
        Bundle map = dataValMap.get();
        String value;
        // Every String value in the row's Bundle becomes a payload property under its own key;
        // values of other types are left out.
        for (String key : map.keySet()) {
            Object obj = map.get(key);
            if (obj instanceof String) {
                value = (String) obj;
                response.addPayloadProperty(key, value);
            }
        }
        // Added after the row's values; marks the submission as an item tap.
        response.addPayloadProperty("clickResult", CLICK_RESULT_ITEM);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    private void setViewDefaultSelcetColor(ViewHolder viewHolder) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // Colors are resolved through a themed wrapper of the app context, so textColorPrimary and
        // textColorSecondary come from that theme rather than the app's own.
        Context tempContext = new ContextThemeWrapper(appContext, 33947656);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = tempContext.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int primaryColor = appContext.getResources().getColor(typedValue.resourceId, tempContext.getTheme());
        // The same TypedValue is reused. Resolving the second attribute overwrites the first
        // result, which has already been turned into primaryColor.
        theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        int secondaryColor = appContext.getResources().getColor(typedValue.resourceId, tempContext.getTheme());
        viewHolder.indexTextView.setTextColor(primaryColor);
        viewHolder.smsSenderName.setTextColor(primaryColor);
        viewHolder.contactSms.setTextColor(secondaryColor);
        viewHolder.smsDate.setTextColor(secondaryColor);
    }

    /**
     * Only the sender and the content take the selected color; the index and the date keep the
     * colors bind set.
     */
    private void setViewSelectColor(ViewHolder viewHolder) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        viewHolder.smsSenderName.setTextColor(appContext.getResources()
            .getColor(R.color.contact_detail_item_selected_no_dark_style, appContext.getTheme()));
        viewHolder.contactSms.setTextColor(appContext.getResources()
            .getColor(R.color.contact_detail_item_selected_no_dark_style, appContext.getTheme()));
    }

    protected int getImgResId(String imgName) {
        // Names are lowercased with the English locale, so "IC_HIVOICE_ABOUT" matches the only
        // known name. Any other name, or an empty one, yields -1.
        int imgResId = ERROR_IMG_RES_ID;
        if (!TextUtils.isEmpty(imgName)) {
            imgName = imgName.toLowerCase(Locale.ENGLISH);
            switch (imgName) {
                case "ic_hivoice_about":
                    imgResId = R.drawable.ic_hivoice_about;
                    break;
                default:
                    MvLog.warn(TAG, "unexpected card title img:" + imgName);
                    break;
            }
        } else {
            MvLog.debug(TAG, "card title img is null");
        }
        return imgResId;
    }

    /**
     * Template name for item responses; SmsListCardViewHolder also uses it for the show-all
     * response.
     */
    protected String getTemplateName() {
        return SmsListCardTemplateCreator.CARD_TEMPLATE_NAME;
    }
}
