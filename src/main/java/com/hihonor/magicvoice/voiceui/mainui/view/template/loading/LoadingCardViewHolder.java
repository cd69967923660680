/*
 * Shows a loading card: an AnimationDrawable on the image, a GradientColorAnimator on the
 * container, and text revealed one character at a time. bindEntry accepts a LoadingViewEntry that
 * has loading info and calls startAll, which starts both animations and passes the text to
 * showLoadingText. For the last unfinished entry, a posted runnable sends LOADING_SHOW_TEXT to a
 * main handler whose callback runs tryShowLoading. Each step reveals and fades in one more
 * character, saves the index in the entry's extra data and reschedules itself until the text is
 * complete. Detaching cancels all of it; reattaching rebinds the kept entry.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ConversationViewInterface;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.fragment.content.AsrForegroundSpan;
import com.hihonor.magicvoice.voiceui.mainui.view.GradientColorAnimator;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.AnimatorConstants;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class LoadingCardViewHolder extends BaseViewHolder {
    private static final int LOADING_SHOW_TEXT = 0;
    private static final int END_ALPHA = 255;
    /**
     * Used both as the delay between revealed characters and as the length of each character's
     * fade, so one character appears every 40 ms.
     */
    private static final long DURATION = 40L;
    private static final String TAG = "LoadingCardViewHolder";
    private final GradientColorAnimator animator;
    private final EnhanceHandler handler;
    private LinearLayout linearLayout;
    private HwTextView loadingText;
    private HwImageView loadingImage;
    private String loadingContent;
    /**
     * Number of leading characters of loadingValue to show on the next typing step; starts at 1
     * and is restored from the entry's extra data on bind.
     */
    private int loadingIndex = 1;
    private ObjectAnimator objectAnimator;
    private boolean hasStartBind;
    /**
     * Kept after binding so that onHolderAttachedToWindow can bind the same entry again.
     */
    private LoadingViewEntry mViewEntry;
    private ConversationViewInterface conversationViewInterface;
    private volatile String loadingValue = "";
    private final String tag = TAG + "_" + hashCode();
    /**
     * Construct
     *
     * @param itemView view
     * @param context context
     * @param conversationViewInterface ui interface
     */
    public LoadingCardViewHolder(View itemView, Context context,
        ConversationViewInterface conversationViewInterface) {
        super(itemView, context);
        this.conversationViewInterface = conversationViewInterface;
        this.linearLayout = itemView.findViewById(R.id.loading_ll);
        this.loadingText = itemView.findViewById(R.id.loaing_text);
        this.loadingImage = itemView.findViewById(R.id.loading_image);
        this.handler = EnhanceHandler.createMainHandler("LoadingHolder", new EnhanceHandler.Callback() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_SHOW_TEXT) {
                    tryShowLoading();
                }
            }
        });
        // Drives the container's background; it gets its corner radii, colour and padding here,
        // and it is started and cancelled together with the other animations.
        animator = new GradientColorAnimator(linearLayout);
        float radius = context.getResources().getDimension(R.dimen.magic_corner_radius_large);
        animator.setRadius(0, radius, radius, radius);
        animator.setColor(context.getColor(R.color.float_card_bg_color));
        animator.viewAddPadding();
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        MvLog.debug(tag, "bindEntry");
        // A null or non-loading entry keeps the previously bound entry, so the reattach path,
        // which passes mViewEntry back in, still finds it.
        if (viewEntry instanceof LoadingViewEntry) {
            mViewEntry = (LoadingViewEntry) viewEntry;
        }
        if (mViewEntry != null && mViewEntry.getLoadingInfo() != null) {
            // Set only when there is loading info to show; if it stays false, the next attach
            // tries to bind again.
            hasStartBind = true;
            startAll(viewEntry);
            if (mViewEntry.getLoadingInfo() != null && mViewEntry.getLoadingInfo().isScrollBottom()
                && conversationViewInterface != null) {
                conversationViewInterface.refreshFooter(true);
            }
        }
    }

    private void startAll(ViewEntry viewEntry) {
        MvLog.debug(tag, "startAll");
        startLoading(loadingImage);
        animator.start();
        if (viewEntry != null) {
            showLoadingText(viewEntry, mViewEntry.getLoadingInfo().getText());
        }
    }

    private void showLoadingText(ViewEntry viewEntry, String text) {
        // With no text, only the image visibility is applied, the text is cleared and the image
        // loses its left gap; no typing is scheduled.
        if (StringUtils.isEmpty(text)) {
            loadingImage.setVisibility(mViewEntry.getLoadingInfo().isShowImage() ? View.VISIBLE : View.GONE);
            loadingText.setText("");
            setMargin(loadingImage, 0);
            return;
        }
        loadingValue = text;
        setMargin(loadingImage, context.getResources()
            .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small));
        int loadingIndex = viewEntry.getExtraData().getInt("extra_key_loading_has_shown_index", 1);
        // A saved index above 1 means earlier steps already ran; it is capped to the text length.
        // For example, a saved 5 with text "abc" shows "abc" at once.
        if (loadingIndex > 1) {
            loadingIndex = Math.min(loadingIndex, loadingValue.length());
            loadingContent = loadingValue.substring(0, loadingIndex);
            loadingText.setText(loadingContent);
        }
        this.loadingIndex = loadingIndex;

        // Only the last unfinished entry types out character by character; any other entry shows
        // the full text immediately. Pending steps are removed first so that a rebind does not run
        // two loops.
        if (viewEntry.isLastItem() && !viewEntry.isLoadingFinish()) {
            handler.removeMessages(LOADING_SHOW_TEXT);
            MvLog.debug(tag, "loadingValue: " + loadingValue);
            loadingText.post(runnable);
        } else {
            MvLog.debug(tag, "bindEntry, is lastItem or finish show immediately");
            loadingContent = loadingValue;
            loadingText.setText(loadingValue);
        }
    }

    private final EnhanceRunnable runnable = new EnhanceRunnable("loadingTextPost") {
        @Override
        public void doRun() {
            handler.sendMessage(LOADING_SHOW_TEXT);
        }
    };

    private void tryShowLoading() {
        if (StringUtils.isEmpty(loadingValue) || loadingValue.length() <= 0) {
            return;
        }
        int loadingValueLen = loadingValue.length();
        // Trace for "abc" starting at index 1: shows "a", the index becomes 2 and a step is
        // scheduled 40 ms later; then "ab" and index 3; then "abc", whose length is no longer
        // below 3, so the loop ends.
        if (loadingIndex <= loadingValueLen) {
            String autoContent = loadingValue.substring(0, loadingIndex);
            startAsrAnimator(loadingText, loadingContent == null ? "" : loadingContent, autoContent);
            loadingContent = autoContent;
        }
        if (!StringUtils.isEmpty(loadingContent) && loadingContent.length() < loadingValueLen
            && loadingIndex < loadingValueLen) {
            loadingIndex++;
            // Saving the index in the entry's extra data lets a later bind resume from the same
            // character instead of starting over.
            mViewEntry.getExtraData().putInt("extra_key_loading_has_shown_index", loadingIndex);
            handler.sendMessageDelayed(LOADING_SHOW_TEXT, DURATION);
            return;
        }
        // Reached once the whole text is shown: applies the image visibility, marks the entry
        // finished so that later binds show the text at once, and drops any queued step.
        loadingImage.setVisibility(mViewEntry.getLoadingInfo().isShowImage() ? View.VISIBLE : View.GONE);
        mViewEntry.setLoadingFinish(true);
        handler.removeMessages(LOADING_SHOW_TEXT);
    }

    private void startAsrAnimator(HwTextView textView, String preText, String curText) {
        // end is where the fading span begins: the length of the text already shown, or 1 when
        // nothing was shown, so the first character appears without a fade.
        int start = 0;
        int end = 1;
        int curTextLength = curText.length();
        if (!TextUtils.isEmpty(preText)) {
            end = preText.length();
        }
        // Nothing new to fade, for example a one-character curText with no previous text, so the
        // text is set plainly.
        if (end >= curTextLength) {
            textView.setVisibility(View.VISIBLE);
            textView.postInvalidate();
            textView.setText(curText);
            return;
        }
        SpannableString spannableStr = new SpannableString(curText);
        AsrForegroundSpan span = new AsrForegroundSpan();
        // Only the new tail fades. For preText "ab" and curText "abc" the span covers index 2 to
        // 3, and its alpha runs from 0 to 255 over DURATION.
        spannableStr.setSpan(span, end, curTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setVisibility(View.VISIBLE);
        textView.postInvalidate();
        textView.setText(spannableStr);
        objectAnimator = ObjectAnimator.ofInt(span, "alpha", start, END_ALPHA);
        objectAnimator.addUpdateListener(animation -> {
            textView.postInvalidate();
        });
        objectAnimator.setDuration(DURATION);
        objectAnimator.setInterpolator(AnimatorConstants.SHARP_CURVE);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
    }

    private void setMargin(View view, int leftMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams loadingTextParams = (LinearLayout.LayoutParams) params;
        loadingTextParams.leftMargin = leftMargin;
    }

    private void startLoading(HwImageView imageView) {
        Drawable drawable = imageView.getBackground();
        // The loading image animates through its background, which must be an AnimationDrawable; a
        // drawable that is already running is left alone.
        if (!(drawable instanceof AnimationDrawable)) {
            MvLog.warn(tag, "background is not animation");
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animationDrawable.isRunning()) {
            MvLog.warn(tag, "animation is already running");
            return;
        }
        animationDrawable.start();
    }

    private void stopLoading(HwImageView imageView) {
        Drawable drawable = imageView.getBackground();
        if (!(drawable instanceof AnimationDrawable)) {
            MvLog.warn(tag, "background is not animation");
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (!animationDrawable.isRunning()) {
            MvLog.warn(tag, "animation not yet running");
            return;
        }
        animationDrawable.stop();
    }

    @Override
    public void onHolderDetachedFromWindow() {
        super.onHolderDetachedFromWindow();
        MvLog.debug(tag, "onHolderDetachedFromWindow");
        // Cleared so that the next attach binds the kept entry again and restarts the animations.
        hasStartBind = false;
        cancelAll();
        // Also drops queued handler work, so no typing step runs while the holder is detached.
        handler.removeCallbacksAndMessages();
    }

    @Override
    public void onHolderAttachedToWindow() {
        super.onHolderAttachedToWindow();
        MvLog.debug(tag, "onHolderAttachedToWindow hasStartBind = %s", hasStartBind);
        if (!hasStartBind) {
            bindEntry(mViewEntry);
        }
    }

    private void cancelAll() {
        MvLog.debug(tag, "cancelAll");
        stopLoading(loadingImage);
        animator.cancelAnim();
        if (loadingText != null) {
            loadingText.removeCallbacks(runnable);
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
}
