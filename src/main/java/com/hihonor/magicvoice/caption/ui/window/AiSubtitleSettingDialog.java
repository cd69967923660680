/*
 * Shows a caption settings dialog as an overlay window and applies the user's choices to stored
 * caption settings. One AlertDialog holds a FrameLayout whose child is swapped between the top
 * menu and sub-pages for language, text size and transparency, and each swap rewires the dialog's
 * two buttons through setButtonListener. Edits go into tmpParams, a copy of oldParams;
 * updateSetting and updateLanguageSourceSetting write only the fields that differ, notify
 * CaptionStatusObserver and, for language changes, bind CaptionService to push a re-init event.
 * Save and clean close this dialog, open their own dialogs and act on the FloatWindowOverlay's
 * text. show must run first, because every other path reads the views, buttons and params it
 * creates.
 */
package com.hihonor.magicvoice.caption.ui.window;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.ICaptionService;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.ui.bean.AiSubtitleSettingParams;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowOverlay;
import com.hihonor.magicvoice.caption.ui.view.TitleEditDialog;
import com.hihonor.magicvoice.ui.dialog.AlertDialogBuilder;
import com.hihonor.magicvoice.caption.utils.ActivityUtil;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.NoteSaveUtil;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/**
 * Settings controller for the floating caption window; it is also the click listener for the five
 * top-menu rows.
 */
public class AiSubtitleSettingDialog implements View.OnClickListener {
    private static final String TAG = "AiSubtitleSettingDialog";
    private static final String PERCENT_SIGN = "%";
    /**
     * Assigned only when the one-shot service binding connects, then used once to send the re-init
     * event.
     */
    private ICaptionService captionService;
    /**
     * Parent context wrapped with a dialog style resolved by name; builders and the top menu
     * inflate with it.
     */
    private ContextThemeWrapper themeContext;
    /**
     * Context passed to the latest show call; it is used for preference reads and writes that take
     * a context, and for binding the service.
     */
    private Context context;
    /**
     * Application context from IAssistantConfig, used for toasts, some sub-page inflation and the
     * bilingual flag.
     */
    private Context mContext;
    /**
     * Captured at the end of show so onConfigurationChanged can tell whether the night mode has
     * flipped since then.
     */
    private boolean isCurrentNightMode;
    private ServiceConnection serviceConnection;
    /**
     * The only view handed to the builder; pages are exchanged by removing its children and adding
     * a new one.
     */
    private FrameLayout parentContainerLayout;
    /**
     * Null until the first show finishes; the listeners and button helpers assume it is set.
     */
    private AlertDialog dialogContainer;
    private HnTextView tvLanguageChoice;
    private HnTextView tvTextSizeChoice;
    private HnTextView tvTransparencyChoice;
    private HnTextView tvTransparencyTitle;
    private HnTextView tvTransparencyTips;
    private HnTextView tvLanguage;
    private LinearLayout zhLinearLayout;
    private LinearLayout enLinearLayout;
    private LinearLayout koLinearLayout;
    private LinearLayout jaLinearLayout;
    private LinearLayout bilingualLinearLayout;
    private HwRadioButton zhHRB;
    private HwRadioButton enHRB;
    private HwRadioButton korHRB;
    private HwRadioButton jaHRB;
    private HwRadioButton bilingualHRB;
    private TextView textTransparencyValue;
    private TextView textSizeTips;
    private Button transparencyChoiceBt;
    private View llSourceLanguage;
    private View llTextSize;
    private View llTransparency;
    private View llSave;
    private View llClean;
    /**
     * Kept so backTopMenu can put the top menu back after a sub-page has replaced it.
     */
    private View topMenuView;
    private View.OnClickListener negativeListener;
    private View.OnClickListener topMenuPositiveListener;
    private View.OnClickListener cleanPositiveListener;
    private View.OnClickListener textSizePositiveListener;
    private View.OnClickListener transparencyPositiveListener;
    /**
     * Snapshot of the settings as last saved; it is the baseline the update methods diff against.
     */
    private AiSubtitleSettingParams oldParams;
    /**
     * Working copy edited by the sub-pages; it reaches storage only through the update methods or
     * the transparency listener.
     */
    private AiSubtitleSettingParams tmpParams;
    /**
     * True while a sub-page or the save or clean dialog is open; the Cancel paths check it to
     * return to the top menu instead of closing.
     */
    private boolean isInSecondMenu;
    private FloatWindowOverlay mFloatWindowOverlay;

    public AiSubtitleSettingDialog(FloatWindowOverlay floatWindowOverlay) {
        // The application context is taken here, so toasts and app-context inflation work before
        // show has ever been called.
        this.mContext = IAssistantConfig.getInstance().getAppContext();
        this.mFloatWindowOverlay = floatWindowOverlay;
    }

    /**
     * Display the subtitle setting dialog
     *
     * @param parentContext context
     */
    public void show(Context parentContext) {
        if (parentContext == null) {
            MvLog.warn(TAG, "show parentContext null");
            return;
        }
        // Prevents a second dialog from stacking on one that is already showing; a dismissed
        // dialog is simply rebuilt.
        if (dialogContainer != null && dialogContainer.isShowing()) {
            MvLog.warn(TAG, "show parentContext dialogContainer null");
            return;
        }
        this.context = parentContext;
        // getIdentifier returns 0 when the style name does not resolve in this context's
        // resources.
        int id = context.getResources().getIdentifier(
                "androidhnext:style/Theme.Magic.Dark.Emphasize.Dialog.Alert",
                null, null);
        themeContext = new ContextThemeWrapper(context, id);
        // Match-parent width with wrap-content height lets each page decide the dialog's height.
        parentContainerLayout = new FrameLayout(themeContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        parentContainerLayout.setLayoutParams(lp);

        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        builder.setTitle(R.string.setting_dialog_title);
        // Set up the buttons
        builder.setPositiveButton(context.getResources().getString(R.string.alert_dialog_confirm),
                (dialog, which) -> {
                    if (dialog != null) {
                        updateSetting();
                        dialog.dismiss();
                    }
                });
        // A null listener leaves the standard behaviour, which dismisses the dialog.
        builder.setNegativeButton(context.getResources().getString(R.string.alert_dialog_cancel), null);
        final View settingsView = getSettingViews(themeContext);
        parentContainerLayout.addView(settingsView);
        builder.setView(parentContainerLayout);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // The window type must be set before show so the dialog can appear above other apps even
        // when context is not an activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // The dialog's buttons are created while it is shown, so the steps below that touch them
        // must come after this call.
        dialog.show();
        initButtonListener();
        // initView must run before checkLineHeight and initData2View, which use the row and text
        // views it looks up.
        initView(settingsView);
        checkLineHeight();
        initData();
        initData2View();
        // The listeners read dialogContainer only when clicked, which happens after this
        // assignment.
        dialogContainer = dialog;
        topMenuView = settingsView;

        isCurrentNightMode = ActivityUtil.isNightMode(context);

    }

    /**
     * Builds the button handlers that the sub-pages install in place of the builder's defaults.
     */
    private void initButtonListener() {
        // Cancel on a sub-page returns to the top menu without saving. tmpParams keeps the edit in
        // memory, but the next show reloads it through initData.
        negativeListener = view -> {
            if (isInSecondMenu) {
                backTopMenu();
                return;
            }
            if (dialogContainer != null) {
                dialogContainer.dismiss();
            }
        };
        // Installed on the top menu and on both language pages, where the positive button is
        // hidden and choices take effect on tap.
        topMenuPositiveListener = view -> {
            updateSetting();
            backTopMenu();
            if (dialogContainer != null) {
                dialogContainer.dismiss();
            }
        };
        cleanPositiveListener = view -> {
            clearAllText();
            showToast(ResUtils.getString(R.string.haved_clean));
            if (dialogContainer != null) {
                dialogContainer.dismiss();
            }
        };
        // The seekbar is looked up through the dialog, so this works only while the text size page
        // is the container's child; a missing bar makes the tap do nothing.
        textSizePositiveListener = view -> {
            SeekBar seekBar = dialogContainer.findViewById(R.id.dialog_seekbar_dark);
            if (seekBar != null) {
                int progress = seekBar.getProgress();
                // Only the working copy changes here; the new size is saved later when the
                // top-menu confirm runs updateSetting.
                tmpParams.setTextSizeIndex(progress);
                backTopMenu();
            }
        };
        // Unlike text size, a transparency choice is written at once. oldParams is refreshed for
        // transparency only, so a later top-level confirm does not write it again.
        transparencyPositiveListener = view -> {
            HwSeekBar seekBar = dialogContainer.findViewById(R.id.transparency_seekbar_dark);
            if (seekBar != null) {
                int progress = seekBar.getProgress();
                tmpParams.setTransparencyValue(progress);
                backTopMenu();
                tvTransparencyChoice.setText(tmpParams.getTransparencyValue() + PERCENT_SIGN);
                // The stored value is written only when it differs from the baseline, so
                // confirming an unchanged slider sends no change notice.
                if (oldParams.getTransparencyValue() != progress) {
                    CaptionKeyUtils.setInt(context, "transparencyIdx", progress);
                    CaptionStatusObserver.getInstance().notifySettingChange(4);
                    oldParams.setTransparencyValue(progress);
                }
            }
        };

    }

    /**
     * Uses the application context so the toast still shows after the settings dialog has been
     * dismissed.
     */
    private void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismisses the dialog if it is showing.
     */
    public void dismiss() {
        // Safe to call when show never ran, because a null or hidden dialog is skipped.
        if (dialogContainer != null && dialogContainer.isShowing()) {
            dialogContainer.dismiss();
        }
    }

    /**
     * Dismisses the dialog when the night mode changed, otherwise updates the line heights.
     */
    public void onConfigurationChanged() {
        // A theme flip closes the dialog instead of restyling it; the next show builds it again
        // with the new theme.
        if (ActivityUtil.isNightMode(context) != isCurrentNightMode) {
            dismiss();
            return;
        }
        if (dialogContainer == null) {
            MvLog.warn(TAG, "onConfigurationChanged dialog null");
            return;
        }
        if (!dialogContainer.isShowing()) {
            MvLog.warn(TAG, "onConfigurationChanged dialog not show");
            return;
        }
        // Other configuration changes keep the dialog open and only re-apply the fixed row height.
        checkLineHeight();
    }

    private void checkLineHeight() {
        // The height comes from app resources rather than the themed context, so it follows the
        // current configuration's density.
        int lineHeight = IAssistantConfig.getInstance()
            .getAppContext()
            .getResources()
            .getDimensionPixelOffset(R.dimen.line_height_48dp);
        updateAllLineHeight(lineHeight);
    }

    /**
     * Only these four rows are resized; the transparency row keeps the height it got from its
     * layout.
     */
    private void updateAllLineHeight(int height) {
        updateLineHeight(llSourceLanguage, height);
        updateLineHeight(llTextSize, height);
        updateLineHeight(llSave, height);
        updateLineHeight(llClean, height);
    }

    /**
     * Changes the view's existing LayoutParams and sets them back so a new layout pass runs; v
     * must already have params from inflation.
     */
    private void updateLineHeight(View v, int lineHeight) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = lineHeight;
        v.setLayoutParams(lp);
    }

    private void initView(View view) {
        tvLanguage = view.findViewById(R.id.tv_language);
        // The preference defaults to 1 when unset, and mode 1 selects the source-language title.
        int voiceSourceIdx = CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1);
        if (voiceSourceIdx == 1) {
            tvLanguage.setText(R.string.setting_title_source_language);
        } else {
            tvLanguage.setText(R.string.setting_title_dialog_language);
        }
        tvLanguageChoice = view.findViewById(R.id.tv_language_choice);
        tvTextSizeChoice = view.findViewById(R.id.tv_text_size_choice);
        tvTransparencyChoice = view.findViewById(R.id.tv_transparency_choice);
        tvTransparencyTitle = view.findViewById(R.id.tv_transparency);
        tvTransparencyTips = view.findViewById(R.id.tv_transparency_tips);

        llSourceLanguage = view.findViewById(R.id.ll_language);
        llTextSize = view.findViewById(R.id.ll_text_size);
        llTransparency = view.findViewById(R.id.ll_transparency);
        llSave = view.findViewById(R.id.ll_save);
        llClean = view.findViewById(R.id.ll_clean);

        llSourceLanguage.setOnClickListener(this);
        llTextSize.setOnClickListener(this);
        llTransparency.setOnClickListener(this);
        llSave.setOnClickListener(this);
        llClean.setOnClickListener(this);
    }

    private void initData() {
        // A copy keeps edits out of the baseline until an update method compares the two and
        // writes the differences.
        oldParams = CaptionSettingUtil.getCurrentSettingParams();
        tmpParams = oldParams.copy();
    }

    // Fill the top menu with the current settings
    private void initData2View() {
        // Unlike refreshData2View, this first fill reads the transparency text from storage rather
        // than from tmpParams.
        MvLog.info(TAG, "initData2View " + tmpParams.toString());
        tvTextSizeChoice.setText(CaptionSettingUtil.getTextSizeChoiceDesc(tmpParams.getTextSizeIndex()));
        // When the voice source index is 1 the transparency row is disabled and greyed, so its
        // click handler cannot open the slider.
        if (tmpParams.getVoiceSourceIndex() == 1) {
            llTransparency.setEnabled(false);
            tvTransparencyTitle.setTextColor(ResUtils.getColor(R.color.magic_text_disabled_dark));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_text_disabled_dark));
            tvTransparencyChoice.setTextColor(ResUtils.getColor(R.color.magic_text_disabled_dark));
        } else {
            llTransparency.setEnabled(true);
            tvTransparencyTitle.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary_dark));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary_dark));
            tvTransparencyChoice.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary_dark));
        }
        // Falls back to 88 when no transparency has been stored yet.
        tvTransparencyChoice.setText(CaptionKeyUtils.getInt(context,
                "transparencyIdx", 88) + "%");
        if (tmpParams.getVoiceSourceIndex() == 1) {
            // The bilingual check must come first, because bilingual mode stores the dialogue
            // index as -1, which would be an invalid array index.
            if (tmpParams.isBilingual()) {
                tvLanguageChoice.setText(R.string.lang_dialog_show_double_language);
            } else {
                String[] strings = CaptionSettingUtil.getUsingLanguageArray();
                int index = tmpParams.getDialogueLangIndex();
                tvLanguageChoice.setText(strings[index]);
            }
        } else {
            String[] strings = CaptionSettingUtil.getUsingLanguageArrayInSubtitle();
            int index = tmpParams.getLanguageSourceIndex();
            // Example: a language source index of 1 with the translate flag set to 1 shows entry 4
            // of the subtitle language list.
            if (tmpParams.getTranslateToChinese() == 1) {
                // Translate to Chinese, the selection is the second half in the list
                index = index + 3;
            }
            tvLanguageChoice.setText(strings[index]);
        }
    }

    // Refresh the top menu from the edited settings
    private void refreshData2View() {
        // Called after every sub-page edit, so the top menu shows the unsaved working values.
        MvLog.info(TAG, "refreshData2View " + tmpParams.toString());
        tvTextSizeChoice.setText(CaptionSettingUtil.getTextSizeChoiceDesc(tmpParams.getTextSizeIndex()));
        // Shows the working transparency value, which the transparency listener has just updated.
        tvTransparencyChoice.setText(tmpParams.getTransparencyValue() + PERCENT_SIGN);
        if (tmpParams.getVoiceSourceIndex() == 1) {
            llTransparency.setEnabled(false);
            tvTransparencyTitle.setTextColor(ResUtils.getColor(R.color.magic_text_disabled_dark));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_text_disabled_dark));
            tvTransparencyChoice.setTextColor(ResUtils.getColor(R.color.magic_text_disabled_dark));
        } else {
            llTransparency.setEnabled(true);
            tvTransparencyTitle.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary_dark));
            tvTransparencyTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary_dark));
            tvTransparencyChoice.setTextColor(ResUtils.getColor(R.color.magic_color_text_secondary_dark));
        }
        if (tmpParams.getVoiceSourceIndex() == 1) {
            if (tmpParams.isBilingual()) {
                tvLanguageChoice.setText(R.string.lang_dialog_show_double_language);
            } else {
                String[] strings = CaptionSettingUtil.getUsingLanguageArray();
                int index = tmpParams.getDialogueLangIndex();
                tvLanguageChoice.setText(strings[index]);
            }
        } else {
            String[] strings = CaptionSettingUtil.getUsingLanguageArrayInSubtitle();
            int index = tmpParams.getLanguageSourceIndex();
            if (tmpParams.getTranslateToChinese() == 1) {
                // Translate to Chinese, the selection is the second half in the list
                index = index + 3;
            }
            tvLanguageChoice.setText(strings[index]);
        }
    }

    private View getSettingViews(Context context) {
        // Inflated without a parent, so the layout root's own size attributes are dropped; the
        // FrameLayout params set in show apply instead.
        return LayoutInflater.from(context).inflate(R.layout.dialog_ai_subtitle_setting, null, false);
    }

    @Override
    public void onClick(View v) {
        // source of language
        if (v.getId() == R.id.ll_language) {
            // The mode is read again on each click, so a stored change takes effect without
            // reopening the dialog.
            int voiceSourceIdx = CaptionKeyUtils.getInt(context, "transcribing_mode", 1);
            if (voiceSourceIdx == 1) {
                showLanguageChooseDialog();
            } else {
                showLanguageSource();
            }
        }
        // Font size
        if (v.getId() == R.id.ll_text_size) {
            showTextSize();
        }
        // Transparency
        if (v.getId() == R.id.ll_transparency) {
            showTransparencyDialog();
        }
        // Save
        if (v.getId() == R.id.ll_save) {
            showSaveTextDialog();
        }
        // Clean
        if (v.getId() == R.id.ll_clean) {
            showCleanTextDialog();
        }
    }

    // Select Language
    private void showLanguageChooseDialog() {
        MvLog.debug(TAG, "showLanguageChooseDialog");
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);

        // Maps the working params to a list position; translate-to-Chinese entries sit three
        // places further down.
        int index = tmpParams.getLanguageSourceIndex();
        if (tmpParams.getTranslateToChinese() == 1) {
            // Translate to Chinese, the selection is the second half in the list
            index = index + 3;
        }
        String[] languageArray = CaptionSettingUtil.getUsingLanguageArrayInSubtitle();
        builder.setSingleChoiceItems(languageArray, index, (dialog, which) -> {
            // Example: tapping entry 5 stores language source index 2 with the translate flag set
            // to 1; entry 2 stores index 2 with the flag set to 0.
            if (which > 3) {
                tmpParams.setLanguageSourceIndex(which - 3);
                tmpParams.setTranslateToChinese(1);
            } else {
                tmpParams.setLanguageSourceIndex(which);
                tmpParams.setTranslateToChinese(0);
            }
            // The chosen label is stored as soon as it is tapped, without waiting for any confirm.
            CaptionKeyUtils.setString(context, "language", languageArray[which]);
            tmpParams.setLanguageDes(languageArray[which]);
            // The language choice is saved and announced right away, before the top-menu confirm.
            updateLanguageSourceSetting();
            // Reloads both snapshots after saving, so tmpParams becomes a fresh copy and edits
            // held only in the previous copy no longer apply.
            initData();
            backTopMenu();
        });
        AlertDialog dialog = builder.create();

        // The list view exists only after onCreate has run, which the hidden dialog never gets
        // through show.
        callDialogOnCreate(dialog);
        View contentView = dialog.getListView();
        // A view can have only one parent, so the list is detached from its generated parent
        // before it is added here; if that parent is not a ViewGroup, the page stays empty.
        parentContainerLayout.removeAllViews();
        ViewParent viewParent = contentView.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeAllViews();
            parentContainerLayout.addView(contentView);
        }
        dialogContainer.setTitle(R.string.setting_title_source_language);
        updateButtonText(R.string.alert_dialog_confirm, R.string.alert_dialog_cancel);
        // The confirm button is hidden because tapping a list entry already applies the choice and
        // returns to the top menu.
        togglePositiveButton(false);
        isInSecondMenu = true;
        setButtonListener(topMenuPositiveListener, negativeListener);
    }

    // Language Source
    private void showLanguageSource() {
        MvLog.debug(TAG, "showLanguageSource");
        // This page inflates with the application context, not the dialog theme.
        View languageView = View.inflate(mContext, R.layout.language_dialog, null);
        parentContainerLayout.removeAllViews();
        parentContainerLayout.addView(languageView);
        zhHRB = languageView.findViewById(R.id.dialogue_radiobtn_zh);
        enHRB = languageView.findViewById(R.id.dialogue_radiobtn_en);
        korHRB = languageView.findViewById(R.id.dialogue_radiobtn_ko);
        jaHRB = languageView.findViewById(R.id.dialogue_radiobtn_ja);
        bilingualHRB = languageView.findViewById(R.id.dialogue_bilingual_checked_radiobtn);

        zhLinearLayout = languageView.findViewById(R.id.ll_dialogue_zh);
        enLinearLayout = languageView.findViewById(R.id.ll_dialogue_en);
        koLinearLayout = languageView.findViewById(R.id.ll_dialogue_ko);
        jaLinearLayout = languageView.findViewById(R.id.ll_dialogue_ja);
        bilingualLinearLayout = languageView.findViewById(R.id.ll_dialogue_bilingual_checked);

        // Bilingual takes precedence over the index; an index outside 0 to 3 leaves every button
        // unchecked.
        if (tmpParams.isBilingual()) {
            bilingualHRB.setChecked(true);
        } else {
            switch (tmpParams.getDialogueLangIndex()) {
                case 0:
                    zhHRB.setChecked(true);
                    break;
                case 1:
                    enHRB.setChecked(true);
                    break;
                case 2:
                    korHRB.setChecked(true);
                    break;
                case 3:
                    jaHRB.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        // The radio buttons are not grouped, so each row clears the other four by hand before
        // recording its choice.
        zhLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enHRB.setChecked(false);
                korHRB.setChecked(false);
                jaHRB.setChecked(false);
                bilingualHRB.setChecked(false);
                tmpParams.setBilingual(false);
                // Only tmpParams changes; the dialogue language is saved when the top-menu confirm
                // runs updateSetting.
                tmpParams.setDialogueLangIndex(0);
                refreshData2View();
                backTopMenu();
            }
        });
        enLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhHRB.setChecked(false);
                korHRB.setChecked(false);
                jaHRB.setChecked(false);
                bilingualHRB.setChecked(false);
                tmpParams.setBilingual(false);
                tmpParams.setDialogueLangIndex(1);
                refreshData2View();
                backTopMenu();
            }
        });
        koLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhHRB.setChecked(false);
                enHRB.setChecked(false);
                jaHRB.setChecked(false);
                bilingualHRB.setChecked(false);
                tmpParams.setBilingual(false);
                tmpParams.setDialogueLangIndex(2);
                refreshData2View();
                backTopMenu();
            }
        });
        jaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhHRB.setChecked(false);
                enHRB.setChecked(false);
                korHRB.setChecked(false);
                bilingualHRB.setChecked(false);
                tmpParams.setBilingual(false);
                tmpParams.setDialogueLangIndex(3);
                refreshData2View();
                backTopMenu();
            }
        });
        bilingualLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhHRB.setChecked(false);
                enHRB.setChecked(false);
                korHRB.setChecked(false);
                jaHRB.setChecked(false);
                tmpParams.setBilingual(true);
                // Bilingual mode is stored as index -1, and every reader checks isBilingual before
                // using the index.
                tmpParams.setDialogueLangIndex(-1);
                refreshData2View();
                backTopMenu();
            }
        });

        dialogContainer.setTitle(R.string.setting_title_dialog_language);
        updateButtonText(R.string.alert_dialog_confirm, R.string.alert_dialog_cancel);
        // The confirm button is hidden because tapping a row returns straight to the top menu.
        togglePositiveButton(false);
        isInSecondMenu = true;
        setButtonListener(topMenuPositiveListener, negativeListener);
    }

    // Font size
    private void showTextSize() {
        // Uses the themed context so the slider page picks up the dialog style.
        View textSizeView = LayoutInflater.from(themeContext).
                inflate(R.layout.text_size_dialog_dark, null);

        HwSeekBar hwSeekBar = textSizeView.findViewById(R.id.dialog_seekbar_dark);
        hwSeekBar.setTip(false, 4, false);
        // The working index doubles as the slider position and as an index into the size arrays,
        // so the slider range must stay within those arrays.
        hwSeekBar.setProgress(tmpParams.getTextSizeIndex());
        textSizeTips = textSizeView.findViewById(R.id.text_size_tips_dark);
        textSizeTips.setTextColor(ResUtils.getColor(R.color.magic_color_text_primary_dark));
        textSizeTips.setText(CaptionSettingUtil.getTextSizeChoiceDesc(tmpParams.getTextSizeIndex()));
        // Previews the choice by rendering the tip text at the chosen size.
        textSizeTips.setTextSize(CaptionSettingUtil.getTextSizeValues()[tmpParams.getTextSizeIndex()]);
        hwSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textSizeTips != null) {
                    textSizeTips.setText(CaptionSettingUtil.getTextSizeDesc()[progress]);
                    textSizeTips.setTextSize(CaptionSettingUtil.getTextSizeValues()[progress]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        parentContainerLayout.removeAllViews();
        parentContainerLayout.addView(textSizeView);

        dialogContainer.setTitle(R.string.setting_title_textsize);

        updateButtonText(R.string.alert_dialog_confirm, R.string.alert_dialog_cancel);
        isInSecondMenu = true;
        // The positive button keeps the visibility it had when this page opened; the language
        // pages hide it, and backTopMenu shows it again.
        setButtonListener(textSizePositiveListener, negativeListener);
    }

    // Transparency
    private void showTransparencyDialog() {
        MvLog.debug(TAG, "showTransparencyDialog");
        // Shows the current stored transparency, so the slider opens on the last saved value even
        // if tmpParams differs.
        View transparencyView = View.inflate(mContext, R.layout.transparency_dialog_dark, null);
        textTransparencyValue = transparencyView.findViewById(R.id.transparency_value_dark);
        transparencyChoiceBt = transparencyView.findViewById(R.id.transparency_show_dark);
        parentContainerLayout.removeAllViews();
        parentContainerLayout.addView(transparencyView);

        dialogContainer.setTitle(R.string.caption_transparency);

        int value = CaptionKeyUtils.getInt(context,
                "transparencyIdx", 88);
        // Maps a percentage to a 0 to 255 alpha with integer division; for example 88 gives 88 *
        // 255 / 100 = 224.
        transparencyChoiceBt.getBackground().setAlpha(value * 255 / 100);
        HwSeekBar seekBar = transparencyView.findViewById(R.id.transparency_seekbar_dark);
        textTransparencyValue.setText(value + PERCENT_SIGN);
        if (seekBar != null) {
            // Progress is set before the listener is attached, which is why the value text is
            // filled in by hand just above.
            seekBar.setProgress(value);
            seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                    textTransparencyValue.setText(progress + PERCENT_SIGN);
                    transparencyChoiceBt.getBackground().setAlpha(progress * 255 / 100);
                }

                @Override
                public void onStartTrackingTouch(HwSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(HwSeekBar seekBar) {
                }
            });

        }
        updateButtonText(R.string.alert_dialog_confirm, R.string.alert_dialog_cancel);
        isInSecondMenu = true;
        setButtonListener(transparencyPositiveListener, negativeListener);
    }

    /**
     * Closes the settings dialog and opens a title dialog for saving the caption text as a note.
     */
    private void showSaveTextDialog() {
        // Save
        if (dialogContainer != null) {
            dialogContainer.dismiss();
        }
        // The default name has the form caption label, dash, mode label, dash, timestamp.
        String name = ResUtils.getString(R.string.ai_caption) + "-";
        StringBuffer sb = new StringBuffer(name);
        // This reads the audio_source_idx key with a default of 0, not the transcribing_mode key
        // used elsewhere in this dialog.
        int voiceSourceIdx = CaptionKeyUtils.getInt("audio_source_idx", 0);
        if (voiceSourceIdx == 1) {
            sb.append(ResUtils.getString(R.string.mode_dialog_dialogue));
        } else {
            sb.append(ResUtils.getString(R.string.mode_dialog_subtitle));
        }
        sb.append("-").append(toTime());
        String defaultName = sb.toString();
        TitleEditDialog titleDialog = new TitleEditDialog(defaultName);
        titleDialog.setSaveMemoListener(title -> {
            // save caption memo
            MvLog.debug(TAG, "saveMemoSuccess title:" + title);
            // The text is taken from the overlay when save is confirmed, so it includes captions
            // added while the title was being edited.
            NoteSaveUtil.captionSaveToNote(title, getAllTextForShare());
            if (dialogContainer != null) {
                dialogContainer.dismiss();
            }

        });
        // Going back from the title dialog reopens the settings dialog at its top menu, but only
        // while isInSecondMenu is still set.
        titleDialog.setOnSaveNavigateClickListener(() -> {
            if (isInSecondMenu) {
                backTopMenu();
                if (dialogContainer != null && !dialogContainer.isShowing()) {
                    dialogContainer.show();
                }
            }
        });
        // Set so the navigate-back callback above takes the path that restores the settings
        // dialog.
        isInSecondMenu = true;
    }

    private String toTime() {
        // Twelve digits, year through minute with no separators, in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(System.currentTimeMillis());
    }

    /**
     * Closes the settings dialog and asks for confirmation in a separate overlay dialog before
     * clearing the caption text.
     */
    private void showCleanTextDialog() {
        MvLog.debug(TAG, "showCleanTextDialog");
        if (dialogContainer != null) {
            dialogContainer.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(themeContext);
        View view = View.inflate(mContext, R.layout.clean_dialog, null);
        builder.setView(view);
        builder.setPositiveButton(R.string.alert_dialog_clean, (dialog, which) -> {
            // Besides clearing the text, this resets the overlay: it hides its bottom buttons,
            // cancels the current speech and shows the centre tip.
            clearAllText();
            hideBottomButton();
            mFloatWindowOverlay.onCancelUserSpeak();
            mFloatWindowOverlay.showCaptionCenterTips();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            // isInSecondMenu is set just below before any click can happen, so Cancel normally
            // reopens the settings dialog at its top menu.
            if (isInSecondMenu) {
                backTopMenu();
                if (dialogContainer != null && !dialogContainer.isShowing()) {
                    dialogContainer.show();
                }
            } else {
                dialog.dismiss();
            }
        });
        isInSecondMenu = true;
        AlertDialog alertDialog = builder.create();
        // Must be set before show for the same reason as the main dialog: this window has to
        // appear above other apps.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        alertDialog.show();

        // getButton returns the button only after the dialog has been shown, hence the call order
        // and the null check.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(Color.RED);
        }
    }

    private String getAllTextForShare() {
        return mFloatWindowOverlay.getAllText();
    }

    private void clearAllText() {
        mFloatWindowOverlay.clearAllText();
    }

    private void showBottomButton() {
        mFloatWindowOverlay.showBottomButton();
    }

    private void hideBottomButton() {
        mFloatWindowOverlay.hideBottomButton();
    }

    // Back to the top menu
    private void backTopMenu() {
        // Requires show to have finished, because this uses topMenuView and dialogContainer
        // directly.
        parentContainerLayout.removeAllViews();
        parentContainerLayout.addView(topMenuView);
        isInSecondMenu = false;
        updateButtonText(R.string.alert_dialog_confirm, R.string.alert_dialog_cancel);
        dialogContainer.setTitle(R.string.setting_dialog_title);

        // Refreshes the rows from tmpParams so an edit from the sub-page just closed is visible at
        // once.
        refreshData2View();
        togglePositiveButton(true);
        // Restores the top-menu handlers so the next confirm runs updateSetting and then dismisses
        // the dialog.
        setButtonListener(topMenuPositiveListener, negativeListener);
    }

    @SuppressWarnings("PMD.ExceptionAsFlowControl")
    private void callDialogOnCreate(AlertDialog dialog) {
        try {
            Class<?> alertDialogCls = Class.forName("android.app.AlertDialog");
            Method onCreateMethod = alertDialogCls.getDeclaredMethod("onCreate", Bundle.class);
            onCreateMethod.setAccessible(true);
            onCreateMethod.invoke(dialog, new Bundle());
        } catch (IllegalAccessException e) {
            MvLog.warn(TAG, "callDialogOnCreate IllegalAccessException");
        } catch (InvocationTargetException e) {
            MvLog.warn(TAG, "callDialogOnCreate InvocationTargetException");
        } catch (ClassNotFoundException e) {
            MvLog.warn(TAG, "callDialogOnCreate ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            MvLog.warn(TAG, "callDialogOnCreate NoSuchMethodException");
        }
    }

    /**
     * The buttons exist only after the dialog has been shown, so this needs a shown
     * dialogContainer.
     */
    private void updateButtonText(int positive, int negative) {
        Button negativeButton = dialogContainer.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = dialogContainer.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setText(negative);
        positiveButton.setText(positive);
    }

    private void updateButtonTextAndColor(int positive, int negative) {
        Button negativeButton = dialogContainer.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = dialogContainer.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setText(negative);
        positiveButton.setText(positive);
        positiveButton.setTextColor(Color.RED);
    }

    private void togglePositiveButton(boolean visible) {
        Button positiveButton = dialogContainer.getButton(AlertDialog.BUTTON_POSITIVE);
        if (visible) {
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the remaining button takes the freed space.
            positiveButton.setVisibility(View.GONE);
        }
    }

    private void toggleNegativeButton(boolean visible) {
        Button negativeButton = dialogContainer.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (visible) {
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replacing the click listeners bypasses the builder's handlers, including their automatic
     * dismiss, so each installed listener dismisses the dialog or changes page itself.
     */
    private void setButtonListener(View.OnClickListener pListener, View.OnClickListener nListener) {
        Button negativeButton = dialogContainer.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = dialogContainer.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setOnClickListener(nListener);
        positiveButton.setOnClickListener(pListener);
    }

    private void updateLanguageSourceSetting() {
        MvLog.info(TAG, "updateLanguageSourceSetting");
        boolean needSendLanguage = false;
        // Both stored keys are written together when either the source index or the translate flag
        // has changed.
        if (oldParams.getLanguageSourceIndex() != tmpParams.getLanguageSourceIndex()
                || oldParams.getTranslateToChinese() != tmpParams.getTranslateToChinese()) {

            CaptionKeyUtils.setInt("src_subtitle_lang_idx",
                    tmpParams.getLanguageSourceIndex());
            CaptionKeyUtils.setInt("transltate_to_chinese",
                    tmpParams.getTranslateToChinese());
            // Change code 1 is the same notice that updateSetting sends for dialogue language
            // changes.
            CaptionStatusObserver.getInstance().notifySettingChange(1);
            needSendLanguage = true;
        }
        if (needSendLanguage) {
            notifyServiceUpdate();
        }
    }

    /**
     * Writes each field of tmpParams that differs from oldParams and sends a change notice per
     * field; only a dialogue language change also reaches the running service.
     */
    private void updateSetting() {
        MvLog.info(TAG, "updateSetting");
        boolean needSendLanguage = false;
        if (oldParams.getTextSizeIndex() != tmpParams.getTextSizeIndex()) {
            CaptionKeyUtils.setInt("fontSizeIdx",
                    tmpParams.getTextSizeIndex());
            CaptionStatusObserver.getInstance().notifySettingChange(2);
        }
        // No write happens here when the transparency listener already saved the value, because it
        // also updated oldParams.
        if (oldParams.getTransparencyValue() != tmpParams.getTransparencyValue()) {
            CaptionKeyUtils.setInt(context, "transparencyIdx",
                    tmpParams.getTransparencyValue());
            CaptionStatusObserver.getInstance().notifySettingChange(4);
        }
        // Example: switching from Chinese (0) to bilingual (-1) changes both the index and the
        // bilingual flag, so the flag is stored and handleBilingualChange runs; switching from
        // English (1) to Japanese (3) keeps the flag and runs handleEndBilingual.
        if (oldParams.getDialogueLangIndex() != tmpParams.getDialogueLangIndex()) {
            needSendLanguage = true;
            CaptionKeyUtils.setInt("src_dialogue_lang_idx",
                    tmpParams.getDialogueLangIndex());
            if (oldParams.isBilingual() != tmpParams.isBilingual()) {
                CaptionKeyUtils.setBoolean(mContext, "dialogue_bilingualism", tmpParams.isBilingual());
                mFloatWindowOverlay.handleBilingualChange();
            } else {
                mFloatWindowOverlay.handleEndBilingual();
            }
            CaptionStatusObserver.getInstance().notifySettingChange(1);
        }
        if (needSendLanguage) {
            notifyServiceUpdate();
        }
    }

    private void notifyServiceUpdate() {
        // When captions are not running there is no live service to re-initialise, so nothing is
        // bound.
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            return;
        }
        bindCaptionService();
    }

    /**
     * Binds CaptionService just long enough to send one event and then unbinds from the connection
     * callback. Each call creates a new connection, and the caller ignores the returned bind
     * result.
     */
    private boolean bindCaptionService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MvLog.info(TAG, "onServiceConnected");
                try {
                    captionService = ICaptionService.Stub.asInterface(service);
                    sendReInitIntent(captionService);
                    // Unbinding here keeps the binding short-lived; IllegalArgumentException from
                    // unbinding a connection that is no longer bound is logged.
                    context.unbindService(this);
                } catch (IllegalArgumentException e) {
                    MvLog.error(TAG, "unbind service error");
                } catch (SecurityException e) {
                    MvLog.error(TAG, "SecurityException occurred");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MvLog.info(TAG, "onServiceDisconnected");
            }
        };
        Intent intent = new Intent(context, CaptionService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void sendReInitIntent(ICaptionService captionService) {
        MvLog.info(TAG, "sendReInitIntent");
        Intent intent = new Intent();
        // The service reads the event type from the msgId extra; a RemoteException from the call
        // is only logged.
        intent.putExtra("msgId", 24);
        try {
            captionService.handleEvent(intent);
        } catch (RemoteException e) {
            MvLog.error(TAG, "sendReInitIntent fail");
        }
    }
}
