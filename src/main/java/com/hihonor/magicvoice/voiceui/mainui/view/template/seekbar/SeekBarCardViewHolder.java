/*
 * Binds the seek bar card: a label, a title, a seek bar and up to two icons, all filled from the
 * card's template data. The template attrs supply a field mapping from fixed slot names such as
 * textView1, minProgress or img1 to the keys that are read from the template data. Tapping the
 * card or releasing the seek bar sends a CardOperationResponse through PlatformAppMgr.SDK. After a
 * drag, the final progress is saved in the entry's property map, and the next bind of that entry
 * puts it back in place of the template's curProgress.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.seekbar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.CardOperationResponse;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.InnerSeekBar;
import com.hihonor.magicvoice.voiceui.util.ToastUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class SeekBarCardViewHolder extends BaseViewHolder {
    private static final String TAG = "SeekBarCardViewHolder";

    private HwImageView startIcon;

    private HwImageView endIcon;

    private HwTextView textView1;

    private InnerSeekBar seekBar;

    /**
     * This is the card's tappable area. Its click listener is replaced on every bind, so it refers
     * to the entry from the latest bind.
     */
    private View cardView;

    SeekBarCardViewHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        startIcon = mItemView.findViewById(R.id.startIcon);
        endIcon = mItemView.findViewById(R.id.endIcon);
        textView1 = mItemView.findViewById(R.id.textView1);
        seekBar = mItemView.findViewById(R.id.seekbar);
        cardView = mItemView.findViewById(R.id.seekbar_card);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        // checkCardInvalid is inherited. When it reports the entry invalid, nothing is rebound and
        // the views keep their earlier state.
        if (checkCardInvalid(entry)) {
            return;
        }
        if (!entry.isEnabled()) {
            textView1.setTextColor(context.getColor(R.color.magic_color_tertiary));
        } else {
            textView1.setTextColor(context.getColor(R.color.magic_color_text_primary));
        }
        UiConversationCard seekbarCard = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = seekbarCard.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        UiConversationCard.TemplateData templateData = seekbarCard.getTemplateData();
        Map<String, String> mapping = templateAttrs.getFields();
        // The lookup has two steps: the mapping turns the slot name into a data key, e.g. fields
        // {textView1 -> label} reads the template data's label value.
        textView1.setText(templateData.getValue(mapping.get("textView1")));
        cardView.setOnClickListener(view -> {
            // The enabled flag is read at click time, so a disabled entry shows a toast instead of
            // submitting anything.
            if (!entry.isEnabled()) {
                MvLog.debug(TAG, "click entry which is disable");
                ToastUtil.showCustomKeyguardToast("当前卡片已失效", 2000);
                return;
            }
            // The report type must be set before the submit so the operation is counted under this
            // entry's card type.
            MvLog.debug(TAG, "click img and notifyUiManipulation");
            // 用户进行点击操作时，为上报提供依据
            CommonOperationReport.setReportCardType(entry.getReportCardType());
            notifyUiManipulation(templateAttrs.getCardTitleId(), templateAttrs.getCardTitle());
        });

        setSeekBar(entry, templateData, templateAttrs);

        setIcon(templateData, templateAttrs);
    }

    /**
     * Order matters here. The listener is attached before any setProgress, so its minimum floor
     * also applies to the initial value. setMax runs before setProgress, so a value above the seek
     * bar's previous max is not cut down to it.
     */
    private void setSeekBar(ViewEntry entry, UiConversationCard.TemplateData templateData,
        UiConversationCard.TemplateAttrs templateAttrs) {
        Map<String, String> mapping = templateAttrs.getFields();
        try {
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(seekBar,
                    Integer.parseInt(templateData.getValue(mapping.get("minProgress"))),
                    templateAttrs.getCardTitleId(), entry));
            seekBar.setMax(Integer.parseInt(templateData.getValue(mapping.get("maxProgress"))));
            seekBar.setProgress(Integer.parseInt(templateData.getValue(mapping.get("curProgress"))));
            // A progress stored by an earlier drag replaces curProgress. If the map exists but has
            // no progress key, parseInt(null) throws NumberFormatException and lands in the catch
            // below.
            if (entry.getEntryPropertyMap() != null) {
                Map<String, String> entryPropertyMap = entry.getEntryPropertyMap();
                seekBar.setProgress(Integer.parseInt(entryPropertyMap.get("progress")));
            }
        } catch (NumberFormatException e) {
            // Any failed parse skips the remaining steps. For example, a bad minProgress means no
            // new listener is attached and the previous max and progress stay.
            MvLog.error(TAG, "seekBar NumberFormatException");
        }
        // This runs whatever the parse outcome, so a disabled entry gets a seek bar that is
        // neither clickable nor enabled.
        if (entry.isEnabled()) {
            seekBar.setClickable(true);
            seekBar.setEnabled(true);
        } else {
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
        }
    }

    /**
     * Each icon is hidden when no drawable resolves. setImageDrawable(null) also clears any image
     * left from an earlier bind.
     */
    private void setIcon(UiConversationCard.TemplateData templateData, UiConversationCard.TemplateAttrs templateAttrs) {
        final Map<String, String> attrs = templateAttrs.getFields();
        Drawable leftIcon = getIcon(templateData.getValue(attrs.get("img1"))).orElse(null);
        Drawable rightIcon = getIcon(templateData.getValue(attrs.get("img2"))).orElse(null);

        if (leftIcon == null) {
            startIcon.setVisibility(View.GONE);
        } else {
            startIcon.setVisibility(View.VISIBLE);
        }
        startIcon.setImageDrawable(leftIcon);

        if (rightIcon == null) {
            endIcon.setVisibility(View.GONE);
        } else {
            endIcon.setVisibility(View.VISIBLE);
        }
        endIcon.setImageDrawable(rightIcon);
    }

    /**
     * Treats imgUrl as a drawable resource name inside the com.android.settings package, not as a
     * URL, and tints the drawable with the theme's colorPrimary. It returns empty for an empty
     * name or when that package is not found.
     */
    private Optional<Drawable> getIcon(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return Optional.empty();
        }
        final PackageManager packageManager = IAssistantConfig.getInstance().getAppContext().getPackageManager();

        Resources resources;
        try {
            // 获取设置的资源
            resources = packageManager.getResourcesForApplication("com.android.settings");
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "PackageManager.NameNotFoundException");
            return Optional.empty();
        }

        if (resources != null) {
            // getIdentifier returns 0 for an unknown name. getDrawable(0) then throws
            // NotFoundException, which is caught below and yields empty.
            final int imgId = resources.getIdentifier(imgUrl, "drawable", "com.android.settings");
            // 系统主题资源
            ContextThemeWrapper context =
                new ContextThemeWrapper(IAssistantConfig.getInstance().getAppContext(), 33947656);
            // mutate() gives this drawable its own state, so the colour filter does not carry over
            // to other drawables loaded from the same resource.
            try {
                // 获取当前使用的资源，而不是设置的资源
                Drawable drawable = resources.getDrawable(imgId, context.getTheme()).mutate();
                if (drawable != null) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
                    // SRC_IN keeps the icon's alpha shape and paints it in the resolved primary
                    // colour.
                    drawable.setColorFilter(context.getResources().getColor(typedValue.resourceId, context.getTheme()),
                        PorterDuff.Mode.SRC_IN);
                    return Optional.of(drawable);
                }
            } catch (Resources.NotFoundException e) {
                MvLog.error(TAG, "NotFoundException");
            }
        }
        return Optional.empty();
    }

    private void notifyUiManipulation(String id, String content) {
        CardOperationResponse response = new CardOperationResponse(SeekBarCardTemplateCreator.CARD_TEMPLATE_NAME, id);
        response.addPayloadProperty("clickResult", content);

        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * The listener is static, so it holds no reference to the view holder. It keeps only the
     * minimum, title id and entry from the bind that created it.
     */
    private static class SeekBarChangeListener implements HwSeekBar.OnSeekBarChangeListener {
        private int minProgress;

        private HwSeekBar mSeekBar;

        private String titleId;

        private ViewEntry viewEntry;

        SeekBarChangeListener(HwSeekBar seekBar, int minProgress, String titleId, ViewEntry viewEntry) {
            mSeekBar = seekBar;
            this.minProgress = minProgress;
            this.titleId = titleId;
            this.viewEntry = viewEntry;
        }

        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            // Enforces a floor that the seek bar itself does not have: with minProgress 10,
            // dragging to 3 snaps back to 10. The setProgress call enters this method again with
            // 10, which passes the check, so it does not loop.
            if (progress < minProgress) {
                mSeekBar.setProgress(minProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            if (seekBar == null) {
                return;
            }
            int curProgress = seekBar.getProgress();
            MvLog.debug(TAG, "onStopTrackingTouch " + curProgress);
            // 用户进行点击操作时，为上报提供依据
            CommonOperationReport.setReportCardType(viewEntry.getReportCardType());
            CardOperationResponse response =
                new CardOperationResponse(SeekBarCardTemplateCreator.CARD_TEMPLATE_NAME, titleId);
            // clickResult is the literal seekbar here, which sets a drag apart from a card tap,
            // whose clickResult is the card title.
            response.addPayloadProperty("clickResult", "seekbar");
            response.addPayloadProperty("curProgress", String.valueOf(curProgress));

            PlatformAppMgr.SDK.submitIntentionAction(response);

            // 存储卡片被操作后的实时属性
            Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
            // The map is created on first use and attached to the entry, so the value lasts as
            // long as the entry does and setSeekBar reads it back on the next bind.
            if (entryPropertyMap == null) {
                entryPropertyMap = new HashMap<>();
                viewEntry.setEntryPropertyMap(entryPropertyMap);
            }
            entryPropertyMap.put("progress", String.valueOf(curProgress));
        }
    }
}
