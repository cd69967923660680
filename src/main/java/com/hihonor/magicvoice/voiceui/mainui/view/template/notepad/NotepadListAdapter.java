/*
 * Feeds the rows of a notepad list card from a list of Bundles, one row per Bundle, each drawn
 * with a two-line template view. getView inflates a row only when no recycled view is offered,
 * styling it and fixing its height once. bind then fills the top and bottom text through the field
 * map, greys the text for a disabled entry, hides the separator on the last row, numbers rows from
 * 1 and wires the row click. Each ViewHolder keeps one reusable click listener whose entry,
 * position and Bundle are overwritten on every bind. A click submits the row's 1-based index and
 * the Bundle's string values to the platform SDK.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.notepad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.component.SingleLineSeparateText;
import com.hihonor.magicvoice.voiceui.mainui.view.component.TwoLineWithEndFuncTemplate;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class NotepadListAdapter extends BaseAdapter {
    private static final String TAG = "NotepadListAdapter";

    private Context context;

    private ViewEntry viewEntry;

    /**
     * One Bundle per row; the list's size is the row count, and positions index straight into it.
     */
    private List<Bundle> listDatas;

    /**
     * Maps the slot names "textView2" and "textView3" to Bundle keys. When it is null,
     * setTextViews only logs and leaves the row text unchanged.
     */
    private Map<String, String> fields;
    private UiConversationCard card;
    /**
     * Fixed for the whole adapter, so every row shares the same style and height: 64dp with index
     * numbers, 48dp without.
     */
    private boolean isNeedShowIndex;

    NotepadListAdapter(Context context, ViewEntry viewEntry, List<Bundle> listDatas, Map<String, String> fields, boolean isNeedShowIndex) {
        this.context = context;
        this.viewEntry = viewEntry;
        this.listDatas = listDatas;
        this.fields = fields;
        this.isNeedShowIndex = isNeedShowIndex;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Optional<Bundle> getItem(int position) {
        // Positions outside 0..size-1 give an empty Optional instead of throwing; with three rows,
        // position 3 or -1 is empty. A null element also comes back empty.
        if (position < 0 || position > listDatas.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(listDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Style and height are applied only when the row is first inflated, and a recycled view
        // keeps them. This holds because isNeedShowIndex never changes for this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.va_listitem_notepadlist, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            viewHolder.setStyle(getTemplateStyle(isNeedShowIndex));
            viewHolder.setHeight(context, isNeedShowIndex ? R.dimen.cs_64_dp : R.dimen.cs_48_dp);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            } else {
                // A recycled view whose tag is not a ViewHolder is returned as is, without being
                // bound.
                viewHolder = null;
            }
        }
        if(viewHolder!=null){
            bind(viewHolder, position);
        }


        return convertView;
    }

    private TwoLineWithEndFuncTemplate.Style getTemplateStyle(boolean isShowIndex) {
        TwoLineWithEndFuncTemplate.Style style = new TwoLineWithEndFuncTemplate.Style();
        // Only the end arrow differs here: rows of a card whose title id is "smarthomedisplay"
        // hide it, and all other rows show it. The bottom and top text settings are the same in
        // both branches.
        if ("smarthomedisplay".equals(viewEntry.getCardTitleId())) {
            style.setShowEndArrow(false);
            style.setBottomFontType(-2);
            style.setBottomTextColor(-2);
            style.setBottomTextSize(-2);
            style.setShowIndexNum(isShowIndex);

            SingleLineSeparateText.Style topStyle = new SingleLineSeparateText.Style();
            topStyle.setRightNeedBorder(false);
            topStyle.setSeparate(false);
            topStyle.setLeftTextSize(-1);
            topStyle.setLeftFontType(-1);
            topStyle.setLeftTextColor(-1);
            style.setTopStyle(topStyle);
        } else {
            style.setShowEndArrow(true);
            style.setBottomFontType(-2);
            style.setBottomTextColor(-2);
            style.setBottomTextSize(-2);
            style.setShowIndexNum(isShowIndex);

            SingleLineSeparateText.Style topStyle = new SingleLineSeparateText.Style();
            topStyle.setRightNeedBorder(false);
            topStyle.setSeparate(false);
            topStyle.setLeftTextSize(-1);
            topStyle.setLeftFontType(-1);
            topStyle.setLeftTextColor(-1);
            style.setTopStyle(topStyle);
        }

        return style;
    }

    private void bind(ViewHolder viewHolder, int position) {
        setTextViews(viewHolder, position);
        // Runs after setTextViews, so the disabled color lands on freshly set text. An enabled
        // entry leaves the colors untouched here.
        if (!viewEntry.isEnabled()) {
            viewHolder.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        }
        // The separator line is hidden only on the last row. With three rows, positions 0 and 1
        // show it and position 2 does not.
        viewHolder.setBottomLineVisible(position != listDatas.size() - 1);
        // Displayed numbers start at 1, so position 0 shows 1.
        viewHolder.setIndexNum(position + 1);
        // Rows of a "smarthomedisplay" card get no click handling at all. Other rows receive the
        // entry and their Bundle, which is null when getItem finds nothing.
        if (!"smarthomedisplay".equals(viewEntry.getCardTitleId())) {
            viewHolder.setOnClickListener(viewEntry, position, getItem(position).orElse(null));
        } else {
            viewHolder.setOnClickListener(null, position, null);
        }
    }

    private void setTextViews(ViewHolder viewHolder, int position) {
        Optional<Bundle> item = getItem(position);
        // Top text comes from the Bundle key mapped to "textView2", and bottom text from the key
        // mapped to "textView3". If the item or the map is missing, both texts stay as they were
        // and an error is logged.
        if (item.isPresent() && fields != null) {
            viewHolder.setTopText(item.get().getString(fields.get("textView2")));
            viewHolder.setBottomText(item.get().getString(fields.get("textView3")));
        } else {
            MvLog.error(TAG, "setTextViews dataValMap or fields is null");
        }
    }

    /**
     * Wraps one row's two-line template view. Every method checks funcView for null because the
     * lookup by id can fail, and in that case the calls do nothing or only log.
     */
    static class ViewHolder {
        private TwoLineWithEndFuncTemplate funcView;
        private View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            funcView = itemView.findViewById(R.id.card_note_pad_layout);
            if (funcView != null) {
                funcView.addFunctions(null, null);
            } else {
                MvLog.error(TAG, "ViewHolder construct funcView is null");
            }
        }
        void setStyle(TwoLineWithEndFuncTemplate.Style style) {
            if (funcView != null) {
                funcView.updateStyle(style);
            } else {
                MvLog.error(TAG, "setStyle, but funcView is null");
            }
        }
        void setBottomLineVisible(boolean visible) {
            if (funcView != null) {
                funcView.setBottomLineVisible(visible);
            }
        }
        void setTopText(String text) {
            if (funcView != null) {
                funcView.setTopText(text, "");
            } else {
                MvLog.error(TAG, "setTopText, but funcView is null");
            }
        }
        void setBottomText(String text) {
            if (funcView != null) {
                funcView.setBottomTv(text);
            }
        }
        /**
         * Reads the dimension resource in pixels, truncates it to int and writes it into the row's
         * existing layout params. A row without layout params keeps its height.
         */
        void setHeight(Context mContext, int layoutId) {
            if (itemView != null) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params != null) {
                    params.height = (int) mContext.getResources().getDimension(layoutId);
                    itemView.setLayoutParams(params);
                } else {
                    MvLog.error(TAG, "setHeight, but itemView layoutParams is null");
                }
            } else {
                MvLog.error(TAG, "setHeight, but itemView is null");
            }
        }
        void setIndexNum(int num) {
            if (funcView != null) {
                funcView.setIndexText(num);
            }
        }
        void setTextColor(int color) {
            if (funcView != null) {
                funcView.setTextColor(color);
            }
        }
        void setOnClickListener(ViewEntry viewEntry, int position, Bundle dataMap) {
            // A non-null entry makes both the row and the template view clickable with the
            // holder's listener. Null removes the listener and makes both non-clickable, which is
            // how "smarthomedisplay" rows end up inert.
            if (itemView != null && funcView != null) {
                if (viewEntry != null) {
                    onClickListener.setViewEntry(viewEntry);
                    onClickListener.setPosition(position);
                    onClickListener.setDataValMap(dataMap);
                    itemView.setOnClickListener(onClickListener);
                    itemView.setClickable(true);
                    funcView.setClickable(true);
                } else {
                    itemView.setOnClickListener(null);
                    itemView.setClickable(false);
                    funcView.setClickable(false);
                }
            }
        }
        /**
         * One listener per holder, reused across binds. Its fields always describe the row most
         * recently bound to this view, so a recycled view never reports an earlier row's position.
         */
        private OnClickListener onClickListener = new OnClickListener();

        static class OnClickListener implements View.OnClickListener {
            ViewEntry viewEntry;
            int position;
            Bundle dataValMap;

            @Override
            public void onClick(View view) {
                // Checks run in order: a missing entry is only logged, and a disabled entry shows
                // the invalid-card toast for 2000 ms. Only an enabled entry sets the report card
                // type and notifies.
                if (viewEntry == null) {
                    MvLog.debug(TAG, "click entry is null");
                    return;
                }

                if (!viewEntry.isEnabled()) {
                    MvLog.debug(TAG, "click entry is disable");
                    ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                    return;
                }

                MvLog.debug(TAG, "onClick item pos = " + position);
                CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
                notifyUiManipulation(viewEntry.getCardTitleId(), position, "item", dataValMap);
            }

            public void setViewEntry(ViewEntry viewEntry) {
                this.viewEntry = viewEntry;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void setDataValMap(Bundle dataValMap) {
                this.dataValMap = dataValMap;
            }

            private void notifyUiManipulation(String cardId, int position, String clickResult, Bundle dataMap) {
                // Without the row's Bundle nothing is submitted, so a click on a row whose data
                // was null is only logged.
                if (dataMap == null) {
                    MvLog.error(TAG, "notifyUiManipulation dataValMap is null");
                    return;
                }

                // The name is the same string as
                // NotepadListCardTemplateCreator.CARD_TEMPLATE_NAME.
                CardOperationResponse resp = new CardOperationResponse("TwoLineTextFuncsListCard", cardId);
                // index从1开始编号
                resp.addListItemIndex(position + 1);
                resp.addPayloadProperty("clickResult", clickResult);
                // Only String values are copied into the payload. For a Bundle holding
                // title="Milk" and count=3, only title is sent and the integer is skipped.
                Set<String> keys = dataMap.keySet();
                for (String key : keys) {
                    Object value = dataMap.get(key);
                    if (value instanceof String) {
                        resp.addPayloadProperty(key, (String) value);
                    }
                }
                PlatformAppMgr.SDK.submitIntentionAction(resp);
            }
        }
    }


}
