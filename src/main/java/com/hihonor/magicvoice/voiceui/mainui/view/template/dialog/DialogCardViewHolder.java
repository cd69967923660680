/*
 * Renders a streamed assistant answer in a conversation card. The text is revealed step by step on
 * the main thread, and the card then switches to a finished view with copy and like controls, a
 * source reference and website results. bindEntry reads status, text and field mappings from the
 * card's template data, and showGeneratingText restores what was already shown before posting
 * synthesisRunnable. That runnable starts a loop of CONNECT_SHOW_TEXT messages; each one runs
 * tryShowAnimation and dealWithAnimator and reschedules itself every DURATION ms. Progress lives
 * in the entry's extra data under "extra_key_dialog_has_shown_index" and
 * "extra_key_dialog_synthesis_state", so a rebound or reattached holder resumes from the stored
 * point. The loop ends with EXIT_SHOW_TEXT, which finalizes the text and hides nothing further.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.ResUtil;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.fragment.content.AsrForegroundSpan;
import com.hihonor.magicvoice.voiceui.mainui.view.GradientColorAnimator;
import com.hihonor.magicvoice.voiceui.mainui.view.SimFactoryManager;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown.CardWidthI;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown.MarkdownView;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown.TextViewWrapper;
import com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.websearch.WebsiteSearchView;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.AnimatorConstants;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.RoundImageView;
import com.hihonor.magicvoice.voiceui.util.UnicodeUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.watermark.WaterMarkParams;
import com.hihonor.watermark.WaterMarkView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The holder is its own handler callback, copy listener and like listener, so every message, tap
 * result and like change lands on the same instance and shares its fields.
 */
public class DialogCardViewHolder extends BaseViewHolder implements OnCopyListener, OnLikeChangeListener,
        EnhanceHandler.Callback {
    /**
     * Message code whose only effect is moving synthesisView to state 2; stopGeneratingText sends
     * it at 50 ms, before EXIT_SHOW_TEXT at 100 ms.
     */
    private static final int SHOW_BOTTOM_LAYOUT = 2;
    private static final long SHOW_BOTTOM_LAYOUT_DELAY_TIME = 50;
    private static final String TAG_TEMP = "DialogCardViewHolder_";
    private static final String MESSAGE_TYPE_QUESTION = "question";
    private ViewEntry mViewEntry;
    /**
     * Guards the completion branch in dealWithAnimator so reporting, the "finish" notification and
     * the EXIT message happen once per bind; bindEntry resets it.
     */
    private boolean isFinished = false;
    /**
     * Used both as the interval between reveal ticks and as the fade length of each newly added
     * piece of text.
     */
    private static final long DURATION = 40;
    private static final int CONNECT_SHOW_TEXT = 0;
    private static final int EXIT_SHOW_TEXT = 1;
    private static final int END_ALPHA = 255;
    /**
     * For a disabled entry, a text of 1 to 60 characters is shown in full at once instead of being
     * cut at the stored index.
     */
    private static final int SHOW_ALL_TEXT_SIZE = 60;
    private static final long STOP_EXIT_ANIMATION_DELAY_TIME = 100;
    /**
     * Number of characters of localValue revealed so far; each tick adds what
     * UnicodeUtils.findCharLength returns at this position, and it is also restored from and
     * written back to the entry's extra data.
     */
    private int index = 0;
    /**
     * The string last handed to textViewWrapper; it is also the value sent on copy and the output
     * reported on completion or stop.
     */
    private String text;
    /**
     * The prefix shown on the previous tick, passed as oldContent so startAsrAnimator marks only
     * the newly added characters; reset to null when the holder switches entries.
     */
    private String lastContent;
    private RelativeLayout textLayout;
    private LinearLayout textLayoutLl;
    private TextViewWrapper textViewWrapper;
    private WaterMarkView waterMarkView;
    private CopyAndLikeView synthesisView;
    private ConstraintLayout referenceContent;
    private RoundImageView referenceImage;
    private RelativeLayout referenceLine;
    private HwTextView referenceText;
    private WebsiteSearchView websiteSearchView;
    private ConversationViewInterface conversationViewInterface;
    /**
     * Full answer text read from the field mapped to "textView1".
     */
    private volatile String localValue;
    private GradientColorAnimator animator;
    /**
     * Status after bindEntry's normalization, so it is only "GENERATING_PARTIAL",
     * "GENERATING_FINAL", "GENERATING_CANCEL" or an unrecognized value; dealWithAnimator completes
     * only on "GENERATING_FINAL".
     */
    private volatile String mStatus;
    private EnhanceHandler handler = EnhanceHandler.createMainHandler(DialogCardViewHolder.class.getSimpleName(),
            this);
    /**
     * Posted to synthesisView rather than sent directly, so the first tick runs from the view's
     * queue; onHolderDetachedFromWindow removes it from there.
     */
    private Runnable synthesisRunnable = new EnhanceRunnable("synthesisRunnable") {
        @Override
        public void doRun() {
            MvLog.debug(tag, "bindEntry start animation, holder = " + DialogCardViewHolder.this.hashCode());
            handler.sendMessage(CONNECT_SHOW_TEXT);
        }
    };
    /**
     * True once bindEntry passes its validity check and false after detach;
     * onHolderAttachedToWindow rebinds only when it is false.
     */
    private boolean hasStartBind;
    private final String tag;

    DialogCardViewHolder(View view, Context context, ConversationViewInterface conversationViewInterface) {
        super(view, context);
        // The hash code in the tag tells log lines of different recycled holders apart.
        this.tag = TAG_TEMP + hashCode();
        this.conversationViewInterface = conversationViewInterface;
        // initView relies on mItemView and context set by the super constructor, so it must run
        // after it.
        initView();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CONNECT_SHOW_TEXT:
                // Only the first ticks, while fewer than two characters are counted as shown, ask
                // the list to scroll to the bottom once.
                if (index < 2 && conversationViewInterface != null) {
                    conversationViewInterface.needAutoSmoothBottomOnce();
                }
                tryShowAnimation();
                break;
            case EXIT_SHOW_TEXT:
                MvLog.debug(tag, "exit  start recognize");
                // After dealWithAnimator completes, tryShowAnimation still schedules one more tick
                // for an enabled entry; removing CONNECT_SHOW_TEXT here is what actually stops the
                // loop.
                handler.removeMessages(CONNECT_SHOW_TEXT);
                showWebsiteView();
                if (conversationViewInterface != null) {
                    conversationViewInterface.cancelAutoSmoothBottom();
                }
                // Reapplies paragraph spacing to the trimmed text, so trailing whitespace left by
                // partial reveals is dropped from the final display and its content description.
                if (text != null) {
                    CharSequence spacingText = getSpacingText(null,
                            text.toString().trim());
                    text = spacingText.toString();
                    textLayoutLl.setContentDescription(text);
                    textViewWrapper.setText(getAdapterPosition(), mViewEntry.isStreamFinish(), text);
                }
                if (animator != null) {
                    animator.cancel();
                }
                // Every exit, whatever its cause, posts AI_SYNTHESIS_STATUS with value 1 to the
                // VOICE_UI unit.
                VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                        new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(1)));
                break;
            case SHOW_BOTTOM_LAYOUT:
                if (synthesisView != null) {
                    synthesisView.setState(2);
                }
                break;
            default:
        }
    }

    /**
     * One reveal tick. A stopped entry is handed to stopGeneratingText, and stored state 4 ends
     * the loop at once. Otherwise one more step of text is revealed, then a disabled entry is
     * finalized and an enabled one gets its next tick.
     */
    private void tryShowAnimation() {
        if (mViewEntry.isStop()) {
            stopGeneratingText();
            return;
        }
        // States written in this file are 1 while revealing, 2 once finished and 4 from the
        // disabled branch below; 0 is the default when nothing is stored.
        int curState = mViewEntry.getExtraData().getInt("extra_key_dialog_synthesis_state", 0);
        MvLog.debug(tag, "tryShowAnimation curState = " + curState);
        if (curState == 4) {
            synthesisView.setState(4);
            handler.sendMessage(EXIT_SHOW_TEXT);
            return;
        }
        if (!StringUtils.isEmpty(localValue)
                && localValue.length() > 0) {
            dealWithAnimator();
        }
        // A disabled entry stops animating: text of 1 to 60 characters is shown whole and marked
        // state 2, while longer or empty text is marked state 4 without changing what is shown.
        // Either way EXIT_SHOW_TEXT follows.
        if (!mViewEntry.isEnabled()) {
            if (localValue != null && localValue.length() > 0
                    && localValue.length() <= SHOW_ALL_TEXT_SIZE) {
                MvLog.debug(tag, "showing GXX, is disable, localValue.length = " + localValue.length());
                CharSequence spacingText = getSpacingText(null, localValue);
                text = spacingText.toString();
                textLayoutLl.setContentDescription(text);
                textViewWrapper.setText(getAdapterPosition(), mViewEntry.isStreamFinish(), text);
                mViewEntry.getExtraData()
                        .putInt("extra_key_dialog_synthesis_state", 2);
                synthesisView.setState(2);
                mViewEntry.getExtraData()
                        .putInt("extra_key_dialog_has_shown_index", localValue.length());
                // Clears pending ticks before EXIT_SHOW_TEXT is sent below, so the exit message
                // itself survives the clear.
                handler.removeCallbacksAndMessages();
            } else {
                MvLog.debug(tag, "showing\uff0cclick float ball");
                mViewEntry.getExtraData().putInt("extra_key_dialog_synthesis_state",
                        4);
                synthesisView.setState(4);
            }
            handler.sendMessage(EXIT_SHOW_TEXT);
        } else {
            // Removing before re-sending keeps at most one pending tick, even if tryShowAnimation
            // is reached twice in a row.
            handler.removeMessages(CONNECT_SHOW_TEXT);
            handler.sendMessageDelayed(CONNECT_SHOW_TEXT, DURATION);
        }
        // isFinished is set inside dealWithAnimator during this same call, so the website results
        // appear on the tick that completes the text.
        if (isFinished) {
            showWebsiteView();
        }
    }

    /**
     * Wraps the card's template data so callers can use ifPresent instead of checking the entry,
     * card and data for null in turn.
     */
    private Optional<UiConversationCard.TemplateData> getTemplateData(ViewEntry entry) {
        if (entry == null) {
            return Optional.empty();
        }
        UiConversationCard card = entry.getCard();
        if (card == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(card.getTemplateData());
    }

    /**
     * Advances the reveal by one step and redraws. Example: localValue "Hello", index 2 and a step
     * of 1 give index 3, newContent "Hel" and lastContent "He", so only "l" gets the fading span,
     * and the stored shown index becomes 3. When no further step fits, the card completes only if
     * the stream is final; a partial stream keeps ticking until a later bind supplies more text.
     */
    private void dealWithAnimator() {
        // State 1 is written on every tick, including ticks that find nothing left to show.
        mViewEntry.getExtraData().putInt("extra_key_dialog_synthesis_state", 1);
        synthesisView.setState(1);
        int length = localValue.length();
        int charLength = UnicodeUtils.findCharLength(localValue, index);
        index += charLength;
        if (charLength != 0 && index <= length) {
            MvLog.debug(tag, "dealWithAnimator index: " + index + ",localValueLength: " + length);
            String newContent = localValue.substring(0, index);
            startAsrAnimator(textLayoutLl, lastContent != null ? lastContent : "", newContent);
            lastContent = newContent;
            mViewEntry.getExtraData().putInt("extra_key_dialog_has_shown_index",
                    index);
        } else {
            MvLog.debug(tag, "isFinished : " + isFinished);
            // Without GENERATING_FINAL the else branch does nothing, so a partial answer that is
            // fully shown waits here without finishing.
            if ("GENERATING_FINAL".equals(mStatus) && !isFinished) {
                isFinished = true;
                synthesisView.setState(2);
                setReferenceContent();
                if (text != null) {
                    SpecificEventReport.setOutput(text.toString());
                    SpecificEventReport.reportRobotContent();
                }
                mViewEntry.getExtraData().putInt("extra_key_dialog_synthesis_state",
                        2);
                // Clears pending ticks first so the EXIT_SHOW_TEXT sent two lines later is the
                // only message left queued.
                handler.removeCallbacksAndMessages();
                MvLog.debug(tag, "complete, index: " + index);
                // Marking the stream finished makes later binds take the immediate path in
                // showGeneratingText instead of restarting the reveal.
                mViewEntry.setStreamFinish(true);
                handler.sendMessage(EXIT_SHOW_TEXT);
                notifyUiManipulation("finish", "");
            }
        }
    }

    /**
     * Looks up the card's views once per holder and builds the markdown text wrapper, whose width
     * callback resizes textLayoutLl through setCardWidth. It also sets up the gradient background
     * animator, with the small corner radius as the first argument and the large one for the other
     * three, and applies the watermark.
     */
    private void initView() {
        textLayoutLl = mItemView.findViewById(R.id.text_layout_ll);
        textLayout = mItemView.findViewById(R.id.text_layout);
        textViewWrapper = new TextViewWrapper(new MarkdownView(context, new CardWidthI() {
            @Override
            public void setDialogCardWidth(int width) {
                setCardWidth(width);
            }
        }), mItemView);
        waterMarkView = mItemView.findViewById(R.id.water_mark_view);
        synthesisView = mItemView.findViewById(R.id.dialog_pause_view);
        referenceContent = mItemView.findViewById(R.id.dialog_reference_rl);
        referenceImage = mItemView.findViewById(R.id.dialog_reference_image);
        referenceLine = mItemView.findViewById(R.id.dialog_reference_line);
        referenceText = mItemView.findViewById(R.id.dialog_reference_text);
        websiteSearchView = mItemView.findViewById(R.id.website_search_view);
        animator = new GradientColorAnimator(mItemView);
        float largeDimension = context.getResources().getDimension(R.dimen.magic_corner_radius_large);
        float smalDimension = context.getResources().getDimension(R.dimen.magic_corner_radius_xsmal);
        animator.setRadius(smalDimension, largeDimension, largeDimension, largeDimension);
        animator.setColor(context.getColor(R.color.float_card_bg_color));
        animator.viewAddPadding();
        animator.viewSetBackground();
        showWaterMark();
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        if (checkCardInvalid(viewEntry)) {
            return;
        }
        // Marks the entry's report card type as "32" before anything else so later operation
        // reports carry it.
        viewEntry.setReportCardType("32");
        hasStartBind = true;
        // Must run before mViewEntry is replaced, because it compares the incoming entry with the
        // previous one.
        tryResetLayout(viewEntry);
        isFinished = false;
        mViewEntry = viewEntry;
        UiConversationCard card = mViewEntry.getCard();
        // set cardTitle &imgId
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        //set content
        UiConversationCard.TemplateData data = card.getTemplateData();
        Map<String, String> fields = attrs.getParamsFields();
        // text is non-null here only when an earlier bind already produced it, so a first bind
        // leaves focusability unchanged.
        if (text != null && referenceText != null) {
            textViewWrapper.setFocusable(true);
            referenceText.setFocusable(true);
        }
        // Field keys are resolved through the template's params map: "textView4" holds the status,
        // "textView2" the finish flag, "textView1" the body, "textView3" the result index (only
        // logged) and "textView5" the source label.
        mStatus = data.getValue(fields.get("textView4"));
        String finishFlag = data.getValue(fields.get("textView2"));
        MvLog.info(tag, "bindEntry status = " + mStatus + ", finish = " + finishFlag);
        if (StringUtils.isEmpty(mStatus)) {
            mStatus = "GENERATING_PARTIAL";
            if ("1".equals(finishFlag)) {
                mStatus = "GENERATING_FINAL";
            }
        }
        if ("GENERATING_STOP".equals(mStatus)) {
            mStatus = "GENERATING_FINAL";
        }
        boolean disabled = !viewEntry.isEnabled();
        MvLog.info(tag, "final mStatus = " + mStatus + ", entry.enabled = " + !disabled);
        if ("GENERATING_CANCEL".equals(mStatus) || disabled) {
            showDisableText(mStatus, viewEntry, data, fields, disabled);
        } else {
            switch (mStatus) {
                case "GENERATING_FINAL":
                case "GENERATING_PARTIAL":
                    textLayout.setVisibility(View.VISIBLE);
                    setSynthesisViewVisibility(data);
                    showGeneratingText(viewEntry, data, fields);
                    break;
                default:
                    MvLog.error(tag, "bindEntry error status");
            }
        }
    }

    private void setSynthesisViewVisibility(UiConversationCard.TemplateData data) {
        // Messages of type "question" leave the copy/like bar untouched; any other type shows it
        // and restores the like state saved by onLikeChange.
        String type = data.getValue("streamMessageType");
        if (!MESSAGE_TYPE_QUESTION.equals(type)) {
            synthesisView.setVisibility(View.VISIBLE);
            synthesisView.setLike(mViewEntry.getExtraData().getInt("extra_key_is_like", 0));
        }
    }

    /**
     * A recycled holder receiving a different entry drops the old entry's pending ticks, running
     * animations, shown text and reference row, so the old reveal cannot continue into the new
     * card. Rebinding the same entry keeps them.
     */
    private void tryResetLayout(ViewEntry viewEntry) {
        if (viewEntry != mViewEntry) {
            MvLog.debug(tag, "tryResetLayout change entry");
            handler.removeCallbacksAndMessages();
            if (animator != null) {
                animator.cancelAnim();
            }
            if (textLayoutLl != null) {
                textLayoutLl.setContentDescription("");
            }
            if (text != null) {
                text = "";
            }
            lastContent = null;
            if (referenceContent != null) {
                referenceContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a cancelled or disabled card without animation. The shown length comes from the stored
     * index, falling back to the full text when the index is 0 or less or not below the length.
     * Example: 200 characters with index 80 shows the first 80, and with index 0 shows all 200. A
     * disabled text of 60 characters or fewer is always shown whole.
     */
    private void showDisableText(String mStatus, ViewEntry viewEntry, UiConversationCard.TemplateData data,
            Map<String, String> fields, boolean disabled) {
        MvLog.info(tag, "viewEntry disabled, showDisableText mStatus = " + mStatus
                + ", disabled = "
                + disabled);
        synthesisView.setVisibility(View.GONE);
        referenceContent.setVisibility(View.GONE);
        switch (mStatus) {
            case "GENERATING_PARTIAL":
            case "GENERATING_FINAL":
                textLayout.setVisibility(View.VISIBLE);
                localValue = data.getValue(fields.get("textView1"));
                int shownIndex = getShownIndex(viewEntry);
                MvLog.debug(tag, "shownIndex: " + shownIndex);
                // A missing body clears the text and returns before the reference and website
                // views are touched.
                if (localValue == null) {
                    MvLog.error(TAG_TEMP, "localValue is null");
                    textLayoutLl.setContentDescription("");
                    text = "";
                    return;
                }
                int localValueLength = localValue.length();
                if (shownIndex <= 0 || shownIndex >= localValueLength) {
                    MvLog.error(tag, "viewEntry disabled, error index: " + shownIndex);
                    shownIndex = localValueLength;
                }
                MvLog.debug(tag, "showDisableText GXX, disable = " + disabled + ", length = " + localValueLength
                        + ", index = " + shownIndex);
                if (disabled && localValueLength > 0 && localValueLength <= SHOW_ALL_TEXT_SIZE) {
                    MvLog.error(tag, "viewEntry disabled, length = " + localValueLength + ", index = " + shownIndex);
                    shownIndex = localValueLength;
                }
                MvLog.debug(tag, "showDisableText, length = " + localValueLength + ", index = " + shownIndex);
                CharSequence spacingText = getSpacingText(null,
                        localValue.substring(0, shownIndex).trim());
                text = spacingText.toString();
                textLayoutLl.setContentDescription(text);
                textViewWrapper.setText(getAdapterPosition(), mViewEntry.isStreamFinish(), text);
                setReferenceContent();
                showWebsiteView();
                break;
            case "GENERATING_CANCEL":
                textLayoutLl.setContentDescription("");
                text = "";
                break;
            default:
                MvLog.error(tag, "showDisableText error status");
        }
    }

    /**
     * Reads the stored index as an int and, when that yields 0, reads the same key as a double and
     * truncates it toward zero.
     */
    private int getShownIndex(ViewEntry viewEntry) {
        int index = viewEntry.getExtraData().getInt("extra_key_dialog_has_shown_index", 0);
        if (index != 0) {
            return index;
        }
        return (int) viewEntry.getExtraData().getDouble("extra_key_dialog_has_shown_index", 0);
    }

    /**
     * Resumes the reveal for an enabled entry. Example: a stored index of 120 over a 100-character
     * body is clamped to 100, and those 100 characters are shown at once. An index of 0 or 1
     * restores nothing and the reveal continues from there. A finished stream only shows website
     * results; otherwise the first tick is posted and the gradient animation starts.
     */
    private void showGeneratingText(ViewEntry viewEntry, UiConversationCard.TemplateData data,
            Map<String, String> fields) {
        localValue = data.getValue(fields.get("textView1"));
        String currentResultIndex = data.getValue(fields.get("textView3"));
        int index = viewEntry.getExtraData().getInt("extra_key_dialog_has_shown_index", 0);
        MvLog.debug(tag,
                "currentResultIndex: " + currentResultIndex + ", index:" + index
                        + ", entry = "
                        + viewEntry.hashCode() + ", holder = " + hashCode());
        if (index > 1) {
            index = Math.min(index, localValue.length());
            lastContent = localValue.substring(0, index).trim();
            CharSequence spacingText = getSpacingText(null, lastContent);
            text = spacingText.toString();
            textLayoutLl.setContentDescription(text);
            textViewWrapper.setText(getAdapterPosition(), mViewEntry.isStreamFinish(), text);
        }
        this.index = index;
        // The stored state drives both the bottom bar and the reference row, so a card that
        // already reached state 2 shows its source again after rebinding.
        int state = viewEntry.getExtraData().getInt("extra_key_dialog_synthesis_state", 0);
        synthesisView.updateState(state);
        updateReferenceLayout(state);
        synthesisView.setOnLikeChangeListener(this);
        synthesisView.setOnCopyListener(this);
        if (viewEntry.isStreamFinish()) {
            MvLog.debug(tag, "bindEntry, is lastItem or finish show immediately");
            showWebsiteView();
            return;
        }
        synthesisView.post(synthesisRunnable);
        animator.start();
    }

    /**
     * State 2 rebuilds the reference row from the card data; any other state hides both the
     * reference row and the website results, unless either view is missing.
     */
    private void updateReferenceLayout(int state) {
        if (state == 2) {
            setReferenceContent();
        } else if (referenceContent == null || websiteSearchView == null) {
            MvLog.debug(tag, "updateReferenceLayout do nothing");
        } else {
            referenceContent.setVisibility(View.GONE);
            websiteSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows newContent with an AsrForegroundSpan over the characters not in oldContent and
     * animates that span's alpha from 0 to 255 over DURATION ms, invalidating the wrapper on each
     * frame. Example: old "He" and new "Hel" give startPos 2 and a span over index 2 to 3. An
     * empty oldContent starts the span at 1, so the first character is never inside it.
     */
    private void startAsrAnimator(LinearLayout textLayout, String oldContent, String newContent) {
        int fullLength = newContent.length();
        final int startPos = TextUtils.isEmpty(oldContent) ? 1 : oldContent.length();
        // When nothing new was added, or the new text is not longer than the old, the text is set
        // plainly without span or animation.
        if (startPos >= fullLength) {
            textViewWrapper.setVisibility(View.VISIBLE);
            text = newContent;
            textViewWrapper.setText(getAdapterPosition(), mViewEntry.isStreamFinish(), text);
            return;
        }
        SpannableString spanString = new SpannableString(newContent);
        final AsrForegroundSpan asrForegroundSpan = new AsrForegroundSpan();
        spanString.setSpan(asrForegroundSpan, startPos, fullLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textViewWrapper.setVisibility(View.VISIBLE);
        CharSequence spacingText = getSpacingText(spanString, newContent);
        text = spacingText.toString();
        textLayout.setContentDescription(text);
        textViewWrapper.setText(getAdapterPosition(), mViewEntry.isStreamFinish(), text);
        ObjectAnimator animation = ObjectAnimator.ofInt(asrForegroundSpan, "alpha", 0, END_ALPHA);
        animation.addUpdateListener(animation1 -> textViewWrapper.postInvalidate());
        animation.setDuration(DURATION);
        animation.setInterpolator(AnimatorConstants.SHARP_CURVE);
        animation.setRepeatCount(0);
        animation.start();
    }

    /**
     * Shrinks the second newline of every "\n\n" to 0.14 of the text size, which tightens the gap
     * between paragraphs. Example: "A\n\nB" finds index 1 and spans position 2 to 3. Text without
     * a double newline is returned unchanged as a plain string.
     */
    private CharSequence getSpacingText(SpannableString spanString, String fullText) {
        if (!fullText.contains("\n\n")) {
            return fullText;
        }
        List<Integer> spacingIndex = new ArrayList<>();
        int index = fullText.indexOf("\n\n");
        spacingIndex.add(index);
        // Each search resumes two characters after the previous match, so a run of three newlines
        // yields a single match.
        while (index >= 0) {
            index = fullText.indexOf("\n\n", index + 2);
            if (index > 0) {
                spacingIndex.add(index);
            }
        }
        if (spanString == null) {
            spanString = new SpannableString(fullText);
        }
        ResUtil.getDimensionPixelSize(R.dimen.cs_reset_pwd_mode_info_margin_top);
        for (Integer position : spacingIndex) {
            spanString.setSpan(new RelativeSizeSpan(0.14f), position + 1, position + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    @Override
    public void onCopyResult() {
        notifyUiManipulation("copy", String.valueOf(text));
        if (mViewEntry != null) {
            CommonOperationReport.cardOperationReport("6",
                    mViewEntry.getReportCardData(), "2");
        }
    }

    @Override
    public void onLikeChange(int state) {
        if (mViewEntry == null) {
            return;
        }
        mViewEntry.getExtraData().putInt("extra_key_is_like", state);
        if (state == 1) {
            CommonOperationReport
                    .cardOperationReport("8", mViewEntry.getReportCardData(),
                            "2");
        } else if (state == 2) {
            CommonOperationReport
                    .cardOperationReport("9", mViewEntry.getReportCardData(),
                            "2");
        }
    }

    /**
     * Configures the watermark with the device phone number and a string resource, drawn in a font
     * loaded from the app assets at 8 dp. It uses alpha 20, tiles of 110 by 64 dp, two lines and
     * centred alignment.
     */
    private void showWaterMark() {
        String phoneNum = SimFactoryManager.getInstance().getPhoneNumber();
        String watermarkInfo = context.getString(R.string.fs_dialog_card_reference3);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/HONORSansVF.ttf");
        int textSize = DimenUtils.dp2px(context, 8);
        int textColor = context.getColor(R.color.magic_primary);
        int waterMarkAlpha = 20;
        int waterMarkWidth = DimenUtils.dp2px(context, 110);
        int waterMarkHeight = DimenUtils.dp2px(context, 64);
        int lineCount = 2;
        Paint.Align align = Paint.Align.CENTER;
        WaterMarkParams waterMarkParams = new WaterMarkParams(phoneNum, watermarkInfo, 10, typeface, textSize,
                textColor,
                waterMarkAlpha, waterMarkWidth, waterMarkHeight, lineCount, align);
        waterMarkView.setWaterMarkParams(waterMarkParams);
    }

    /**
     * Sends the action type and its value to the platform SDK as a CardOperationResponse; this
     * file uses it for "finish" on completion and "copy" after a copy.
     */
    public void notifyUiManipulation(String action, String clickValue) {
        MvLog.debug(tag, "notifyUiManipulation actionType:" + action + ",clickValue:" + clickValue);
        CardOperationResponse response = new CardOperationResponse(
                "DialogCard", "dialog");
        response.addPayloadProperty("entryClickValue", clickValue);
        response.addPayloadProperty("actionType", action);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * Freezes the answer at what is currently shown. It clears pending ticks, schedules the bottom
     * bar update at 50 ms and the exit at 100 ms, and marks state 2. It then writes the shown text
     * back as the card's body, so a later bind displays only that. Disabled entries are ignored.
     */
    public void stopGeneratingText() {
        MvLog.debug(tag, "stopGeneratingText");
        if (mViewEntry == null || !mViewEntry.isEnabled()) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages();
            handler.sendMessageDelayed(EXIT_SHOW_TEXT, STOP_EXIT_ANIMATION_DELAY_TIME);
            handler.sendMessageDelayed(SHOW_BOTTOM_LAYOUT, SHOW_BOTTOM_LAYOUT_DELAY_TIME);
            mViewEntry.getExtraData().putInt("extra_key_dialog_synthesis_state",
                    2);
            synthesisView.setState(2);
            // Provisionally stores the full body length; the value is overwritten below with the
            // shown length whenever text is non-null.
            mViewEntry.getExtraData().putInt("extra_key_dialog_has_shown_index",
                    localValue == null ? 0 : localValue.length());
            setReferenceContent();
            CharSequence shownText = text;
            if (shownText != null) {
                this.index = shownText.length();
                SpecificEventReport.setOutput(shownText.toString());
                SpecificEventReport.reportRobotContent();
                // If nothing has appeared yet but the body has content, the first step of the body
                // is shown so the frozen card is not empty. Example: empty text over "Hi there"
                // with a step of 1 stores "H" and index 1.
                int length = UnicodeUtils.findCharLength(localValue, 0);
                if (StringUtils.isEmpty(shownText) && length > 0) {
                    MvLog.debug(tag, "shown text is empty");
                    shownText = localValue.substring(0, length);
                    index = length;
                }
                setShownContentData(shownText.toString().trim());
                mViewEntry.getExtraData().putInt("extra_key_dialog_has_shown_index", index);
            }
        }
    }

    /**
     * Store the shown content as the card's text value
     *
     * @param shownContent shownContent
     */
    private void setShownContentData(String shownContent) {
        if (mViewEntry == null) {
            return;
        }
        UiConversationCard card = mViewEntry.getCard();
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        // The title is reapplied from the current attributes whenever the shown content is stored.
        setTitle(attrs.getCardTitle(), attrs.getCardTitleImg());
        UiConversationCard.TemplateData data = card.getTemplateData();
        Map<String, String> fields = attrs.getParamsFields();
        if (fields != null) {
            String textFieldKey = fields.get("textView1");
            // Overwrites the body value under the key mapped to "textView1", so localValue in the
            // next bind is the truncated answer.
            data.setKeyValue(textFieldKey, shownContent);
        }
    }

    @Override
    public void onHolderDetachedFromWindow() {
        super.onHolderDetachedFromWindow();
        MvLog.debug(tag, "onHolderDetachedFromWindow");
        hasStartBind = false;
        handler.removeCallbacksAndMessages();
        if (animator != null) {
            animator.cancelAnim();
        }
        if (synthesisView != null) {
            synthesisView.removeCallbacks(synthesisRunnable);
        }
    }

    @Override
    public void onHolderAttachedToWindow() {
        super.onHolderAttachedToWindow();
        MvLog.debug(tag, "onHolderAttachedToWindow hasStartBind = %s, mViewEntry isnull ? %s", hasStartBind,
                mViewEntry == null);
        if (!hasStartBind && mViewEntry != null) {
            bindEntry(mViewEntry);
        }
    }

    @Override
    public TextView getSelectedTextView() {
        return textViewWrapper.getSelectedTextView();
    }

    /**
     * Rebuilds the source row from the card. The row is hidden first, so any early return on
     * missing data leaves it hidden. A logo URL starts a Glide load whose listener can show the
     * row later. A source label on an enabled entry shows the text and widens the card to
     * MATCH_PARENT (-1); otherwise the card goes back to WRAP_CONTENT (-2).
     */
    private void setReferenceContent() {
        MvLog.info(tag, "setReferenceText");
        if (referenceContent == null) {
            MvLog.error(tag, "referenceContent is null");
            return;
        } else {
            referenceContent.setVisibility(View.GONE);
        }
        if (mViewEntry == null) {
            MvLog.error(tag, "mViewEntry is null");
            return;
        }
        UiConversationCard card = mViewEntry.getCard();
        if (card == null) {
            MvLog.error(tag, "card is null");
            return;
        }
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData data = card.getTemplateData();
        if (attrs == null || data == null) {
            MvLog.error(tag, "templateAttrs or templateData is null");
            return;
        }
        Map<String, String> fields = attrs.getParamsFields();
        if (fields == null) {
            MvLog.error(tag, "fields is null");
            return;
        }
        String logoUrl = data.getValue("logoUrl");
        String sourceDisplayText = data.getValue(fields.get("textView5"));
        MvLog.debug(tag, "logoUrl: " + logoUrl + ",sourceDisplayText: " + sourceDisplayText);
        if (!StringUtils.isEmpty(logoUrl) && referenceImage != null) {
            Glide.with(context).load(logoUrl).listener(new ImageLoadListener(this, sourceDisplayText)).into(referenceImage);
        }
        if (!StringUtils.isEmpty(sourceDisplayText) && referenceText != null && mViewEntry.isEnabled()) {
            setCardWidth(-1);
            referenceContent.setVisibility(View.VISIBLE);
            referenceText.setVisibility(View.VISIBLE);
            referenceText.setText(sourceDisplayText);
        } else {
            referenceContent.setVisibility(View.GONE);
            referenceText.setVisibility(View.GONE);
            setCardWidth(-2);
        }
    }

    /**
     * Also called from the markdown view's width callback set up in initView, so both paths write
     * the same layout width field.
     */
    private void setCardWidth(int width) {
        ViewGroup.LayoutParams layoutParams = textLayoutLl.getLayoutParams();
        layoutParams.width = width;
        textLayoutLl.setLayoutParams(layoutParams);
    }

    /**
     * Static and holding the holder only weakly, so a pending image request does not keep a
     * recycled holder alive. Once the logo arrives it shows the row and the image, and shows the
     * divider only when a source label exists.
     */
    private static class ImageLoadListener implements RequestListener<Drawable> {
        private final WeakReference<DialogCardViewHolder> mReference;
        private final String sourceDisplayText;
        private final String tag;

        ImageLoadListener(DialogCardViewHolder viewHolder, String sourceDisplayText) {
            mReference = new WeakReference<>(viewHolder);
            this.tag = TAG_TEMP + hashCode();
            this.sourceDisplayText = sourceDisplayText;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                boolean isFirstResource) {
            // Returning false leaves Glide's normal failure handling in place; no view is changed.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                boolean isFirstResource) {
            DialogCardViewHolder viewHolder = mReference.get();
            if (viewHolder == null || resource == null) {
                MvLog.error(tag, "viewHolder or resource is null");
                return false;
            }
            ConstraintLayout referenceContent = viewHolder.referenceContent;
            RoundImageView referenceImage = viewHolder.referenceImage;
            RelativeLayout referenceLine = viewHolder.referenceLine;
            if (referenceContent == null || referenceImage == null || referenceLine == null) {
                MvLog.error(tag, "referenceContent,referenceImage or referenceLine is null");
                return false;
            }
            referenceContent.setVisibility(View.VISIBLE);
            referenceImage.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(sourceDisplayText)) {
                referenceLine.setVisibility(View.VISIBLE);
            }
            // Returning false lets Glide still place the drawable into the target image view.
            return false;
        }
    }

    /**
     * Passes the entry's extra data to the search view and shows it only when "websiteInfo" is
     * non-empty; without an entry or template data nothing changes.
     */
    private void showWebsiteView() {
        if (mViewEntry != null && websiteSearchView != null) {
            getTemplateData(mViewEntry).ifPresent(data -> {
                websiteSearchView.setExtraData(mViewEntry.getExtraData());
                String websiteInfo = data.getValue("websiteInfo");
                if (TextUtils.isEmpty(websiteInfo)) {
                    websiteSearchView.setVisibility(View.GONE);
                } else {
                    websiteSearchView.setSearchData(websiteInfo, mViewEntry);
                    websiteSearchView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
