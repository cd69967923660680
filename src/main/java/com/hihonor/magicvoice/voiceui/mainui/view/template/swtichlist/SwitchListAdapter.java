/*
 * Feeds rows to a list card in which each row shows an optional 1-based index, up to three text
 * lines and a switch. It turns switch flips and row taps into card operation responses sent
 * through the platform SDK. Each row is a Bundle read through the card's field map, which names
 * the Bundle key for textView1 to textView3 and the key that holds the switch state. getView
 * inflates or reuses a row, then bind sets the index, texts, switch and colors and installs the
 * listeners. A user's flip is recorded in the entry's property map by position, and bind checks
 * that map before the Bundle, so the flipped state survives recycling and rebinding.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.swtichlist;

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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SwitchListAdapter extends BaseAdapter {
    private static final String INDEX = "index";

    /**
     * 模板卡开关按钮的开关状态
     */
    private static final String STATE = "state";

    /**
     * Values stored in the property map and sent as payload for a switch. When a row is bound,
     * only the exact text "on" checks the switch; any other or absent value leaves it unchecked.
     */
    private static final String STATE_ON = "on";

    private static final String STATE_OFF = "off";

    /**
     * 开关组件类型模板卡开关按钮的查询字段
     */
    private static final String SWITCH_BUTTON = "switchbutton";

    private static final String TAG = "SwitchListAdapter";

    private Context context;

    private ViewEntry viewEntry;

    /**
     * One Bundle per row. The position indexes it directly, and getCount returns its size.
     */
    private List<Bundle> listdata;

    /**
     * Maps slot names such as "textView1" or "switchbutton" to the Bundle keys that hold their
     * values. When it is null, text binding is skipped.
     */
    private Map<String, String> fields;

    private UiConversationCard.TemplateAttrs templateAttrs;

    /**
     * These three flags are set by setTextViews for the row being bound and are read right
     * afterwards by setStyleWhenAllTextViewShow and the single-line check. They carry no meaning
     * from one row to the next.
     */
    private boolean isShowTextView1;

    private boolean isShowTextView2;

    private boolean isShowTextView3;

    private boolean isNeedShowIndex;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter. It delays switch reports by 30 ms.
     */
    private Handler mHandler = new Handler();

    private UiConversationCard card;

    /**
     * Set by the card view holder when its textView4 value is non-empty. setBottomMargin reads it
     * for the last row.
     */
    private boolean isShowMoreText = false;

    public SwitchListAdapter(Context context, ViewEntry entrysList, List<Bundle> listdata,
        UiConversationCard.TemplateAttrs attrs, boolean isNeedShowIndex) {
        // attrs must not be null, because its field map is read here.
        this.context = context;
        this.viewEntry = entrysList;
        this.listdata = listdata;
        fields = attrs.getFields();
        templateAttrs = attrs;
        this.isNeedShowIndex = isNeedShowIndex;
    }

    /**
     * 更新ViewEntry数据
     *
     * @param data ViewEntry
     */
    public void setViewEntryData(ViewEntry data, List<Bundle> listdata, UiConversationCard.TemplateAttrs attrs,
        boolean isNeedShowIndex) {
        // Replaces all row state in place so a rebound entry can reuse this adapter. The caller
        // must then call notifyDataSetChanged for the list to redraw, as the card view holder
        // does.
        viewEntry = data;
        this.listdata = listdata;
        fields = attrs.getFields();
        templateAttrs = attrs;
        this.isNeedShowIndex = isNeedShowIndex;
    }

    /**
     * 设置卡片
     *
     * @param card 卡片
     */
    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    /**
     * 设置查看更多是否显示
     *
     * @param show 是否显示
     */
    public void setShowMoreText(boolean show) {
        this.isShowMoreText = show;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Optional<Bundle> getItem(int position) {
        // Returns empty when the position is out of range or the Bundle is null, so every reader
        // below logs and returns instead of throwing. For example, with 3 rows, positions -1 and 3
        // both give empty.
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
        // A new row stores its ViewHolder as the view tag. Recycled rows fetch it back from that
        // tag instead of repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.va_listitem_switchlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // For the clockdisplay card, the row height becomes wrap content and the row container
            // gets 9dp top and bottom padding. This happens only at inflation, not on each bind.
            if (TextUtils.equals(templateAttrs.getCardTitleId(), "clockdisplay")) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                convertView.setLayoutParams(params);
                int paddingTopbottomSize = convertView.getResources().getDimensionPixelSize(R.dimen.cs_9_dp);
                viewHolder.line.setPadding(viewHolder.line.getPaddingLeft(), paddingTopbottomSize, viewHolder.line.getPaddingRight(), paddingTopbottomSize);
            }
        } else {
            Object holder = convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is returned without binding.
            if (holder instanceof ViewHolder) {
                viewHolder = (ViewHolder) holder;
            }
        }
        if (viewHolder != null) {
            bind(viewHolder, position);
        }
        return convertView;
    }

    private void bind(ViewHolder holder, final int position) {
        if (this.isNeedShowIndex) {
            holder.indexLayout.setVisibility(View.VISIBLE);
            holder.leftTextView.setVisibility(View.VISIBLE);
            // The index is 1-based: position 0 shows "1".
            holder.leftTextView.setText(String.valueOf(position + 1));
            ViewGroup.LayoutParams lineViewLayoutParams = holder.lineView.getLayoutParams();
            if (lineViewLayoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) lineViewLayoutParams;
                holder.leftTextView.getPaint();
                // The divider starts after the index column, at a start margin equal to the middle
                // horizontal element spacing plus 16dp.
                int marginLf =
                        holder.lineView.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                                + holder.lineView.getResources().getDimensionPixelSize(R.dimen.cs_16_dp);
                lineLp.setMarginStart(marginLf);
            }
        } else {
            holder.indexLayout.setVisibility(View.GONE);
            holder.leftTextView.setVisibility(View.GONE);
        }
        setTextViews(holder, position);
        setSwitchButton(holder, position);
        // These colors are applied after setTextViews, so they replace the theme color it set on
        // textView3. A disabled entry greys all four texts. An enabled one uses the primary color
        // for the index and the first two lines and the secondary color for the third.
        if (!viewEntry.isEnabled()) {
            holder.leftTextView.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            holder.textView1.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            holder.textView2.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
            holder.textView3.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            holder.leftTextView.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            holder.textView1.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            holder.textView2.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
            holder.textView3.setTextColor(context.getResources().getColor(R.color.magic_color_text_secondary));
        }
        ActivityUtil.setDividerLine(holder.lineView, listdata.size(), position);
        // The listener is attached after setSwitchButton has called setChecked. On a recycled row
        // the previous listener is still attached at that moment, and it ignores the call because
        // the button is not pressed.
        settingSwitchButtonCheckedChangeListener(holder, position);
        // Tapping the row reports the switch's current state with clickResult "item" and does not
        // toggle it. For a disabled entry it shows a toast and sends nothing.
        holder.itemView.setOnClickListener(view -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("\u5f53\u524d\u5361\u7247\u5df2\u5931\u6548", 2000);
                return;
            }
            CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
            notifyUiManipulation(viewEntry.getCardTitleId(), position, holder.switchButton.isChecked(), "item");
        });
    }

    private void settingSwitchButtonCheckedChangeListener(final ViewHolder holder, final int position) {
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (buttonView == null) {
                    return;
                }
                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "item entry not enabled");
                    return;
                }
                // isPressed separates a user's touch from the setChecked calls made during
                // binding. Only real flips are therefore recorded and reported.
                if (buttonView.isPressed()) {
                    Map<String, String> propertyMap = viewEntry.getEntryPropertyMap();
                    if (propertyMap == null) {
                        propertyMap = new HashMap<>();
                        viewEntry.setEntryPropertyMap(propertyMap);
                    }
                    // The key is the 0-based position as text; for example, turning on row 2
                    // stores "2" -> "on". setSwitchButtonByProperty looks up the same key when the
                    // row is bound again.
                    String key = String.valueOf(position);
                    String value = STATE_OFF;
                    if (isChecked) {
                        value = STATE_ON;
                    }
                    propertyMap.put(key, value);
                    MvLog.debug(TAG, "click item and notifyUiManipulation");
                    // The report runs 30 ms later on mHandler. position and isChecked are captured
                    // values, so the reported row and state stay fixed even if the view is rebound
                    // in the meantime.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                            String switchField = "";
                            if (fields != null) {
                                // Here clickResult is the Bundle key of the switch field rather
                                // than "item", which tells the receiver that the switch was
                                // flipped.
                                switchField = fields.get(SWITCH_BUTTON);
                            }
                            notifyUiManipulation(
                                    viewEntry.getCardTitleId(), position, isChecked, switchField
                            );
                        }
                    }, 30);
                }
            }
        });
    }

    /**
     * 设置开关按钮
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    private void setSwitchButton(ViewHolder holder, int position) {
        // The property map takes priority over the Bundle. The Bundle's switch field is used only
        // when no property key matches this position.
        Optional<Bundle> dataBundle = getItem(position);
        if (!dataBundle.isPresent()) {
            MvLog.error(TAG, "setSwitchButton dataValMap is null");
            return;
        }
        if (setSwitchButtonByProperty(holder, position)) {
            MvLog.debug(TAG, "setSwitchButtonByProperty");
        } else {
            String switchField = "";
            if (fields != null) {
                switchField = fields.get(SWITCH_BUTTON);
            }
            if (TextUtils.equals(dataBundle.get().getString(switchField), STATE_ON)) {
                holder.switchButton.setChecked(true);
            } else {
                holder.switchButton.setChecked(false);
            }
        }
        // A disabled entry disables every switch, whatever switch_enable says.
        if (!viewEntry.isEnabled()) {
            MvLog.debug(TAG, "item entry not enabled");
            updateSwitchEnable(holder.switchButton, false);
        } else {
            /*
             * 根据响应中Child展示值中的字段“switch_enable”类型判断是否可编辑
             * 即当字段值为off，不可编辑。当字段值为on或未传时，可编辑
             */
            if (TextUtils.equals(dataBundle.get().getString("switch_enable"), STATE_OFF)) {
                updateSwitchEnable(holder.switchButton, false);
            } else {
                updateSwitchEnable(holder.switchButton, true);
            }
        }
    }

    /**
     * 设置switch是否可用
     *
     * @param switchButton switchButton
     * @param isEnable isEnable
     */
    private void updateSwitchEnable(Switch switchButton, boolean isEnable) {
        // Sets enabled and clickable to the same value so that the two never disagree on a
        // recycled switch.
        switchButton.setEnabled(isEnable);
        switchButton.setClickable(isEnable);
    }

    /**
     * 根据条目属性设置开关按钮
     *
     * @param holder ViewHolder
     * @param position 位置
     * @return true 有设置; false 无设置
     */
    private boolean setSwitchButtonByProperty(ViewHolder holder, int position) {
        // Keys are compared case-insensitively with the position text, and the method returns at
        // the first match. For example, with the map {"1":"off"}, position 1 unchecks the switch
        // and returns true, while position 0 returns false.
        if (viewEntry.getEntryPropertyMap() == null) {
            return false;
        }
        Map<String, String> propertyMap = viewEntry.getEntryPropertyMap();
        String posText = String.valueOf(position);
        for (String key : propertyMap.keySet()) {
            if (posText.equalsIgnoreCase(key)) {
                boolean isOn = TextUtils.equals(propertyMap.get(key), STATE_ON);
                holder.switchButton.setChecked(isOn);
                return true;
            }
        }
        return false;
    }

    /**
     * 将数据赋值给3个文本控件
     *
     * @param holder ViewHolder
     * @param position 位置
     */
    private void setTextViews(ViewHolder holder, int position) {
        // Each slot's Bundle key comes from fields. An empty or absent value hides that view with
        // GONE and clears its flag, so a recycled row does not show stale text.
        Optional<Bundle> dataBundle = getItem(position);
        if (!dataBundle.isPresent() || fields == null) {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        String textView1 = dataBundle.get().getString(fields.get("textView1"));
        if (!TextUtils.isEmpty(textView1)) {
            holder.textView1.setText(textView1);
            holder.textView1.setVisibility(View.VISIBLE);
            isShowTextView1 = true;
        } else {
            holder.textView1.setVisibility(View.GONE);
            isShowTextView1 = false;
        }
        String textView2 = dataBundle.get().getString(fields.get("textView2"));
        if (!TextUtils.isEmpty(textView2)) {
            holder.textView2.setText(textView2);
            holder.textView2.setVisibility(View.VISIBLE);
            isShowTextView2 = true;
            // For textView2 the style is chosen each time: the clock time style for the
            // clockdisplay card and the three-line content style otherwise. The single-line check
            // below may override it.
            if (TextUtils.equals(templateAttrs.getCardTitleId(), "clockdisplay")) {
                holder.textView2.setTextAppearance(R.style.clockTimeTextStyle);
            } else {
                holder.textView2.setTextAppearance(R.style.threeLinesContentTextStyle);
            }
        } else {
            holder.textView2.setVisibility(View.GONE);
            isShowTextView2 = false;
        }
        String textView3 = dataBundle.get().getString(fields.get("textView3"));
        if (!TextUtils.isEmpty(textView3)) {
            holder.textView3.setText(textView3);
            holder.textView3.setVisibility(View.VISIBLE);
            // The bottom margin and color of textView3 are set on every bind, because a recycled
            // row may still carry the values from another position.
            setBottomMargin(holder, position);
            setTextColor(holder.textView3, android.R.attr.textColorPrimary);
            isShowTextView3 = true;
        } else {
            holder.textView3.setVisibility(View.GONE);
            isShowTextView3 = false;
        }
        // Must run after all three flags have been set for this row.
        setStyleWhenAllTextViewShow(holder, position);
        // 只显示textView2，且高度为单行内容的高度
        if (!isShowTextView1 && isShowTextView2 && !isShowTextView3) {
            holder.textView2.setTextAppearance(R.style.SingleLineContentTextStyle);
        }
    }

    /**
     * 设置bottomMargin
     *
     * @param holder holder
     * @param position position
     */
    private void setBottomMargin(ViewHolder holder, int position) {
        // The last row gets 16dp, unless the show-more flag is set, and every other row gets 8dp.
        // For example, with 3 rows and the flag false, position 2 gets 16dp and positions 0 and 1
        // get 8dp.
        ViewGroup.LayoutParams tvView3Lp = holder.textView3.getLayoutParams();
        if (tvView3Lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams tv3Lp = (RelativeLayout.LayoutParams) tvView3Lp;
            if (position == listdata.size() - 1 && !this.isShowMoreText) {
                tv3Lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_16_dp);
            } else {
                tv3Lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8dp);
            }
            holder.textView3.setLayoutParams(tv3Lp);
        }
    }

    /**
     * 设置textView3的颜色以及三个textView之间的间距
     *
     * @param holder ViewHolder
     * @param position 位置
     */
    private void setStyleWhenAllTextViewShow(ViewHolder holder, int position) {
        // Applies only when all three texts are shown. It then gives the first row's textView1 no
        // top margin and other rows 8dp, switches textView3 to the secondary text color, and pads
        // textView2 by 4dp above and below.
        if (!isShowTextView1 || !isShowTextView2 || !isShowTextView3) {
            return;
        }
        ViewGroup.LayoutParams tvLp = holder.textView1.getLayoutParams();
        if (tvLp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvLp;
            if (position == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8dp);
            }
            holder.textView1.setLayoutParams(lp);
        }
        setTextColor(holder.textView3, android.R.attr.textColorSecondary);
        holder.textView2.setPaddingRelative(holder.textView2.getPaddingStart(),
                context.getResources().getDimensionPixelSize(R.dimen.cs_4_dp), holder.textView2.getPaddingEnd(),
                context.getResources().getDimensionPixelSize(R.dimen.cs_4_dp));
    }

    /**
     * Resolves the given theme attribute through a ContextThemeWrapper, following references, and
     * then loads the resulting color resource with that wrapper's theme.
     */
    private void setTextColor(TextView textView, int resid) {
        // 33947656 是系统资源包中的主题 id
        Context contextWrapper = new ContextThemeWrapper(context, 33947656);
        TypedValue typedValue = new TypedValue();
        contextWrapper.getTheme().resolveAttribute(resid, typedValue, true);
        textView.setTextColor(
                context.getResources().getColor(typedValue.resourceId, contextWrapper.getTheme()));
    }

    /**
     * notifyUiManipulation
     *
     * @param cardTitleId 卡片id
     * @param position 位置
     * @param state 状态
     * @param clickResult 组件名
     */
    private void notifyUiManipulation(String cardTitleId, int position, boolean state, String clickResult) {
        // Builds a response for this template and card that holds the 1-based row index and
        // clickResult. It then copies every String entry of the row's Bundle as payload, dropping
        // non-String values and replacing the switch field with the given state. For example, the
        // row {name:"A", sw:"off"} with switchbutton mapped to "sw", state true and position 1
        // sends index 2, name "A" and sw "on".
        Optional<Bundle> dataBundle = getItem(position);
        if (!dataBundle.isPresent()) {
            MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }

        CardOperationResponse response =
                new CardOperationResponse(SwitchListCardTemplateCreator.CARD_TEMPLATE_NAME, cardTitleId);
        response.addListItemIndex(position + 1);
        response.addPayloadProperty("clickResult", clickResult);
        String switchField = "";
        if (fields != null) {
            switchField = fields.get(SWITCH_BUTTON);
        }
        final Bundle dataVal = dataBundle.get();
        for (String key : dataVal.keySet()) {
            Object obj = dataVal.get(key);
            if (!(obj instanceof String)) {
                continue;
            }
            if (TextUtils.equals(key, switchField)) {
                response.addPayloadProperty(key, state ? STATE_ON : STATE_OFF);
            } else {
                response.addPayloadProperty(key, (String) obj);
            }
        }
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * 内部类ViewHolder
     */
    static class ViewHolder {
        LinearLayout indexLayout;

        HwTextView leftTextView;

        HwTextView textView1;

        HwTextView textView2;

        HwTextView textView3;

        LinearLayout line;

        View lineView;

        HwSwitch switchButton;

        View itemView;

        ViewHolder(View item) {
            itemView = item;
            leftTextView = item.findViewById(R.id.left_tv);
            textView1 = item.findViewById(R.id.text1);
            textView2 = item.findViewById(R.id.text2);
            textView3 = item.findViewById(R.id.text3);
            // The row container for R.id.item, which gets extra padding for the clockdisplay card.
            line = item.findViewById(R.id.item);
            lineView = item.findViewById(R.id.sv_view_buttom_lineView);
            switchButton = item.findViewById(R.id.switch_button);
            indexLayout = item.findViewById(R.id.index_layout);
        }
    }
}
