/*
 * Supplies the rows of a contact card's list. Each row view is inflated once and keeps its
 * ViewHolder as its tag, then bind fills text, avatar, colours, divider and tap handlers. The
 * card's title id picks the variant: "querycontact" rows use the query layout with call and copy
 * icons and an index area, while "contactselect" rows carry a tag text and a Base64 avatar. Taps
 * submit a CardOperationResponse built from the row's string values. An item tap also disables the
 * entry and stores the chosen position in its property map, which later binds read to keep that
 * row highlighted.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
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
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

class ContactSelectListAdapter extends BaseAdapter {
    private static final String TAG = "TextSelectListAdapter";

    private ViewEntry viewEntry;

    /**
     * One Bundle per row; each visible string is read from it through the keys held in fields.
     */
    protected List<Bundle> listdata;

    /**
     * Maps view slots ("textView1", "textView2", "textView3", "textTag") to the Bundle keys that
     * hold their values; when it is null, text and avatar setup are skipped.
     */
    private Map<String, String> fields;

    private UiConversationCard.TemplateAttrs templateAttrs;

    /**
     * Base64 avatar strings matched to rows by position; a null or shorter list falls back to the
     * default head icon.
     */
    private List<String> bitmapList;

    /**
     * Created on the thread that builds the adapter and used to delay the item-tap submission.
     */
    private Handler mHandler = new Handler();

    /**
     * Property-map key under which the tapped row's 0-based position is stored as a string.
     */
    private static final String INDEX = "index";
    private static final String ICON_IMAGE_ID = "imageRight";
    private static final String ICON_COPY = "copyImage";
    private static final String ICON_CALL = "callImage";
    /**
     * Returned by getImgResId when no drawable name matches.
     */
    private static final int ERROR_IMG_RES_ID = -1;
    private static final String CLICK_RESULT_ITEM = "item";

    ContactSelectListAdapter(ViewEntry viewEntry,
            List<Bundle> listdata,
            Map<String, String> fields, UiConversationCard.TemplateAttrs templateAttrs,
            List<String> bitmapList) {
        this.viewEntry = viewEntry;
        this.listdata = listdata;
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
        // Out-of-range positions give an empty Optional instead of throwing: with 3 rows, -1 and 3
        // are empty, and 0 to 2 look up the row, which may itself be null.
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
        View itemView = convertView;
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder as its tag, so only a new view is
        // inflated and searched for child views.
        if (convertView == null) {
            // With no convertView and no parent there is no context to inflate from, so the null
            // convertView is returned.
            if (parent == null) {
                return itemView;
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The title id picks the row layout; the ViewHolder below looks up only the extra
            // views that layout has.
            if (TextUtils.equals(templateAttrs.getCardTitleId(), "querycontact")) {
                itemView = inflater
                        .inflate(R.layout.va_card_contact_query_item, parent, false);
            } else {
                itemView = inflater
                        .inflate(R.layout.va_card_contact_select_item, parent, false);
            }
            holder = new ViewHolder(itemView, templateAttrs.getCardTitleId());

            // With more than one row, each new row gets the taller multi-item height once at
            // inflation; a single row keeps the layout's own height.
            if (listdata != null && listdata.size() > 1) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = itemView.getResources().getDimensionPixelSize(
                            R.dimen.card_mutil_listitem_height);
                itemView.setLayoutParams(layoutParams);
            }

            itemView.setTag(holder);
        } else {
            Object tag = itemView.getTag();
            // A tag that is not a ViewHolder leaves holder null, so the view is returned without
            // binding.
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        if (holder != null) {
            bind(holder, position);
        }
        return itemView;
    }

    protected String getTemplateName() {
        return ContactListCardTemplateCreator.CARD_TEMPLATE_NAME;
    }

    /**
     * Default colours are applied before the stored selection is checked. The selected row
     * therefore ends with its name and number in the selected colour, and a recycled view never
     * keeps an older highlight.
     */
    private void bind(ViewHolder viewHolder, final int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.lineView.getLayoutParams();
        // Index visibility and margin are adjusted only when the divider line sits in a
        // LinearLayout; otherwise they stay as they were.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams curLayoutParams =
                    (LinearLayout.LayoutParams) layoutParams;
            if (templateAttrs.getIsNeedShowIndex()) {
                // The index is 1-based: position 0 shows "1".
                viewHolder.indexTextView.setText(String.valueOf(position + 1));
                viewHolder.indexTextView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(templateAttrs.getCardTitleId(),
                        "querycontact")) {
                    // indexLayout exists only in the query layout, so it is touched only for
                    // querycontact.
                    viewHolder.indexLayout.setVisibility(View.VISIBLE);
                }
                viewHolder.indexTextView.getPaint();

                // With an index shown, the divider starts after two summed dimensions so it clears
                // the index column; without an index the margin is 0.
                curLayoutParams.setMarginStart(viewHolder.lineView.getResources()
                        .getDimensionPixelSize(
                                R.dimen.magic_dimens_element_horizontal_middle)
                        + viewHolder.lineView.getResources().getDimensionPixelSize(
                        R.dimen.cs_16_dp));
            } else {
                viewHolder.indexTextView.setVisibility(View.GONE);
                if (TextUtils.equals(templateAttrs.getCardTitleId(),
                        "querycontact")) {
                    viewHolder.indexLayout.setVisibility(View.GONE);
                }
                curLayoutParams.setMarginStart(0);
            }
        }
        setTextViews(viewHolder, position);
        setImageViews(viewHolder, position);

        setViewDefaultSelcetColor(viewHolder);
        if (viewEntry.getEntryPropertyMap() != null) {
            String indexStr = viewEntry.getEntryPropertyMap().get(INDEX);
            // The stored index is compared as a string: position 2 matches "2".
            if ((String.valueOf(position)).equalsIgnoreCase(indexStr)) {
                setViewSelectColor(viewHolder);
            }
        }

        ActivityUtil.setDividerLine(viewHolder.lineView, listdata.size(), position);
        bindItemViewClick(viewHolder, position);
        // Call and copy icons exist only in the query layout, so their listeners are set only
        // there.
        if (TextUtils.equals(templateAttrs.getCardTitleId(), "querycontact")) {
            bindImageViewClick(viewHolder, position);
        }
    }

    private void setTextViews(ViewHolder viewHolder, int position) {
        Optional<Bundle> dataValMapOpt = getItem(position);
        // A missing row or a null field map leaves the row's text from its previous use.
        if (!dataValMapOpt.isPresent() || null == fields) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }

        String strContactName = dataValMapOpt.get().getString(fields.get("textView1"));
        // An empty name or number clears the view's previous text. The location below is
        // always overwritten, even with null.
        if (!TextUtils.isEmpty(strContactName)) {
            viewHolder.contactName.setText(strContactName);
        } else {
            viewHolder.contactName.setText("");
        }
        String contactNum = dataValMapOpt.get().getString(fields.get("textView2"));
        if (!TextUtils.isEmpty(contactNum)) {
            viewHolder.contactNum.setText(contactNum);
        } else {
            viewHolder.contactNum.setText("");
        }
        String strLocation = dataValMapOpt.get().getString(fields.get("textView3"));
        MvLog.info(TAG, "textView3:" + strLocation);
        viewHolder.location.setText(strLocation);

        // Text colours come from the application context's resources, not the row view's context.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // Disabled entries draw the location, and the tag below, in the tertiary colour.
        if (!viewEntry.isEnabled()) {
            viewHolder.location.setTextColor(
                    appContext.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            viewHolder.location.setTextColor(
                    appContext.getResources().getColor(R.color.magic_color_text_secondary));
        }

        // Tag text exists only for contactselect; textTag is null in the query layout, so this
        // check also keeps it from being touched there.
        if (TextUtils.equals(templateAttrs.getCardTitleId(), "contactselect")) {
            String strTag = dataValMapOpt.get().getString(fields.get("textTag"));
            MvLog.debug(TAG, "setTextViews strTag:" + strTag);
            if (!TextUtils.isEmpty(strTag)) {
                viewHolder.textTag.setVisibility(View.VISIBLE);
                viewHolder.textTag.setText(strTag);
                if (!viewEntry.isEnabled()) {
                    viewHolder.textTag.setTextColor(
                            appContext.getResources().getColor(R.color.magic_color_tertiary));
                } else {
                    viewHolder.textTag.setTextColor(
                            appContext.getResources().getColor(R.color.magic_accent));
                }
            } else {
                viewHolder.textTag.setVisibility(View.GONE);
            }
        }
    }

    private void setImageViews(ViewHolder viewHolder, int position) {
        Optional<Bundle> dataValMapOpt = getItem(position);
        if (!dataValMapOpt.isPresent() || null == fields) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        // Only contactselect rows have an avatar view; query rows set no image here.
        if (TextUtils.equals(templateAttrs.getCardTitleId(), "contactselect")) {
            setIconImage(viewHolder, position);
        }
    }

    private void setIconImage(ViewHolder viewHolder, int position) {
        // Avatars go by position: with two strings, rows 0 and 1 decode their own, and row 2 gets
        // the default icon. A string that fails to decode also gets the default.
        if (bitmapList != null && bitmapList.size() > position) {
            Optional<Bitmap> photoBitmapOpt =
                    Base64BitmapUtil.base64ToBitmap(bitmapList.get(position));
            if (photoBitmapOpt.isPresent()) {
                viewHolder.iconImageView.setImageBitmap(photoBitmapOpt.get());
            } else {
                viewHolder.iconImageView.setImageResource(
                        R.drawable.icsvg_public_head_filled);
            }
        } else {
            viewHolder.iconImageView.setImageResource(R.drawable.icsvg_public_head_filled);
        }
    }

    private void bindItemViewClick(ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the entry is disabled, including by an earlier item tap, taps only show the
                // toast.
                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "item entry not enabled");
                    ToastUtil.showCustomKeyguardToast(
                            "\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548",
                            2000);
                    return;
                }
                MvLog.debug(TAG, "click item and notifyUiManipulation");
                // Disabling before anything else makes the card single-use: any later tap, even
                // within the 30 ms delay, stops at the check above.
                viewEntry.setEnabled(false);

                // The map is created if absent so the selection survives rebinding; bind reads the
                // index back to highlight this row.
                Map<String, String> entryMap = viewEntry.getEntryPropertyMap();
                if (null == entryMap) {
                    entryMap = new HashMap<>();
                    viewEntry.setEntryPropertyMap(entryMap);
                }
                entryMap.put(INDEX, String.valueOf(position));

                // Highlights the row at once, without waiting for a rebind.
                setViewSelectColor(viewHolder);

                // The report and submission run 30 ms later on the handler's thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                        // A null actionType makes clickResult "item".
                        notifyUiManipulation(viewEntry.getCardTitleId(), position, null);
                    }
                }, 30);
            }
        });

    }

    private void bindImageViewClick(ViewHolder viewHolder, int position) {
        // Icon taps do not disable the entry, so they can repeat; on a disabled entry they are
        // only logged, with no toast.
        viewHolder.callImageView.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click image entry which is disable");
                return;
            }
            MvLog.debug(TAG, "click imageRight and notifyUiManipulation " + position);
            CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, ICON_CALL);
        });

        viewHolder.copyImageView.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click image entry which is disable");
                return;
            }
            MvLog.debug(TAG, "click imageRight and notifyUiManipulation " + position);
            CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, ICON_COPY);
        });
    }

    /**
     * Builds the payload from the template name, the entry's title id, a 1-based list index, every
     * String value of the row's Bundle (other value types are dropped) and clickResult. For
     * example, tapping copy on the first row sends index 1 and clickResult "copyImage".
     */
    private void notifyUiManipulation(String cardTitleId, int position, String actionType) {
        Optional<Bundle> dataValMapOpt = getItem(position);
        // A position with no row, because it is out of range or the row is null, submits nothing.
        if (!dataValMapOpt.isPresent()) {
            MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse cardEvent = new CardOperationResponse(getTemplateName(),
                cardTitleId);

        cardEvent.addListItemIndex(position + 1);
        Bundle bundle = dataValMapOpt.get();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                cardEvent.addPayloadProperty(key, (String) value);
            }
        }
        if (!TextUtils.isEmpty(actionType)) {
            cardEvent.addPayloadProperty("clickResult", actionType);
        } else {
            cardEvent.addPayloadProperty("clickResult", CLICK_RESULT_ITEM);
        }
        PlatformAppMgr.SDK.submitIntentionAction(cardEvent);
    }

    /**
     * Resolves the theme's primary and secondary text colours through a ContextThemeWrapper around
     * the app context. Enabled rows use primary for index and name and secondary for number;
     * disabled rows use the tertiary colour for all three.
     */
    private void setViewDefaultSelcetColor(ViewHolder holder) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        Context wrapperContext = new ContextThemeWrapper(appContext, 33947656);
        TypedValue tvPrimaryColor = new TypedValue();
        wrapperContext.getTheme().resolveAttribute(
                android.R.attr.textColorPrimary, tvPrimaryColor, true);
        int primaryColor = appContext.getResources().getColor(
                tvPrimaryColor.resourceId, wrapperContext.getTheme());

        TypedValue tvSecondColor = new TypedValue();
        wrapperContext.getTheme().resolveAttribute(
                android.R.attr.textColorSecondary, tvSecondColor, true);
        int secondColor = appContext.getResources().getColor(
                tvSecondColor.resourceId, wrapperContext.getTheme());

        if (!viewEntry.isEnabled()) {
            holder.indexTextView.setTextColor(
                    appContext.getResources().getColor(R.color.magic_color_tertiary));
            holder.contactName.setTextColor(
                    appContext.getResources().getColor(R.color.magic_color_tertiary));
            holder.contactNum.setTextColor(
                    appContext.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            holder.indexTextView.setTextColor(primaryColor);
            holder.contactName.setTextColor(primaryColor);
            holder.contactNum.setTextColor(secondColor);
        }
    }

    /**
     * Only name and number change; the index keeps its default colour.
     */
    private void setViewSelectColor(ViewHolder holder) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        holder.contactName.setTextColor(
                appContext.getResources().getColor(
                        R.color.contact_detail_item_selected_no_dark_style,
                        appContext.getTheme()));
        holder.contactNum.setTextColor(
                appContext.getResources().getColor(
                        R.color.contact_detail_item_selected_no_dark_style,
                        appContext.getTheme()));
    }

    /**
     * Holds one row's child views. Views for one variant stay null in the other: call, copy and
     * index layout only for querycontact, tag and avatar only for contactselect.
     */
    static class ViewHolder {
        View itemView;
        TextView indexTextView;
        TextView contactName;
        TextView contactNum;
        TextView location;
        TextView textTag;
        View lineView;
        ImageView iconImageView;
        ImageView copyImageView;
        ImageView callImageView;
        LinearLayout indexLayout;

        ViewHolder(View itemV, String cardTitleId) {
            itemView = itemV;
            indexTextView = itemView.findViewById(R.id.index_tv);
            contactName = itemView.findViewById(R.id.contact_name);
            contactNum = itemView.findViewById(R.id.contact_num);
            location = itemView.findViewById(R.id.location);
            lineView = itemView.findViewById(R.id.sv_view_buttom_lineView);
            if (TextUtils.equals(cardTitleId, "querycontact")) {
                callImageView = itemView.findViewById(
                        R.id.call_img);
                copyImageView = itemView.findViewById(
                        R.id.copy_img);
                indexLayout = itemView.findViewById(
                        R.id.index_layout);
            } else if (TextUtils.equals(cardTitleId, "contactselect")) {
                textTag = itemView.findViewById(R.id.tag);
                iconImageView = itemView.findViewById(
                        R.id.icon_img);
            }
        }
    }

    protected int getImgResId(String imgName) {
        int imgResId = ERROR_IMG_RES_ID;
        if (TextUtils.isEmpty(imgName)) {
            MvLog.debug(TAG, "card title img is null");
            return imgResId;
        }
        // Lower-casing with an English locale keeps matching independent of the device locale. An
        // empty name or any name other than "ic_hivoice_about" gives ERROR_IMG_RES_ID.
        String strImgName = imgName.toLowerCase(Locale.ENGLISH);
        switch (strImgName) {
            case "ic_hivoice_about":
                imgResId = R.drawable.ic_hivoice_about;
                break;
            default:
                MvLog.warn(TAG, "unexpected card title img:" + strImgName);
                break;
        }
        return imgResId;
    }

}
