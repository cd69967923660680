/*
 * Backs a RecyclerView of caption and dialog rows. Each DialogSentence in an in-memory list
 * carries a type code: getItemViewType returns it, onCreateViewHolder turns it into a layout and
 * holder class, and onBindViewHolder dispatches on the holder class to a show method that fills
 * that holder's views. Text sizes are looked up from a stored font-size index on every bind, so a
 * changed setting takes effect as rows are rebound. One optional placeholder sentence is tracked
 * in defaultDialogText; it is appended last, dropped whenever a real sentence is added, and kept
 * across clearAllData. addData, addDefaultData and removeDefaultData change the list without
 * notifying the adapter, so callers must notify, while removeItem, removeLastItem and clearAllData
 * notify on their own.
 */
package com.hihonor.magicvoice.caption.ui.view.adapter;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.bean.DialogSentence;
import com.hihonor.magicvoice.caption.ui.view.HnStrokeTextView;
import com.hihonor.magicvoice.caption.ui.view.UserInputTextView;
import com.hihonor.magicvoice.caption.utils.AppInfoUtils;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.TimeUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * show text adapter
 *
 */
public class ShowTextAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * View type codes read from DialogSentence.getType(); each code other than TYPE_LEFT selects
     * its own layout and holder in onCreateViewHolder, while TYPE_LEFT and any unrecognised code
     * get the left layout.
     */
    public static final int TYPE_LEFT = 12;

    public static final int TYPE_RIGHT = 13;

    public static final int TYPE_CENTER = 14;

    public static final int TYPE_WARN = 15;

    public static final int TYPE_LEFT_DIALOG_MONO = 17;

    public static final int TYPE_FACE = 18;

    public static final int TYPE_FACE_RIGHT = 19;

    public static final int TYPE_FACE_LEFT = 20;

    public static final int TYPE_FACE_LISTENING = 21;

    public static final int TYPE_LANG = 22;

    public static final int TYPE_WARN_BILINGUAL = 23;

    /**
     * The adapter keeps audioModel only for getAudioModel and never compares it with these
     * constants itself.
     */
    public static final int MEDIA_AUDIO_MODEL = 0;

    public static final int MIC_AUDIO_MODEL = 1;

    public static final int MIC_BILINGUAL_AUDIO_MODEL = 2;

    private static final String TAG = "ShowTextItemAdapter";

    // dip unit for setTextSize
    private static final int TEXT_SIZE_UNIT = 1;

    /**
     * Fixed size for language rows, which ignore the user's font-size setting.
     */
    private static final float TEXT_DEFAULT_SIZE = 12.0F;

    /**
     * Pattern handed to TimeUtil.getCurDate when a listening row is bound.
     */
    private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private static String[] translateSupportLangs = {"zh-CN", "en-GB", "ja-JP", "ko-KR",
        "de-DE", "fr-FR", "it-IT", "pt-PT", "es-ES", "ru-RU"};

    /**
     * Set once in the constructor and only read back through getAudioModel.
     */
    private final int audioModel;

    /**
     * Application context taken when the adapter is built; the right-row animator listener uses it
     * to load the play backgrounds.
     */
    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Backing list for every row; indexes here are adapter positions, and getData hands out this
     * same list.
     */
    private List<DialogSentence> dataList = new ArrayList<>();

    /**
     * Placeholder sentence added by addDefaultData, or null; while it is set, the left rows treat
     * the position before the last as the newest sentence.
     */
    private DialogSentence defaultDialogText;

    /**
     * ShowTextAdapter constructor
     *
     * @param audioModel audioModel
     */
    public ShowTextAdapter(int audioModel) {
        this.audioModel = audioModel;
    }

    /**
     * Every branch inflates with attachToRoot false, as RecyclerView requires; TYPE_LEFT has no
     * branch of its own and, like any unknown code, reaches the final else for the left layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == TYPE_RIGHT) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_right, parent, false);
            viewHolder = new ViewHolderRight(item);
        } else if (viewType == TYPE_CENTER) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_center, parent, false);
            viewHolder = new ViewHolderCenter(item);
        } else if (viewType == TYPE_WARN) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_warn, parent, false);
            viewHolder = new ViewHolderWarn(item);
        } else if (viewType == TYPE_LEFT_DIALOG_MONO) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_left_dialog_mono, parent, false);
            viewHolder = new ViewHolderLeftDialogMono(item);
        } else if (viewType == TYPE_FACE) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_bilingualism_lang_choose, parent, false);
            viewHolder = new ViewHolderFaceToFace(item);
        } else if (viewType == TYPE_FACE_LEFT) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_left_dialog_bilingual, parent, false);
            viewHolder = new ViewHolderFaceToFaceLeft(item);
        } else if (viewType == TYPE_FACE_RIGHT) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_right_dialog_bilingual, parent, false);
            viewHolder = new ViewHolderFaceToFaceRight(item);
        } else if (viewType == TYPE_FACE_LISTENING) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_bilingualism_wait, parent, false);
            viewHolder = new ViewHolderFaceToFaceListen(item);
        } else if (viewType == TYPE_LANG) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_lang,
                parent, false);
            viewHolder = new ViewHolderLang(item);
        } else if (viewType == TYPE_WARN_BILINGUAL) {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_warn_bilingual, parent, false);
            viewHolder = new ViewHolderWarnBilingual(item);
        } else {
            View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_text_left, parent, false);
            viewHolder = new ViewHolderLeft(item);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report TYPE_LEFT instead of throwing, so they still map to a
        // valid layout.
        if (position < 0 || position >= dataList.size()) {
            return TYPE_LEFT;
        }
        return dataList.get(position).getType();
    }

    /**
     * getAudioModel
     *
     * @return int
     */
    public int getAudioModel() {
        return audioModel;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position beyond the list end is logged and the row is left as it was.
        if (position < 0 || position >= dataList.size()) {
            MvLog.warn(TAG, "onBindViewHolder position out of index " + position + " size "
                + dataList.size());
            return;
        }
        DialogSentence data = dataList.get(position);
        // These are separate ifs, but every holder class is a distinct direct subclass of
        // ViewHolder, so exactly one branch runs for any holder this adapter created.
        if (holder instanceof ViewHolderLeft) {
            showLeft(holder, data, position);
        }

        if (holder instanceof ViewHolderLeftDialogMono) {
            showDialogMono(holder, data, position);
        }

        if (holder instanceof ViewHolderRight) {
            showTextRight(holder, data);
        }

        if (holder instanceof ViewHolderCenter) {
            ViewHolderCenter centerViewHolder = (ViewHolderCenter) holder;
            HnStrokeTextView centerTv = centerViewHolder.centerTv;
            HnStrokeTextView centerLangTv = centerViewHolder.centerLangTv;
            // Center rows show the tip and its language line at the user's text size, in fixed
            // primary and secondary dark colours.
            centerTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            centerTv.setText(data.getTips());
            centerTv.setInnerColor(centerTv.getContext().
                getColor(R.color.magic_color_primary_dark));
            centerLangTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            centerLangTv.setText(data.getTipsLang());
            centerLangTv.setInnerColor(centerLangTv.getContext().
                getColor(R.color.magic_color_secondary_dark));
        }

        if (holder instanceof ViewHolderFaceToFace) {
            ViewHolderFaceToFace faceViewHolder = (ViewHolderFaceToFace) holder;
            // The view held as dialogRightTv gets the press-button prompt and dialogLeftTv the
            // hold-mic prompt; nothing from the sentence is shown and the spinners are left as
            // inflated.
            TextView leftTv = faceViewHolder.dialogRightTv;
            TextView rightTv = faceViewHolder.dialogLeftTv;

            leftTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            leftTv.setText(R.string.press_button_say);

            rightTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            rightTv.setText(R.string.hold_mic_to_speak);

        }

        // Face-to-face left rows put the source text in the src view and the display text in the
        // dst view.
        if (holder instanceof ViewHolderFaceToFaceLeft) {
            ViewHolderFaceToFaceLeft faceViewHolderLeft = (ViewHolderFaceToFaceLeft) holder;
            UserInputTextView leftDialogSrcTv = faceViewHolderLeft.faceLeftSrcTv;
            UserInputTextView leftDialogDstTv = faceViewHolderLeft.faceLeftDstTv;

            leftDialogSrcTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            leftDialogSrcTv.setText(data.getSrcText());

            leftDialogDstTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            leftDialogDstTv.setText(data.getDisplayText());
        }

        if (holder instanceof ViewHolderFaceToFaceRight) {
            showFaceRight(holder, data);
        }

        if (holder instanceof ViewHolderFaceToFaceListen) {
            showListen(holder, data);
        }

        if (holder instanceof ViewHolderWarn) {
            showWarn(holder, data);
        }

        if (holder instanceof ViewHolderLang) {
            showLang(holder, data);
        }

        if (holder instanceof ViewHolderWarnBilingual) {
            showBilingualWarn(holder, data);
        }
    }

    /**
     * Fills a caption row; the label row with the date string and the icon looked up by audio
     * player name appears only when the sentence asks for app info.
     */
    private void showLeft(ViewHolder holder, DialogSentence data, int position) {
        ViewHolderLeft leftViewHolder = (ViewHolderLeft) holder;
        HnStrokeTextView leftTextView = leftViewHolder.contentTv;
        HnStrokeTextView tvAppName = leftViewHolder.timeTv;
        ImageView appIcon = leftViewHolder.iconIv;
        LinearLayout llLabel = leftViewHolder.labelLl;
        if (!data.isNeedShowAppInfo()) {
            llLabel.setVisibility(View.GONE);
        } else {
            llLabel.setVisibility(View.VISIBLE);
            tvAppName.setTextSize(TEXT_SIZE_UNIT, getTvTimeTextSize());
            tvAppName.setText(data.getDateString());
            appIcon.setImageDrawable(AppInfoUtils.getAppIcon(data.getAudioPlayerName()));
        }
        leftTextView.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        leftTextView.setText(data.getDisplayText());
        // Only the newest sentence is bright. It is the last position, or one earlier when the
        // placeholder is present: with 5 items and a placeholder, position 3 gets the primary
        // inverse colour and positions 0 to 2 the dimmed one. Colours change only on bind, so the
        // previous newest row stays bright until it is rebound.
        int hasPosition = getItemCount() - 1;
        if (defaultDialogText != null) {
            hasPosition -= 1;
        }
        if (position == hasPosition) {
            leftTextView.setInnerColor(leftTextView.getContext().
                getColor(R.color.magic_text_primary_inverse));
            tvAppName.setInnerColor(leftTextView.getContext()
                .getColor(R.color.magic_text_primary_inverse));
        } else {
            leftTextView.setInnerColor(leftTextView.getContext()
                .getColor(R.color.white_color_txt_alpha_38));
            tvAppName.setInnerColor(leftTextView.getContext()
                .getColor(R.color.white_color_txt_alpha_38));
        }
    }

    /**
     * Follows the same newest-row rule as showLeft, but the views are HnTextView so plain
     * setTextColor is used, and only a date line is shown, with no icon.
     */
    private void showDialogMono(ViewHolder holder, DialogSentence data, int position) {
        ViewHolderLeftDialogMono leftDialogMonoViewHolder = (ViewHolderLeftDialogMono) holder;

        TextView leftDialogMonoTv = leftDialogMonoViewHolder.dialogMonoDstTv;
        TextView tvTimeDialogMono = leftDialogMonoViewHolder.dialogMonoTimeTv;

        if (!data.isNeedShowAppInfo()) {
            tvTimeDialogMono.setVisibility(View.GONE);
        } else {
            tvTimeDialogMono.setVisibility(View.VISIBLE);
            tvTimeDialogMono.setTextSize(TEXT_SIZE_UNIT, getTvTimeTextSize());
            tvTimeDialogMono.setText(data.getDateString());
        }

        leftDialogMonoTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        leftDialogMonoTv.setText(data.getDisplayText());

        int hasPosition = getItemCount() - 1;
        if (defaultDialogText != null) {
            hasPosition -= 1;
        }
        if (position == hasPosition) {
            leftDialogMonoTv.setTextColor(leftDialogMonoTv.getContext().
                getColor(R.color.magic_text_primary_inverse));
            tvTimeDialogMono.setTextColor(leftDialogMonoTv.getContext()
                .getColor(R.color.magic_text_primary_inverse));
        } else {
            leftDialogMonoTv.setTextColor(leftDialogMonoTv.getContext()
                .getColor(R.color.white_color_txt_alpha_38));
            tvTimeDialogMono.setTextColor(leftDialogMonoTv.getContext()
                .getColor(R.color.white_color_txt_alpha_38));
        }
    }

    /**
     * Refreshes only when the shown text differs from the sentence, so rebinding the same sentence
     * neither resets its size nor restarts its animation, while a recycled holder showing other
     * text is always refreshed.
     */
    private void showTextRight(ViewHolder holder, DialogSentence data) {
        ViewHolderRight rightViewHolder = (ViewHolderRight) holder;
        UserInputTextView rightTextView = rightViewHolder.contentTv;
        if (!TextUtils.equals(data.getDisplayText(), rightTextView.getText())) {
            MvLog.debug(TAG, "convert right not same "
                + data.getDisplayText().length() + "    " + rightTextView.getText().length());
            rightTextView.setTextSize(TEXT_SIZE_UNIT, getTextSize());
            rightTextView.setText(data.getDisplayText());
            ImageView playView = rightViewHolder.playView;
            // Holders are reused across positions, so this flag keeps one listener per holder;
            // without it each changed bind would add another. When the text animation ends, the
            // listener puts the idle play background back on this holder's play view.
            if (!rightViewHolder.hasAnimatorListener) {
                rightViewHolder.hasAnimatorListener = true;
                rightTextView.addAnimatorListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playView.setBackground(mContext.getDrawable(R.drawable.bg_play));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            // The sentence's flag is cleared before the animation starts, so it plays once per
            // sentence; later binds of that sentence set text only. The playing background stays
            // until onAnimationEnd swaps it back.
            if (data.isNeedShowAnimator()) {
                data.setNeedShowAnimator(false);
                rightTextView.startAnimator();
                playView.setBackground(mContext.getDrawable(R.drawable.bg_playing));
            }
        }
    }

    private void showFaceRight(ViewHolder holder, DialogSentence data) {
        ViewHolderFaceToFaceRight rightViewHolder = (ViewHolderFaceToFaceRight) holder;
        UserInputTextView rightSrcTv = rightViewHolder.faceRightSrcTv;
        UserInputTextView rightDstTv = rightViewHolder.faceRightDstTv;
        rightSrcTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        rightSrcTv.setText(data.getSrcText());
        rightDstTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        rightDstTv.setText(data.getDisplayText());
    }

    /**
     * The time line comes from TimeUtil.getCurDate with TIME_FORMAT, not from the sentence, so it
     * is re-read on every bind. The left tip gets the display text and the right tip the source
     * text.
     */
    private void showListen(ViewHolder holder, DialogSentence data) {
        ViewHolderFaceToFaceListen listenViewHolder = (ViewHolderFaceToFaceListen) holder;
        HnTextView faceTime = listenViewHolder.faceTime;
        HnTextView leftListen = listenViewHolder.faceLeftListen;
        HnTextView rightListen = listenViewHolder.faceRightListen;

        faceTime.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        leftListen.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        rightListen.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        faceTime.setText(TimeUtil.getCurDate(TIME_FORMAT));
        leftListen.setText(data.getDisplayText());
        rightListen.setText(data.getSrcText());
    }

    private void showWarn(ViewHolder holder, DialogSentence data) {
        TextView warnTv = ((ViewHolderWarn) holder).warnTv;
        warnTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        warnTv.setText(data.getDisplayText());
    }

    private void showLang(ViewHolder holder, DialogSentence data) {
        TextView tvLang = ((ViewHolderLang) holder).tvLang;
        // Uses the fixed default size, not the font-size setting.
        tvLang.setTextSize(TEXT_SIZE_UNIT, TEXT_DEFAULT_SIZE);
        tvLang.setText(data.getDisplayText());
    }

    private void showBilingualWarn(ViewHolder holder, DialogSentence data) {
        ViewHolderWarnBilingual warnBilingualViewHolder = (ViewHolderWarnBilingual) holder;
        TextView warnBilingualTopTv = warnBilingualViewHolder.tvWarnTop;
        TextView warnBilingualBottomTv = warnBilingualViewHolder.tvWarnBottom;

        // The top line carries the source text and the bottom line the display text.
        warnBilingualTopTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        warnBilingualTopTv.setText(data.getSrcText());

        warnBilingualBottomTv.setTextSize(TEXT_SIZE_UNIT, getTextSize());
        warnBilingualBottomTv.setText(data.getDisplayText());
    }

    @Override
    public int getItemCount() {
        // Guards against a null list and reports zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * addData
     *
     * @param dialogSentence dialogSentence
     */
    public void addData(DialogSentence dialogSentence) {
        // Null is ignored. The placeholder comes out first, so a real sentence takes its place and
        // it no longer shifts the newest-row index. Nothing is notified; the caller must cover
        // both the removal and the insertion.
        if (dialogSentence == null) {
            return;
        }
        removeDefaultData();
        dataList.add(dialogSentence);
    }

    /**
     * removeItem
     *
     * @param startIndex startIndex
     * @param endIndex endIndex
     */
    public void removeItem(int startIndex, int endIndex) {
        // endIndex is exclusive, as in subList: startIndex 2 and endIndex 5 remove entries 2, 3
        // and 4 and notify three removals. Because endIndex must be below size, the final entry is
        // never part of the range. Equal indexes remove nothing and notify a count of 0, and a
        // negative startIndex makes subList throw.
        if (startIndex > endIndex) {
            return;
        }
        if (endIndex >= dataList.size()) {
            return;
        }
        dataList.subList(startIndex, endIndex).clear();
        notifyItemRangeRemoved(startIndex, endIndex - startIndex);
    }

    /**
     * removeLastItem
     */
    public void removeLastItem() {
        // An empty list is a no-op; otherwise one removal is notified at the old last index.
        if (dataList.size() == 0) {
            return;
        }
        int lastIndex = dataList.size() - 1;
        dataList.remove(lastIndex);
        notifyItemRemoved(lastIndex);
    }

    /**
     * addDefaultData
     *
     * @param dialogSentence dialogSentence
     */
    public void addDefaultData(DialogSentence dialogSentence) {
        // Null is ignored. Any earlier placeholder is replaced, and the new one is appended as the
        // last row and recorded; nothing is notified.
        if (dialogSentence == null) {
            return;
        }
        removeDefaultData();
        dataList.add(dialogSentence);
        defaultDialogText = dialogSentence;
    }

    /**
     * removeDefaultData
     */
    public void removeDefaultData() {
        // List.remove(Object) drops the first entry equal to the placeholder, and the field is
        // cleared; nothing is notified.
        if (defaultDialogText != null) {
            dataList.remove(defaultDialogText);
            defaultDialogText = null;
        }
    }

    /**
     * isRemindLast
     *
     * @return boolean
     */
    public boolean isRemindLast() {
        // True while a placeholder is recorded.
        return defaultDialogText != null;
    }

    /**
     * isHasAsrResult
     *
     * @return boolean
     */
    public boolean isHasAsrResult() {
        // True as soon as any entry has one of the seven listed types. Lists holding only center,
        // warning, face-to-face prompt or listening rows give false.
        if (dataList == null) {
            return false;
        }
        for (DialogSentence data : dataList) {
            if (data.getType() == TYPE_LEFT || data.getType() == TYPE_FACE_LEFT
                || data.getType() == TYPE_RIGHT || data.getType() == TYPE_FACE_RIGHT
                || data.getType() == TYPE_LEFT_DIALOG_MONO || data.getType() == TYPE_WARN_BILINGUAL
                || data.getType() == TYPE_LANG) {
                return true;
            }
        }
        return false;
    }

    /**
     * isOnlyHasAsrResult
     *
     * @return boolean
     */
    public boolean isOnlyHasAsrResult() {
        // Same scan, but only the left, right, mono dialog and face-to-face left and right types
        // count. A list whose only such rows are bilingual warnings or language rows gives false
        // here and true from isHasAsrResult.
        if (dataList == null) {
            return false;
        }
        for (DialogSentence data : dataList) {
            if (data.getType() == TYPE_LEFT || data.getType() == TYPE_FACE_LEFT
                || data.getType() == TYPE_RIGHT || data.getType() == TYPE_FACE_RIGHT
                || data.getType() == TYPE_LEFT_DIALOG_MONO) {
                return true;
            }
        }
        return false;
    }

    /**
     * getDataAt
     *
     * @param position position
     * @return Optional<DialogSentence>
     */
    public Optional<DialogSentence> getDataAt(int position) {
        // Out-of-range positions give an empty Optional, and so does a null entry.
        if (position >= dataList.size() || position < 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(dataList.get(position));
    }

    /**
     * clearAllData
     */
    public void clearAllData() {
        // The placeholder survives a clear and is re-added as the only row. A full
        // notifyDataSetChanged follows because every position may have changed.
        dataList.clear();
        if (defaultDialogText != null) {
            dataList.add(defaultDialogText);
        }
        notifyDataSetChanged();
    }

    /**
     * getTotalWord
     *
     * @return int
     */
    public int getTotalWord() {
        // Counts TYPE_LEFT entries, one per sentence, rather than words in their text: three left
        // rows give 3 whatever their length.
        int result = 0;
        for (DialogSentence data : dataList) {
            if (data.getType() == TYPE_LEFT) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * getTotalCharacters
     *
     * @return int
     */
    public int getTotalCharacters() {
        // Sums display-text lengths of TYPE_LEFT rows only, counted in UTF-16 chars: texts of 4
        // and 6 chars give 10.
        int result = 0;
        for (DialogSentence data : dataList) {
            if (data.getType() == TYPE_LEFT) {
                result += data.getDisplayText().length();
            }
        }
        return result;
    }

    /**
     * getDataPosition
     *
     * @param dialogText dialogText
     * @return int
     */
    public int getDataPosition(DialogSentence dialogText) {
        // Matches by equals and returns -1 when the sentence is absent.
        return dataList.indexOf(dialogText);
    }

    /**
     * Reads the stored font-size index on every call, defaulting to 1, and uses it to index the
     * size table; an index outside that table throws.
     */
    private int getTextSize() {
        int fontIndex = CaptionKeyUtils.getInt(IAssistantConfig.getInstance().getAppContext(),
            "fontSizeIdx", 1);
        return CaptionSettingUtil.getTextSizeValues()[fontIndex];
    }

    /**
     * Uses the same stored index, but on the separate table for date and app-name lines.
     */
    private int getTvTimeTextSize() {
        int fontIndex = CaptionKeyUtils.getInt(IAssistantConfig.getInstance().getAppContext(),
            "fontSizeIdx", 1);
        return CaptionSettingUtil.getTvTimeTextSizeValues()[fontIndex];
    }

    /**
     * Returns the live list, not a copy; changes made through it are not notified and do not
     * update defaultDialogText.
     */
    public List<DialogSentence> getData() {
        return dataList;
    }

    private static class ViewHolderLeft extends RecyclerView.ViewHolder {
        private HnStrokeTextView contentTv;

        private ImageView iconIv;

        private HnStrokeTextView timeTv;

        private LinearLayout labelLl;

        /**
         * Views are found once per holder, so each bind reuses them.
         */
        private ViewHolderLeft(View itemView) {
            super(itemView);
            contentTv = (HnStrokeTextView) itemView.findViewById(R.id.ids_item_left);
            iconIv = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            timeTv = (HnStrokeTextView) itemView.findViewById(R.id.tv_time);
            labelLl = (LinearLayout) itemView.findViewById(R.id.ll_label);
        }
    }

    private static class ViewHolderRight extends RecyclerView.ViewHolder {
        private UserInputTextView contentTv;

        private ImageView playView;

        /**
         * Becomes true once the animation-end listener is attached to contentTv, so a recycled
         * holder never gets a second listener.
         */
        private boolean hasAnimatorListener;

        private ViewHolderRight(View itemView) {
            super(itemView);
            contentTv = (UserInputTextView) itemView.findViewById(R.id.ids_item_right);
            playView = itemView.findViewById(R.id.iv_read);
        }
    }

    private static class ViewHolderCenter extends RecyclerView.ViewHolder {
        private HnStrokeTextView centerTv;

        private HnStrokeTextView centerLangTv;

        private ViewHolderCenter(View itemView) {
            super(itemView);
            centerTv = (HnStrokeTextView) itemView.findViewById(R.id.ids_item_center_tips);
            centerLangTv = (HnStrokeTextView) itemView.findViewById(R.id.ids_item_center_lang);
        }
    }

    private static class ViewHolderWarn extends RecyclerView.ViewHolder {
        private TextView warnTv;

        private ViewHolderWarn(View itemView) {
            super(itemView);
            warnTv = (TextView) itemView.findViewById(R.id.ids_item_warn);
        }
    }

    private static class ViewHolderLeftDialogMono extends RecyclerView.ViewHolder {
        private HnTextView dialogMonoTimeTv;

        private HnTextView dialogMonoDstTv;

        private ViewHolderLeftDialogMono(View itemView) {
            super(itemView);
            dialogMonoTimeTv = (HnTextView) itemView.findViewById(R.id.tv_time_dialog_mono);
            dialogMonoDstTv = (HnTextView) itemView.findViewById(R.id.ids_item_left_dialog_mono);
        }
    }

    private static class ViewHolderFaceToFace extends RecyclerView.ViewHolder {
        private HnTextView dialogLeftTv;

        private HnTextView dialogRightTv;

        private HwSpinner originSpinner;

        private HwSpinner desSpinner;

        private ViewHolderFaceToFace(View itemView) {
            super(itemView);
            dialogLeftTv = (HnTextView) itemView.findViewById(R.id.tv_dialog_wait_left_tips);
            dialogRightTv = (HnTextView) itemView.findViewById(R.id.tv_dialog_wait_right_tips);
            originSpinner = (HwSpinner) itemView.findViewById(R.id.sp_dialog_bilingual_right);
            desSpinner = (HwSpinner) itemView.findViewById(R.id.sp_dialog_bilingual_left);
        }
    }

    private static class ViewHolderFaceToFaceLeft extends RecyclerView.ViewHolder {
        private UserInputTextView faceLeftSrcTv;

        private UserInputTextView faceLeftDstTv;

        private ViewHolderFaceToFaceLeft(View itemView) {
            super(itemView);
            faceLeftSrcTv = (UserInputTextView) itemView.findViewById(
                R.id.tv_dialog_bilingual_src_left);
            faceLeftDstTv = (UserInputTextView) itemView.findViewById(
                R.id.tv_dialog_bilingual_dst_left);
        }
    }

    private static class ViewHolderFaceToFaceRight extends RecyclerView.ViewHolder {
        private UserInputTextView faceRightSrcTv;

        private UserInputTextView faceRightDstTv;

        private ViewHolderFaceToFaceRight(View itemView) {
            super(itemView);
            faceRightSrcTv = (UserInputTextView) itemView.findViewById(
                R.id.tv_dialog_bilingual_src_right);
            faceRightDstTv = (UserInputTextView) itemView.findViewById(
                R.id.tv_dialog_bilingual_dst_right);
        }
    }

    private static class ViewHolderFaceToFaceListen extends RecyclerView.ViewHolder {
        private HnTextView faceLeftListen;

        private HnTextView faceRightListen;

        private HnTextView faceTime;

        /**
         * Uses the same tip ids as the face-to-face prompt holder, but looks them up in the
         * listening layout, along with its time line.
         */
        private ViewHolderFaceToFaceListen(View itemView) {
            super(itemView);
            faceLeftListen = (HnTextView) itemView.findViewById(R.id.tv_dialog_wait_left_tips);
            faceRightListen = (HnTextView) itemView.findViewById(R.id.tv_dialog_wait_right_tips);
            faceTime = (HnTextView) itemView.findViewById(R.id.tv_wait_time);
        }
    }

    private static class ViewHolderLang extends RecyclerView.ViewHolder {
        private HnTextView tvLang;

        private ViewHolderLang(View itemView) {
            super(itemView);
            tvLang = (HnTextView) itemView.findViewById(R.id.ids_item_lang);
        }
    }

    private static class ViewHolderWarnBilingual extends RecyclerView.ViewHolder {
        private HnTextView tvWarnTop;

        private HnTextView tvWarnBottom;

        private ViewHolderWarnBilingual(View itemView) {
            super(itemView);
            tvWarnTop = (HnTextView) itemView.findViewById(R.id.ids_item_warn_top);
            tvWarnBottom =
                (HnTextView) itemView.findViewById(R.id.ids_item_warn_bottom);
        }
    }
}
