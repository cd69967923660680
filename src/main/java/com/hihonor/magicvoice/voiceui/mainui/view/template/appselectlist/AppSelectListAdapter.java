/*
 * Fills each row of an app-selection list card from a list of Bundles: an optional 1-based index
 * label, the text stored under the Bundle key that fields maps "textView1" to, a left icon decoded
 * from the Base64 string at the same position in bitmapList, and a divider. The ViewEntry is
 * shared by all rows, and its enabled flag chooses the text colours and decides what a click does.
 * A click on an enabled row disables the entry, records the 0-based row index in the entry's
 * property map, and submits a CardOperationResponse carrying the 1-based index and the row's
 * string values. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.appselectlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.Base64BitmapUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 基于list的选择Adapter。
 */
class AppSelectListAdapter extends BaseAdapter {
    private static final String TAG = "AppSelectListAdapter";

    private static final String CLICK_RESULT_ITEM = "item";

    private static final String ICON_IMAGE_ID = "imageRight";

    private static final String INDEX = "index";

    /**
     * Rows in display order; position i here and position i in bitmapList refer to the same row.
     */
    protected List<Bundle> listdata;

    /**
     * Base64 image strings matched to rows by position; it may be null or shorter than listdata,
     * and rows past its end get no image set.
     */
    private List<String> bitmapList;

    /**
     * Maps template slot names to Bundle keys; only "textView1" is looked up in this adapter.
     */
    private Map<String, String> fields;

    private UiConversationCard.TemplateAttrs templateAttrs;

    private ViewEntry viewEntry;

    private Handler mHandler = new Handler();

    AppSelectListAdapter(ViewEntry entry, List<Bundle> dataList, Map<String, String> fields,
                         UiConversationCard.TemplateAttrs templateAttrs, List<String> bitmapList) {
        this.viewEntry = entry;
        this.listdata = dataList;
        this.fields = fields;
        this.templateAttrs = templateAttrs;
        this.bitmapList = bitmapList;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Optional<Bundle> getItem(int position) {
        // Accepts only 0..size-1, so with 3 rows positions 0, 1 and 2 are valid while -1 or 3 give
        // empty; a null element also gives empty.
        if (position < 0 || position > listdata.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(listdata.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New row: inflate it without attaching, since the ListView attaches the returned view
        // itself, and cache the child lookups in a ViewHolder stored as the tag.
        if (convertView == null) {
            // With no parent there is no context to inflate with, so null is returned.
            if (parent == null) {
                return convertView;
            }

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.va_listitem_app_selectlist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled row: reuse its cached holder; a view whose tag is not a ViewHolder is
            // returned without being bound.
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder)tag;
            }
        }

        if (holder != null) {
            bind(holder,position);
        }

        return convertView;
    }

    protected String getTemplateName() {
        return AppSelectListCardTemplateCreator.CARD_TEMPLATE_NAME;
    }

    static class ViewHolder {
        View itemView;

        TextView indexTv;

        ImageView imgLeft;

        TextView textView1;

        View lineView;


        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.indexTv = this.itemView.findViewById(R.id.index_tv);
            this.imgLeft = this.itemView.findViewById(R.id.left_img);
            this.textView1 = this.itemView.findViewById(R.id.textview1);
            this.lineView = this.itemView.findViewById(R.id.sv_view_buttom_lineView);
        }

    }

    /**
     * Applies the divider margin and index label, the colours for the entry's enabled state, the
     * text, the image, the divider via ActivityUtil with the row count, and finally the click
     * handler.
     */
    private void bind(ViewHolder holder, int index) {
        // 有序号的话普通分割线要右移
        ViewGroup.LayoutParams lpTemp = holder.lineView.getLayoutParams();
        // Only LinearLayout params carry a start margin; with any other params the margin, the
        // index label's text and its visibility are all left untouched.
        if (lpTemp instanceof LinearLayout.LayoutParams){
            int nlineLeftMarginStart = holder.lineView.getResources().getDimensionPixelSize(R.dimen.cs_40_dp)
                    + holder.lineView.getResources().getDimensionPixelSize(R.dimen.cs_18_dp);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lpTemp;
            if (templateAttrs.getIsNeedShowIndex()){
                // The label is 1-based, so position 0 shows "1".
                holder.indexTv.setText(String.valueOf(index + 1));
                holder.indexTv.setVisibility(View.VISIBLE);
                // 有序号的话分割线起始边距为元素水平间距+cs_16_dp
                nlineLeftMarginStart = holder.lineView.getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                        + holder.lineView.getResources().getDimensionPixelSize(R.dimen.cs_16_dp);
                lp.setMarginStart(nlineLeftMarginStart);
            } else {
                holder.indexTv.setVisibility(View.GONE);
                lp.setMarginStart(nlineLeftMarginStart);
            }
        }
        // Colours are resolved from the app context held by IAssistantConfig, not from the row's
        // own context.
        Context module = IAssistantConfig.getInstance().getAppContext();
        // Both branches set the colour because a recycled row may still carry the colour of the
        // other state.
        if (!viewEntry.isEnabled()) {
            holder.indexTv.setTextColor(module.getResources().getColor(R.color.magic_color_tertiary));
            holder.textView1.setTextColor(module.getResources().getColor(R.color.magic_color_tertiary));

        } else {
            holder.indexTv.setTextColor(module.getResources().getColor(R.color.magic_color_text_primary));
            holder.textView1.setTextColor(module.getResources().getColor(R.color.magic_color_text_primary));
        }
        setTextViews(holder,index);
        setImageViews(holder,index);
        ActivityUtil.setDividerLine(holder.lineView, listdata.size(), index);
        bindItemViewClick(holder, index);
    }

    private void setTextViews(ViewHolder holder, int index) {
        Optional<Bundle> bundleOptional = getItem(index);
        if (!bundleOptional.isPresent() || fields == null) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }

        Bundle dataValMap = bundleOptional.get();
        // The fields map turns the template slot "textView1" into the real bundle key. An empty or
        // missing value clears the text.
        String value = dataValMap.getString(fields.get("textView1"));
        if (!TextUtils.isEmpty(value)) {
            holder.textView1.setText(value);
        } else {
            holder.textView1.setText("");
        }
    }

    private void setImageViews(ViewHolder holder, int index) {
        if (!getItem(index).isPresent() || fields == null) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        setOneImage(holder, index);
    }

    private void setOneImage(ViewHolder holder, int index) {
        // The icon is set only when a string exists at this position and decodes to a bitmap;
        // otherwise imgLeft is left unchanged.
        if (bitmapList != null && bitmapList.size() > index) {
            Base64BitmapUtil.base64ToBitmap(bitmapList.get(index)).ifPresent(bitmap -> {
                holder.imgLeft.setImageBitmap(bitmap);
            });
        }
    }

    private void bindItemViewClick(ViewHolder holder, int index) {
        // The listener is replaced on every bind so that it captures this row's index rather than
        // that of the row the view showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "item entry not enabled");
                    // Shows a toast saying the card is no longer valid.
                    ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2 * 1000);
                    return;
                } else {
                    MvLog.debug(TAG, "click item and notifyUiManipulation");
                    // Disabling the entry before submitting lets the card accept one selection;
                    // because all rows share this entry, any later click on any row takes the
                    // toast branch.
                    viewEntry.setEnabled(false);
                    Map<String, String> propertyMap = viewEntry.getEntryPropertyMap();
                    if (propertyMap == null) {
                        // The map is created on demand and stored back on the entry, so the index
                        // put below stays with the entry.
                        propertyMap = new HashMap<>();
                        viewEntry.setEntryPropertyMap(propertyMap);
                    }
                    // Stored 0-based here, while the response below uses index + 1: the third row
                    // stores "2" here and reports 3.
                    propertyMap.put(INDEX, String.valueOf(index));
                    CommonOperationReport.setCardType(viewEntry.getViewType());
                    // Passing null for clickResult makes the payload's clickResult "item".
                    notifyUiManipulation(viewEntry.getCardTitleId(), index, null);
                }
            }
        });
    }

    /**
     * Builds the response from the template name and the command id (the card title id), adds the
     * 1-based row index and every String-valued entry of the row's Bundle as payload properties,
     * skipping values of other types, then adds clickResult and submits the response through
     * PlatformAppMgr.SDK.
     */
    private void notifyUiManipulation(String commandId, int index, String clickResult) {
        Optional<Bundle> bundleOptional = getItem(index);
        if (!bundleOptional.isPresent()) {
            MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }

        CardOperationResponse result = new CardOperationResponse(getTemplateName(), commandId);
        result.addListItemIndex(index + 1);

        Bundle dataValMap = bundleOptional.get();
        Set<String> keySet = dataValMap.keySet();
        for (String key : keySet) {
            Object propertyValue = dataValMap.get(key);
            if (propertyValue instanceof String) {
                result.addPayloadProperty(key, (String) propertyValue);
            }
        }

        // A null or empty clickResult falls back to "item".
        if (!TextUtils.isEmpty(clickResult)) {
            result.addPayloadProperty("clickResult", clickResult);
        } else {
            result.addPayloadProperty("clickResult", CLICK_RESULT_ITEM);
        }

        PlatformAppMgr.SDK.submitIntentionAction(result);
    }
}
