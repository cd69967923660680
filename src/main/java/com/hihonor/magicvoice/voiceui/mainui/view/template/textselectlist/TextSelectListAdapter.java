/*
 * Backs a list adapter for a text selection card. Each Bundle in the list is one row, and the
 * fields map names the Bundle key that feeds each row view. getView reuses row views through a
 * ViewHolder kept in the view tag, then calls bind, which sets the index number, texts, image,
 * colors, divider and click listeners in that order. Selection state lives on the shared
 * ViewEntry: a row tap disables the entry and stores the tapped position under index in its
 * property map, so any later rebind can redraw the selected color.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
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
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

class TextSelectListAdapter extends BaseAdapter {
    private static final String CLICK_RESULT_ITEM = "item";

    private static final String TAG = "TextSelectListAdapter";

    private static final String ICON_IMAGE_ID = "imageRight";

    private static final String INDEX = "index";

    /**
     * Sentinel returned by getImgResId when no drawable matches; setOneImage hides the image view
     * when it gets this value.
     */
    private static final int ERROR_IMG_RES_ID = -1;

    /**
     * One Bundle per row; a row's position is its index in this list.
     */
    protected List<Bundle> listdata;

    private UiConversationCard.TemplateAttrs templateAttrs;

    /**
     * Maps a view key such as textView1 or textTag to the Bundle key that holds its text.
     */
    private Map<String, String> fields;

    private ViewEntry viewEntry;

    /**
     * Created without a Looper argument, so it posts to the thread that built the adapter; used
     * for the delayed item-click report.
     */
    private Handler mHandler = new Handler();

    // constructors
    TextSelectListAdapter(ViewEntry viewEntry,List<Bundle> result, Map<String, String> fields,
        UiConversationCard.TemplateAttrs attrs) {
        this.viewEntry = viewEntry;
        this.listdata = result;
        this.fields = fields;
        this.templateAttrs = attrs;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Optional<Bundle> getItem(int position) {
        // With 3 rows, positions 0 to 2 return their Bundle, while -1 or 3 return empty instead of
        // throwing; a null element also gives empty.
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // With no convertView and no parent there is nothing to inflate against, so null is
            // returned.
            if (parent == null) {
                return convertView;
            }
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.va_listitem_textselectlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is returned as it is, without binding.
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }
        if (viewHolder != null) {
            bind(viewHolder, position);
        }

        return convertView;
    }

    private void bind(ViewHolder viewHolder, int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.lineView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) layoutParams;
            // With numbering on, position 0 shows 1 and the line view is indented by cs_48_dp.
            // With it off, the number is hidden and the margin is reset to 0, so a recycled row
            // does not keep the indent.
            if (templateAttrs.getIsNeedShowIndex()) {
                viewHolder.leftTextView.setText(String.valueOf(position + 1));
                viewHolder.leftTextView.setVisibility(View.VISIBLE);
                textParams.setMarginStart(
                    viewHolder.lineView.getResources().getDimensionPixelSize(R.dimen.cs_48_dp));
            } else {
                viewHolder.leftTextView.setVisibility(View.GONE);
                textParams.setMarginStart(0);
            }
        }

        setTextViews(viewHolder, position);
        setImageViews(viewHolder, position);
        // Runs after setTextViews, so for an enabled entry these theme colors replace the
        // enabled-state colors set there. The selected-row color is applied last.
        if (viewEntry.isEnabled()) {
            setViewDefaultSelcetColor(viewHolder);
        }
        // The property map outlives rebinding. Tapping the third row stores "2", so only position
        // 2 matches and gets the selected color.
        Map<String, String> sharedData = viewEntry.getEntryPropertyMap();
        if (sharedData != null) {
            String selectIndex = sharedData.get(INDEX);
            if (String.valueOf(position).equalsIgnoreCase(selectIndex)) {
                setViewSelectColor(viewHolder);
            }
        }
        // Horizontal padding is forced to 0, while top and bottom keep their layout values.
        viewHolder.twoLinesLayout.setPadding(0, viewHolder.twoLinesLayout.getPaddingTop(), 0,
            viewHolder.twoLinesLayout.getPaddingBottom());
        // Receives the row count and this position so the divider can be set by the row's place in
        // the list.
        ActivityUtil.setDividerLine(viewHolder.lineView, listdata.size(), position);
        bindItemViewClick(viewHolder, position);
        bindImageViewClick(viewHolder, position);
    }

    private void setTextViews(ViewHolder viewHolder, int position) {
        Optional<Bundle> dataValMap = getItem(position);
        // Both the row Bundle and the field map are needed; without either, the row keeps whatever
        // text and colors the recycled view had.
        if (!dataValMap.isPresent() || fields == null) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }

        String text1 = dataValMap.get().getString(fields.get("textView1"));
        // Empty or missing values clear the view, so a recycled row shows no earlier text.
        if (!TextUtils.isEmpty(text1)) {
            viewHolder.textView1.setText(text1);
        } else {
            viewHolder.textView1.setText("");
        }
        String text2 = dataValMap.get().getString(fields.get("textView2"));
        if (!TextUtils.isEmpty(text2)) {
            viewHolder.textView2.setText(text2);
        } else {
            viewHolder.textView2.setText("");
        }

        // Colors are resolved from the application context, not the row view's context.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!viewEntry.isEnabled()) {
            viewHolder.textView1.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            viewHolder.textView2.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            viewHolder.textView1.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            viewHolder.textView2.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
        }

        // The tag label is shown only when its Bundle value is non-empty; otherwise it is set to
        // GONE so it takes no space.
        String strTag = dataValMap.get().getString(fields.get("textTag"));
        MvLog.debug(TAG, "setTextViews strTag:" + strTag);
        if (!TextUtils.isEmpty(strTag)) {
            viewHolder.textTag.setVisibility(View.VISIBLE);
            viewHolder.textTag.setText(strTag);
        } else {
            viewHolder.textTag.setVisibility(View.GONE);
        }
    }

    private void setImageViews(ViewHolder viewHolder, int position) {
        Optional<Bundle> dataValMap = getItem(position);
        if (!dataValMap.isPresent() || fields == null) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }

        // The right icon name comes from the template attributes, not the row Bundle, so every row
        // with data shows the same image.
        setOneImage(templateAttrs.getImage(ICON_IMAGE_ID), viewHolder.imageRight);
    }

    private void setOneImage(String imageId, ImageView imageView) {
        int imgResId = getImgResId(imageId);
        if (imgResId != ERROR_IMG_RES_ID) {
            imageView.setImageResource(imgResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void bindItemViewClick(ViewHolder viewHolder, int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is shared by all rows, so once any row is tapped, taps on every row
                // only log.
                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "item entry not enabled");
                }
                else {
                    MvLog.debug(TAG, "click item and notifyUiManipulation");
                    // The entry is disabled before the delayed report, so a second tap during the
                    // delay is ignored.
                    viewEntry.setEnabled(false);
                    Map<String, String> sharedData = viewEntry.getEntryPropertyMap();
                    if (sharedData == null) {
                        // The map is created on first selection and stored on the entry, so later
                        // binds can read the index.
                        sharedData = new HashMap<>();
                        viewEntry.setEntryPropertyMap(sharedData);
                    }
                    sharedData.put(INDEX, String.valueOf(position));
                    setViewSelectColor(viewHolder);
                    // The report runs 30 ms later on mHandler, after the selected color has been
                    // applied. No click value is passed, so clickResult becomes item.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonOperationReport.setCardType(viewEntry.getViewType());
                            notifyUiManipulation(viewEntry.getCardTitleId(), position, null);
                        }
                    }, 30);
                }
            }
        });
    }

    private void bindImageViewClick(ViewHolder viewHolder, int position) {
        viewHolder.imageRight.setOnClickListener(v -> {
            // Image taps do not clear the enabled flag, so while the entry is enabled the icon can
            // be tapped again and sends its click value each time.
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click image entry which is disable");
                return;
            }
            MvLog.debug(TAG, "click imageRight and notifyUiManipulation " + position);
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, templateAttrs.getImageClickValue(ICON_IMAGE_ID));
        });
    }

    private void notifyUiManipulation(String cardTitleId, int position, String clickValue) {
        // The row is looked up again at send time; if the position is out of range, nothing is
        // sent.
        Optional<Bundle> bundle = getItem(position);
        if (!bundle.isPresent()) {
            MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse cardOperationResponse = new CardOperationResponse(getTemplateName(), cardTitleId);
        // The reported index is 1-based: position 0 is sent as 1.
        cardOperationResponse.addListItemIndex(position + 1);
        final Bundle mResBundle = bundle.get();
        // Only String values are copied into the payload; values of other types in the Bundle are
        // skipped.
        for (String key : mResBundle.keySet()) {
            Object valueObject = mResBundle.get(key);
            if (valueObject instanceof String) {
                cardOperationResponse.addPayloadProperty(key, (String) valueObject);
            }
        }
        // clickResult is added after the row's values: it is the image click value when one is
        // given, and item otherwise.
        if (!TextUtils.isEmpty(clickValue)) {
            cardOperationResponse.addPayloadProperty("clickResult", clickValue);
        } else {
            cardOperationResponse.addPayloadProperty("clickResult", CLICK_RESULT_ITEM);
        }

        PlatformAppMgr.SDK.submitIntentionAction(cardOperationResponse);
    }

    /**
     * Resolves the primary color for the index number and first line, and the secondary color for
     * the second line, from a theme wrapper.
     */
    private void setViewDefaultSelcetColor(ViewHolder viewHolder) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // theme resource id from the system framework package
        Context themeContext =
            new ContextThemeWrapper(context, 33947656);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, the color resource id is left in typedValue.resourceId, and
        // getColor reads it against the same theme. typedValue is then reused for the secondary
        // attribute.
        themeContext.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int color = context.getResources().getColor(typedValue.resourceId, themeContext.getTheme());
        themeContext.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        int secondaryColor = context.getResources().getColor(typedValue.resourceId, themeContext.getTheme());
        viewHolder.leftTextView.setTextColor(color);
        viewHolder.textView1.setTextColor(color);
        viewHolder.textView2.setTextColor(secondaryColor);
    }

    /**
     * Both text lines take the same selected color; the index number keeps its earlier color.
     */
    private void setViewSelectColor(ViewHolder viewHolder) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        viewHolder.textView1.setTextColor(
            context.getResources().getColor(R.color.contact_detail_item_selected_no_dark_style, context.getTheme()));
        viewHolder.textView2.setTextColor(
            context.getResources().getColor(R.color.contact_detail_item_selected_no_dark_style, context.getTheme()));
    }

    /**
     * PageTextSelectAdapter overrides this, so its responses carry a different template name.
     */
    protected String getTemplateName() {
        return TextSelectListCardTemplateCreator.CARD_TEMPLATE_NAME;
    }

    protected int getImgResId(String imageName) {
        int imageResId;
        if (TextUtils.isEmpty(imageName)) {
            MvLog.debug(TAG, "card title img is null");
            return ERROR_IMG_RES_ID;
        }
        // Lowercased with Locale.ENGLISH so mixed-case names match and the device locale's case
        // rules cannot change the result.
        String name = imageName.toLowerCase(Locale.ENGLISH);
        switch (name) {
            case "ic_hivoice_about":
                imageResId = R.drawable.ic_hivoice_about;
                break;
            default:
                imageResId = ERROR_IMG_RES_ID;
                MvLog.warn(TAG, "unexpected card title img:" + name);
                break;
        }
        return imageResId;
    }

    /**
     * Holds one row's child views, found once at inflation and reused through the row view's tag.
     */
    static class ViewHolder {
        View itemView;

        TextView leftTextView;

        TextView textView1;

        TextView textView2;

        View twoLinesLayout;

        View lineView;

        ImageView imageRight;

        TextView textTag;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            this.leftTextView = itemView.findViewById(R.id.left_tv);
            this.textView1 = itemView.findViewById(R.id.text1);
            this.textView2 = itemView.findViewById(R.id.text2);
            this.twoLinesLayout = itemView.findViewById(R.id.twolines_layout);
            this.lineView = itemView.findViewById(R.id.sv_view_buttom_lineView);
            this.imageRight = itemView.findViewById(R.id.image_right);
            this.textTag = itemView.findViewById(R.id.tag);
        }
    }
}
