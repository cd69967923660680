/*
 * Shows a countdown card. bindEntry reads the duration, start switch and invalid flag from the
 * card data, and prefers a remaining-seconds value saved in the entry's property map. It then has
 * TimerViewEntry start or stop the countdown. The entry calls refreshTimer back on updates;
 * refreshTimer redraws the time, stores the remaining seconds under "restTime" so a rebind resumes
 * there, and restyles the buttons when the running state changes. Taps on the card, the control
 * area, and the play and reset buttons show a toast when the entry is disabled and otherwise
 * submit card responses to the SDK.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.timer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimerCardViewHolder extends BaseViewHolder {
    private static final String TAG = "TimerCardViewHolder";
    private static final String REST_TIME = "restTime";
    /**
     * Used only when hours are above zero; otherwise TIME_FORMAT_SHORT shows minutes and seconds.
     */
    private static final String TIME_FORMAT = "%02d:%02d:%02d";
    private static final String TIME_FORMAT_SHORT = "%02d:%02d";

    private LinearLayout timerCard;
    private TextView textView1;
    private LinearLayout timerControl;
    private ImageView img1;
    private ImageView resetBtn;

    private Context mContext;
    /**
     * Set in bindEntry only for TimerViewEntry instances; refreshTimer, startTimer and stopTimer
     * read it without a null check.
     */
    private TimerViewEntry timerViewEntry;
    /**
     * Running state last drawn on the buttons; it is null until the first refresh, which therefore
     * always restyles them.
     */
    private Boolean isStarted = null;

    /**
     * TimerCardViewHolder
     *
     * @param itemView itemView
     */
    TimerCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        timerCard = (LinearLayout) mItemView.findViewById(R.id.timer_card);
        textView1 = (TextView) mItemView.findViewById(R.id.textView);
        timerControl = (LinearLayout) mItemView.findViewById(R.id.timerControlLL);
        img1 = (ImageView) mItemView.findViewById(R.id.img1);
        resetBtn = (ImageView) mItemView.findViewById(R.id.resetBtn);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // The code below reads attrs, data and fields without null checks, relying on this early
        // return.
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        UiConversationCard.TemplateData data = card.getTemplateData();
        Map<String, String> fieldMap = attrs.getFields();

        // 设置及开始时间转到entry
        if (viewEntry instanceof TimerViewEntry) {
            timerViewEntry = (TimerViewEntry) viewEntry;
            // Only the exact string "true" marks the timer invalid; null or any other value clears
            // the flag.
            String isInvalidValue = data.getValue("isInvalid");
            timerViewEntry.setIsInvalid(TextUtils.equals(isInvalidValue, "true"));
            setTimerCardStatus(timerViewEntry);
            try {
                // The duration is the data value keyed by the field mapped to "textView1". A null
                // or non-numeric value throws, which skips the switch and restTime reads, so the
                // entry keeps its earlier duration and start flag.
                int duration = Integer.parseInt(data.getValue(fieldMap.get("textView1")));
                timerViewEntry.setDuration(duration);
                String switchValue = data.getValue(fieldMap.get("switch"));
                // Only "on" asks for the countdown to run.
                boolean isNeedStart = TextUtils.equals(switchValue, "on");
                timerViewEntry.setNeedStart(isNeedStart);
                Map<String, String> map = viewEntry.getEntryPropertyMap();
                if (map != null) {
                    String restTimeValue = map.get(REST_TIME);
                    // A saved restTime overrides the full duration. For example, a 300 s timer
                    // last drawn at 04:10 stored "250", so a rebind resumes at 250 s.
                    if (!StringUtils.isBlank(restTimeValue)) {
                        int restTime = Integer.parseInt(restTimeValue);
                        timerViewEntry.setDuration(restTime);
                    } else {
                        MvLog.debug(TAG, "bindEntry REST_TIME is nul");
                    }
                }
            } catch (NumberFormatException e) {
                MvLog.error(TAG, "NumberFormatException");
            }
            // The first draw happens before the listener is registered, so the text and stored
            // restTime reflect the new duration at once. After that the method reference lets the
            // entry call back this holder.
            refreshTimer();
            timerViewEntry.setTimerUpdateListener(this::refreshTimer);
            if (timerViewEntry.isNeedStart()) {
                startTimer();
            } else {
                stopTimer();
            }
        }

        // 卡片点击
        timerCard.setOnClickListener(v -> {
            // Card and control-area taps send the card's configured entry click value; a disabled
            // entry gets a 2000 ms toast instead.
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(attrs.getCardTitleId(), attrs.getEntryClickValue());
        });

        // 卡片控制点击
        timerControl.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click entry and notifyUiManipulation");
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(attrs.getCardTitleId(), attrs.getEntryClickValue());
        });

        // 控制 开始/暂停/继续
        img1.setOnClickListener(v -> {
            // The play/pause button sends the fixed value "control". The holder does not change
            // the timer here; the new state arrives later through bindEntry or the update
            // listener.
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click timer control and notifyUiManipulation");
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(attrs.getCardTitleId(), "control");
        });
        // Reset sends the fixed value "reset" after the same disabled check.
        resetBtn.setOnClickListener(v -> {
            if (!viewEntry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            MvLog.debug(TAG, "click timer control and notifyUiManipulation");
            CommonOperationReport.setCardType(viewEntry.getViewType());
            notifyUiManipulation(attrs.getCardTitleId(), "reset");
        });
    }

    /**
     * The template name is always "TimerCard" and clickResult is "clickEntry". entryClickValue is
     * attached only when non-empty, so a card with no configured click value sends only the click
     * result.
     */
    private void notifyUiManipulation(String cardRefreshFlag, String entryClickValue) {
        MvLog.info(TAG, "notifyUiManipulation titleId:" + cardRefreshFlag + ", entryClickValue:" + entryClickValue);
        CardOperationResponse response = new CardOperationResponse("TimerCard", cardRefreshFlag);
        response.addPayloadProperty("clickResult", "clickEntry");
        if (!TextUtils.isEmpty(entryClickValue)) {
            response.addPayloadProperty("entryClickValue", entryClickValue);
        }
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * countDown
     * refreshTimer
     */
    private void refreshTimer() {
        if (textView1 != null) {
            int remainderHour = timerViewEntry.getRemainderHour();
            int remainderMinute = timerViewEntry.getRemainderMinute();
            int remainderSecond = timerViewEntry.getRemainderSecond();
            // For example, 1 h 2 min 5 s gives "01:02:05", while 0 h 2 min 5 s gives "02:05".
            String remainderTimeStr = remainderHour > 0 ? String.format(Locale.ROOT, TIME_FORMAT,
                remainderHour, remainderMinute, remainderSecond, Locale.ENGLISH) : String.format(Locale.ROOT,
                TIME_FORMAT_SHORT, remainderMinute, remainderSecond, Locale.ENGLISH);
            textView1.setText(remainderTimeStr);
            Map<String, String> map = timerViewEntry.getEntryPropertyMap();
            // Creates and attaches the map when it is absent, so the remaining time survives on
            // the entry for the next bind.
            if (map == null) {
                map = new HashMap<>();
                timerViewEntry.setEntryPropertyMap(map);
            }
            // Converts back to seconds. For example, 1 h 2 min 5 s becomes 3600 + 120 + 5 = 3725,
            // stored as "3725" for bindEntry to read.
            int restTime = remainderHour * 3600 + remainderMinute * 60 + remainderSecond;
            map.put(REST_TIME, String.valueOf(restTime));
        }
        if (img1 != null) {
            // Restyles on the first refresh and when the running state flips; once the timer is
            // finished, it restyles on every refresh.
            if (isStarted == null || isStarted != timerViewEntry.isStarted() || timerViewEntry.isFinished()) {
                MvLog.info(TAG, "isStarted: " + isStarted + ", timerViewEntry.isStarted: " + timerViewEntry.isStarted());
                isStarted = timerViewEntry.isStarted();
                setTimerCardStatus(timerViewEntry);
            }
        }
    }

    /**
     * Chooses icons in priority order. A disabled entry greys both buttons and the text. Otherwise
     * a running timer shows pause, an invalid one greys both buttons, a finished one greys only
     * play, and an idle one shows play. Enabled cards always use the primary text colour.
     */
    private void setTimerCardStatus(TimerViewEntry timerViewEntry) {
        if (img1 == null || textView1 == null) {
            return;
        }
        if (!timerViewEntry.isEnabled()) {
            img1.setImageResource(R.drawable.time_card_icon_play_disable);
            resetBtn.setImageResource(R.drawable.time_card_icon_reset_disable);
            textView1.setTextColor(context.getResources().getColor(R.color.magic_color_tertiary));
        } else {
            if (timerViewEntry.isStarted()) {
                img1.setImageResource(R.drawable.time_card_icon_pause);
                resetBtn.setImageResource(R.drawable.time_card_icon_reset);
            } else if (timerViewEntry.isInvalid()) {
                img1.setImageResource(R.drawable.time_card_icon_play_disable);
                resetBtn.setImageResource(R.drawable.time_card_icon_reset_disable);
            } else if (timerViewEntry.isFinished()) {
                img1.setImageResource(R.drawable.time_card_icon_play_disable);
                resetBtn.setImageResource(R.drawable.time_card_icon_reset);
            } else {
                img1.setImageResource(R.drawable.time_card_icon_play);
                resetBtn.setImageResource(R.drawable.time_card_icon_reset);
            }
            textView1.setTextColor(context.getColor(R.color.magic_color_text_primary));
        }
    }

    /**
     * The entry owns the countdown; this holder only redraws when the entry calls refreshTimer.
     */
    private void startTimer() {
        MvLog.info(TAG, "startTimer");
        timerViewEntry.startTimer();
    }

    private void stopTimer() {
        MvLog.info(TAG, "stopTimer");
        timerViewEntry.stopTimer();
    }
}
