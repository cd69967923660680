/*
 * Binds a streaming calendar card to its views. Each bind reads the card's status, content, index
 * and expansion fields from template data, feeds START_RETURN chunks to CalendarStreamViewProxy,
 * and halts the proxy on USER_STOP. hasStartBind and the stored viewEntry decide what a bind
 * restarts: a new entry resets the stream view and restarts the title and animations, a repeat
 * bind of the same entry only appends data, and a rebind after a detach restarts the title and
 * animations without a reset. Detaching cancels both gradient animators and stops the proxy, and
 * attaching rebinds the stored entry if no bind has run since.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.calendar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.GradientColorAnimator;
import com.hihonor.magicvoice.voiceui.mainui.view.HorizontalGradientColorAnimator;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Map;

public class CalendarStreamViewHolder extends BaseViewHolder {

    /**
     * Package whose launcher icon replaces the title image when the card asks for the calendar
     * icon.
     */
    private static final String CALENDAR_PACKAGE_NAME = "com.hihonor.calendar";
    private final static String TAG = "CalendarStreamViewHolder";

    private GradientColorAnimator gradientColorAnimator;
    private HorizontalGradientColorAnimator horizontalGradientColorAnimator;

    private LinearLayout calendarStreamLayout;
    private LinearLayout titleArea;
    private HwImageView streamAnimationView;
    private CalendarStreamViewProxy calendarStreamViewProxy;
    /**
     * True from a bind until the next detach; onHolderAttachedToWindow checks it to decide whether
     * to rebind.
     */
    private boolean hasStartBind;
    /**
     * True only for a bind that brings back the same entry after a detach.
     */
    private boolean isResumeBind;
    private ViewEntry viewEntry;
    private ConversationViewInterface conversationViewInterface;

    /**
     * Creates a ViewHolder with the given content.
     *
     * @param itemView The view with which the ViewHolder should be created.
     * @param context  Context of application.
     */
    CalendarStreamViewHolder(View itemView, Context context, ConversationViewInterface conversationViewInterface) {
        super(itemView, context);
        MvLog.debug(TAG, "CalendarStreamViewHolder this = %s", this.hashCode());
        initView();
        this.conversationViewInterface = conversationViewInterface;
    }

    private void initView() {
        MvLog.info(TAG, "initView this = %s", this.hashCode());
        calendarStreamLayout = itemView.findViewById(R.id.calendar_stream_layout);
        titleArea = itemView.findViewById(R.id.title_layout);
        streamAnimationView = itemView.findViewById(R.id.stream_animation_view);
        calendarStreamViewProxy = itemView.findViewById(R.id.calendar_stream_view);

        // Both gradient animators are created once per holder and are only started in bindEntry.
        gradientColorAnimator = new GradientColorAnimator(calendarStreamLayout);
        gradientColorAnimator.setColor(context.getColor(R.color.float_card_bg_color));
        gradientColorAnimator.viewAddPadding();
        gradientColorAnimator.viewSetBackground();

        horizontalGradientColorAnimator = new HorizontalGradientColorAnimator(streamAnimationView);
        horizontalGradientColorAnimator.setColor(context.getColor(R.color.float_card_bg_color));
        horizontalGradientColorAnimator.viewSetBackground();
    }

    @Override
    public void bindEntry(final ViewEntry viewEntry) {
        MvLog.info(TAG, "bindEntry this = %s", this.hashCode());
        // checkCardInvalid is inherited; a true result skips the whole bind and leaves
        // hasStartBind unchanged.
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        // Computed before hasStartBind and this.viewEntry are updated: it is true only when no
        // bind has run since the last detach and the entry is the stored one. On the first bind
        // the stored entry is null, so it is false.
        isResumeBind = !hasStartBind && this.viewEntry == viewEntry;
        hasStartBind = true;
        UiConversationCard card = viewEntry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();

        Map<String, String> paramsFields = templateAttrs.getParamsFields();
        // Title and animations start for a new entry or after a detach; rebinding the same entry
        // during streaming leaves them running.
        if (this.viewEntry != viewEntry || isResumeBind) {
            setCalendarTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
            horizontalGradientColorAnimator.start();
            gradientColorAnimator.start();
        }
        // Only a different entry clears the proxy, so streamed chunks survive a reattach and
        // repeat binds of the same entry.
        if (viewEntry != this.viewEntry) {
            calendarStreamViewProxy.resetStreamView();
        }
        this.viewEntry = viewEntry;
        // Every bind, a reattach included, runs the status handler, so a START_RETURN entry passes
        // its chunk to addData again on each call.
        handleCardByStatus(templateData, paramsFields);
    }

    private void setCalendarTitle(String title, String imgUrl) {
        HwTextView titleView = mItemView.findViewById(R.id.title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
        HwImageView titleImg = mItemView.findViewById(R.id.title_icon_iv);
        if (titleImg == null) {
            MvLog.debug(TAG, "card title img view is null");
            return;
        }
        // 日历图标使用已安装日历应用的图标
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("icon_calendar")) {
            titleImg.setImageDrawable(getCalendarIconDrawable(context));
            return;
        }
        // getTitleImgResId is inherited; -1 means no resource, and the icon is then left
        // unchanged.
        int resId = getTitleImgResId(imgUrl);
        if (resId != -1) {
            titleImg.setImageResource(resId);
        }
    }

    /**
     * 根据状态处理卡片
     */
    private void handleCardByStatus(UiConversationCard.TemplateData templateData, Map<String, String> paramsFields) {
        // paramsFields maps template slot names to data keys: textView4 gives the status,
        // textView1 the card content, textView3 the index and textView5 the expansion flag.
        String cardStatus = templateData.getValue(paramsFields.get("textView4"));
        String cardObject = templateData.getValue(paramsFields.get("textView1"));
        String cardIndex = templateData.getValue(paramsFields.get("textView3"));
        String isNeedExpansion = templateData.getValue(paramsFields.get("textView5"));

        if (cardStatus != null) {
            switch (cardStatus) {
                case CalendarCardConstants.STATUS_RETURN_STREAM:
                    CalendarStreamInfo streamInfo;
                    // Only "1" turns expansion on; null or any other value gives false.
                    if (CalendarCardConstants.GENERAL_STRING.equals(isNeedExpansion)) {
                        streamInfo = new CalendarStreamInfo(cardIndex, cardObject, true);
                    } else {
                        streamInfo = new CalendarStreamInfo(cardIndex, cardObject, false);
                    }
                    calendarStreamViewProxy.addData(streamInfo);

                    // The listener scrolls the conversation to the bottom once, and only when the
                    // proxy reports a slide that it started itself.
                    calendarStreamViewProxy.startAllAnimation(new CalendarStreamViewProxy.OnCalendarStreamCallBackListener() {
                        @Override
                        public void onNeedSlide(boolean slideByInitiative) {
                            if (slideByInitiative) {
                                conversationViewInterface.needAutoSmoothBottomOnce();
                            }
                        }
                    });
                    break;
                case CalendarCardConstants.STATUS_ACTIVELY_STOP:
                    if (calendarStreamViewProxy != null) {
                        calendarStreamViewProxy.stopAllHandler();
                    }
                    break;
                // START_CALL, END_RETURN and any other status change nothing here.
                default:
                    break;
            }
        }
    }

    @Override
    public void onHolderAttachedToWindow() {
        super.onHolderAttachedToWindow();
        // Rebinds the stored entry when the holder returns after a detach without a new bindEntry
        // call in between.
        if (!hasStartBind) {
            bindEntry(viewEntry);
        }
    }

    @Override
    public void onHolderDetachedFromWindow() {
        super.onHolderDetachedFromWindow();
        MvLog.info(TAG, "onHolderDetachedFromWindow this = %s", this.hashCode());
        // Cleared first so that the next attach rebinds, which restarts the animators cancelled
        // below.
        hasStartBind = false;
        if (gradientColorAnimator != null) {
            gradientColorAnimator.cancelAnim();
        }
        if (horizontalGradientColorAnimator != null) {
            horizontalGradientColorAnimator.cancelAnim();
        }
        if (calendarStreamViewProxy != null) {
            calendarStreamViewProxy.stopAllHandler();
        }
    }

    /**
     * 获取日历图标
     * @param context context
     * @return drawable
     */
    private Drawable getCalendarIconDrawable(Context context) {
        // A null context yields null, which the caller passes straight to setImageDrawable.
        if (context == null) {
            MvLog.info(TAG, "getCalendarIconDrawable context is null");
            return null;
        }
        Drawable calendarIconDrawable;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(CALENDAR_PACKAGE_NAME, 0);
            calendarIconDrawable = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.warn(TAG, "Calendar application is not found");
            calendarIconDrawable =  ContextCompat.getDrawable(context,
                R.drawable.ic_com_hihonor_calendar_title);
        } catch (ClassCastException e) {
            // A ClassCastException while loading the icon falls back to the same bundled drawable.
            MvLog.warn(TAG, "Launcher does not use BitmapDrawable as calendar icon.");
            calendarIconDrawable =  ContextCompat.getDrawable(context,
                R.drawable.ic_com_hihonor_calendar_title);
        }
        return calendarIconDrawable;
    }

}
