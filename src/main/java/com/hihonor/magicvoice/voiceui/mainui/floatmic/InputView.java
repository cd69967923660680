/*
 * Hosts the floating text-input bar: a prompt edit field with a hint, a clear button and one
 * right-hand slot that shows a send, unsend or pause button. A text watcher switches the send and
 * unsend buttons, the hint and the clear button as the text empties or fills, while
 * refreshRightStatus animates between the pause button and the send or unsend button as aiStatus
 * changes. Pressing send reports the text, then startTextRecognize clears the field and starts
 * text recognition, either through the SDK or the startup job queue. showPromptCorrect and
 * showAsrCorrect preload text to edit and store an interaction id, which the next send attaches as
 * correction context.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonPrimitive;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.startup.StartRecognizeManager;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.mainui.anim.StopAnimHelper;
import com.hihonor.magicvoice.voiceui.mainui.view.promptview.PromptSlotEditText;

public class InputView extends FrameLayout {
    /**
     * Any text containing this character is wiped by the text watcher and leaves send disabled.
     */
    private static final String TAB = "\t";

    private static final String TAG = "InputView";

    private final String KEY_TEXT = "text";

    /**
     * Kept from the constructor and used for inflation, resources, screen height and the sent
     * announcement.
     */
    private Context context;

    private View root;

    private View sendImageView;

    private View voiceImageView;

    private ImageView voicePic;

    private ImageView unSendPic;

    private ImageView sendPic;

    private View unsendImageView;

    private View pauseImageView;

    private ImageView clearImageView;

    private HnTextView hintText;

    private PromptSlotEditText editText;

    private OnSendClickListener listener;

    private OnSendReportListener reportListener;

    private View.OnClickListener soundListener;

    /**
     * Set by showPromptCorrect or showAsrCorrect and consumed by startTextRecognize, which resets
     * it to empty after the send so that only that one send carries correction context.
     */
    private String needCorrectedText;

    private boolean initPrompt;

    private boolean needShowSoftInput;

    /**
     * Sent as correctedInteractionId only when needCorrectedText is non-empty at send time.
     */
    private short interactionId;

    private StopAnimHelper animHelper;

    /**
     * Starts at 1; only the values 1 and 0 trigger animations, and while it is 0 the watcher
     * leaves the send and unsend buttons alone. It is volatile because it may be written from
     * another thread than the one reading it.
     */
    private volatile int aiStatus = 1;

    /**
     * Last non-zero height given to setInputMaxHeight, reused by onConfigurationChanged to
     * recompute the limit.
     */
    private int keyBordHeight = 0;

    private LinearLayout inputLayout;

    private View.OnClickListener leftListener;

    public interface OnSendClickListener {
        void onClick();
    }

    public interface OnSendReportListener {
        void onClickReport(CharSequence charSequence);
    }

    public InputView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.listener = listener;
    }

    public void setOnSendReportListener(OnSendReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public void removeSendReportListener() {
        this.reportListener = null;
    }

    public void setSoundListener(View.OnClickListener listener) {
        this.soundListener = listener;
    }

    public void setLeftListener(View.OnClickListener listener) {
        this.leftListener = listener;
    }

    /**
     * initEditView runs before the other lookups; if the inflated field is not a
     * PromptSlotEditText, editText stays null and only the null-guarded methods stay usable.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.va_fullscreen_input_fragment, this);
        initEditView();
        root = findViewById(R.id.input_root);
        sendImageView = findViewById(R.id.btn_send);
        voiceImageView = findViewById(R.id.btn_voice);
        voicePic = findViewById(R.id.iv_voice);
        unSendPic = findViewById(R.id.iv_un_send);
        sendPic = findViewById(R.id.iv_send);
        unsendImageView = findViewById(R.id.btn_un_send);
        clearImageView = findViewById(R.id.bt_clear_txt);
        pauseImageView = findViewById(R.id.btn_pause);
        hintText = findViewById(R.id.hint_text);
        voiceImageView.setVisibility(View.VISIBLE);
        sendImageView.setVisibility(View.GONE);
        inputLayout = findViewById(R.id.layout_txt_input);
        // A tap anywhere in the input row brings up the keyboard for the edit field, not only a
        // tap on the field itself.
        inputLayout.setOnClickListener(view1 -> {
            InputMethodUtil.showSoftInput(editText, 2);
        });
        sendImageView.setOnClickListener(view1 -> {
            MvLog.debug(TAG, "sendImageView onClick");
            // initPrompt is cleared before sending, so when startTextRecognize empties the field
            // afterTextChanged does not mark the prompt as cleared by the user.
            setInitPrompt(false);
            initInputView();
        });
        voiceImageView.setOnClickListener(view1 -> {
            MvLog.debug(TAG, "voiceImageView onClick");
            if (soundListener != null) {
                soundListener.onClick(view1);
            }
            // The keyboard is hidden after the sound listener runs, whether or not a listener is
            // set.
            InputMethodUtil.hideSoftInputFromWindow(editText, 0);
        });
        // Registering a click listener makes the view clickable, so taps on its empty area are
        // consumed here instead of reaching views beneath it.
        this.setOnClickListener(view1 -> MvLog.debug(TAG, "ignore inputView click"));
        // Emptying the text runs the watcher, which hides the clear button and shows the hint
        // again.
        clearImageView.setOnClickListener(view1 -> editText.setText(""));
        // Stop posts a stop status to the voice UI first, then cancels both recognition and the
        // streamed result, and only then announces the stopped state for accessibility.
        pauseImageView.setOnClickListener(view1 -> {
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS,
                StopBtnStatusManager.getMsgStop("1")));
            // 打断sdk
            PlatformAppMgr.SDK.cancelRecognize();
            PlatformAppMgr.SDK.cancelStreamResult();
            announceForAccessibility(context.getString(R.string.content_hint_stopped));
        });
        animHelper = new StopAnimHelper(getContext());
    }

    private void initInputView() {
        // Reports the text as it is before startTextRecognize clears it; the report is skipped
        // when no report listener is set.
        if (reportListener != null && editText != null) {
            reportListener.onClickReport(editText.getText());
        }
        startTextRecognize();
    }

    private void initEditView() {
        View editView = findViewById(R.id.va_fullscreen_txt_input);
        if (!(editView instanceof PromptSlotEditText)) {
            return;
        }
        editText = (PromptSlotEditText) editView;
        editText.setWatcherListener(buildTextWatcher());
    }

    /**
     * On every change the watcher ties the send button's enabled state to the text being
     * non-empty. For example, typing "a" shows the clear button and hides the hint; deleting it
     * reverses both, and with aiStatus 1 also swaps send for unsend.
     */
    private PromptSlotEditText.TextWatcherListener buildTextWatcher() {
        return new PromptSlotEditText.TextWatcherListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText != null && sendImageView != null && clearImageView != null) {
                    boolean isHasText = s.length() != 0;
                    if (isHasText) {
                        if (aiStatus != 0) {
                            sendImageView.setVisibility(View.VISIBLE);
                            unsendImageView.setVisibility(View.GONE);
                        }
                        hintText.setVisibility(View.GONE);
                        clearImageView.setVisibility(View.VISIBLE);
                    } else {
                        if (aiStatus != 0) {
                            unsendImageView.setVisibility(View.VISIBLE);
                            sendImageView.setVisibility(View.GONE);
                        }
                        hintText.setVisibility(View.VISIBLE);
                        clearImageView.setVisibility(View.GONE);
                    }
                    sendImageView.setEnabled(isHasText);
                    if (s.length() > 0 && s.toString().contains(TAB)) {
                        editText.setText("");
                        sendImageView.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field while initPrompt is set counts as clearing the prompt;
                // setInitPrompt(true) resets the flag.
                if (TextUtils.isEmpty(editable) && initPrompt) {
                    CommonOperationReport.setIsClearPrompt(true);
                }
            }
        };
    }

    private void startTextRecognize() {
        // The field is cleared before the blank check, so whitespace-only input is also wiped but
        // nothing is sent.
        String inputString = editText.getText().toString();
        editText.setText("");
        Intent intent = new Intent();
        if (StringUtils.isBlank(inputString)) {
            MvLog.warn(TAG, "inputString is empty");
            return;
        }
        // Any running business is stopped with an empty intent before the new text request is
        // built further.
        PlatformAppMgr.SDK.stopBusiness(new Intent());
        // Correction context is added only after showPromptCorrect or showAsrCorrect left
        // non-empty text; it marks the request as an edit of that interaction.
        if (!TextUtils.isEmpty(needCorrectedText)) {
            intent.putExtra("client_context", DialogContextUtil.setContextProperty("",
                "System", "ClientContext",
                "correctedInteractionId", new JsonPrimitive(interactionId)));
            intent.putExtra("text_mode", "edit_asr");
        }
        needCorrectedText = "";
        intent.putExtra(KEY_TEXT, inputString);
        // Recognition is cancelled and the send listener runs only when a listener is set; the
        // request is sent either way.
        if (listener != null) {
            PlatformAppMgr.SDK.cancelRecognize();
            listener.onClick();
        }
        // If the SDK is not ready, the request goes to the startup job queue and its client
        // context gains userVoiceInput=false, merged into any correction context or built from an
        // empty string.
        if (PlatformAppMgr.SDK.isSdkReady()) {
            PlatformAppMgr.RECOGNIZE.startTextRecognize(intent, true);
        } else {
            // This local String shadows the context field only inside the else block, so the
            // announcement below still uses the Context field.
            String context =
                intent.getStringExtra("client_context");
            context = null == context ? "" : context;
            intent.putExtra("client_context", DialogContextUtil.setContextProperty(context,
                "System", "ClientContext",
                "userVoiceInput", new JsonPrimitive(false)));
            MvLog.warn(TAG, "sdk not ready");
            StartRecognizeManager.getInstance().startRecognizeTextJob(intent, true);
        }
        CommonOperationReport.clickIuputReport("2");
        announceForAccessibility(context.getString(R.string.content_hint_sent));
    }

    /**
     * Focus is requested at once, but the keyboard opens only on a later layout pass, posted to
     * the main handler.
     */
    public void showSoftInput() {
        // The touch listener only logs and returns false, so touches on the root are not consumed.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MvLog.info(TAG, "onTouch");
                return false;
            }
        });
        editText.setFocusable(true);
        editText.requestFocus();
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (editText != null) {
                    Configuration config = getResources().getConfiguration();
                    boolean isExternKey = config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
                    // With a hardware keyboard attached, the listener stays registered and runs
                    // again on every layout until none is attached.
                    if (isExternKey) {
                        MvLog.info(TAG, "hard keyboard working");
                        return;
                    }
                    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    MvLog.info(TAG, "showSoftInput actual onGlobalLayout");
                    PlatformAppMgr.Tools.MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodUtil.showSoftInput(editText, 2);
                        }
                    });
                }
            }
        });
    }

    /**
     * 文本修正
     *
     * @param needCorrectedText 需要被修正的文本
     * @param interactionId     交互的id
     */
    public void showPromptCorrect(String needCorrectedText, short interactionId) {
        // needCorrectedText must not be null, since replace is called on it before any check.
        MvLog.debug(TAG, "showPromptCorrect");
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.SDK.cancelRecognize();
        // Square brackets become a no-break space and a six-per-em space. For "call [name]" the
        // text becomes "call ", U+00A0, "name", U+2006, and the cursor goes to index 10, just
        // before the U+2006; with no "]" the cursor goes to the end.
        this.needCorrectedText = needCorrectedText.replace("[",
            "\u00a0").replace("]", "\u2006");
        this.interactionId = interactionId;
        // The text is filled in only when it is non-empty and the views exist; an empty string
        // leaves the field unchanged and only sends a report.
        if (!TextUtils.isEmpty(this.needCorrectedText) && editText != null && unsendImageView != null
            && sendImageView != null && clearImageView != null) {
            editText.setText(this.needCorrectedText);
            int position = this.needCorrectedText.indexOf("\u2006");
            if (position == -1) {
                position = this.needCorrectedText.length();
            }
            editText.setSelection(position);

            // 等布局完成后再请求焦点
            editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Focus and its accessibility event wait for the next layout pass, and the
                    // listener removes itself so this happens once.
                    editText.requestFocus();
                    editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        if (TextUtils.isEmpty(this.needCorrectedText)) {
            CommonOperationReport.clickIuputReport("1");
        }
    }

    /**
     * 文本修正
     *
     * @param needCorrectedText 需要被修正的文本
     * @param interactionId     交互的id
     */
    public void showAsrCorrect(String needCorrectedText, short interactionId) {
        // The text is used as it is, with the cursor at the end; unlike showPromptCorrect,
        // editText is not null-checked, so the edit field must exist.
        MvLog.debug(TAG, "onInputClick");
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.SDK.cancelRecognize();
        this.needCorrectedText = needCorrectedText;
        this.interactionId = interactionId;
        if (!TextUtils.isEmpty(this.needCorrectedText)) {
            editText.setText(this.needCorrectedText);
            int length = editText.getText().length();
            editText.setSelection(length);
        }
        if (TextUtils.isEmpty(needCorrectedText)) {
            CommonOperationReport.clickIuputReport("1");
        } else {
            CommonOperationReport.clickIuputReport("3");
        }
    }

    public void requestChildViewFocus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    public void hideSoftInput() {
        if (editText != null) {
            InputMethodUtil.hideSoftInputFromWindow(editText, 0);
        }
    }

    /**
     * 清空文本
     */
    public void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * 设置输入框最大高度
     *
     * @param height 键盘高度
     */
    public void setInputMaxHeight(int height) {
        MvLog.debug(TAG, "setInputMaxHeight %s", height);
        if (editText == null) {
            return;
        }
        // In phone landscape or on the main screen of a flip device the field becomes single-line
        // and the height limit and stored keyboard height are left untouched.
        if (IaUtils.isPhoneLandscape() || FoldScreenManagerFwk.isFlipMain()) {
            editText.setSingleLine(true);
            return;
        } else {
            editText.setSingleLine(false);
        }
        // A height of 0 keeps the previous limit and stored height. Otherwise the limit is screen
        // height minus keyboard height minus a quarter of the screen minus 20dp: with a 2400px
        // screen, a 900px keyboard and 20dp equal to 60px, it is 2400 - 900 - 600 - 60 = 840.
        if (height != 0) {
            keyBordHeight = height;
            int h = ScreenUtil.getScreenHeight(context);
            int maxHeight = h - height - h / 4 - DimenUtils.dp2px(context, 20);
            // The limit is set and redrawn only when it changes.
            if (editText.getMaxHeight() != maxHeight) {
                editText.setMaxHeight(maxHeight);
                editText.postInvalidate();
            }
        }
    }

    /**
     * 重新设置语音按钮等相关布局
     */
    public void drawLayoutAgain() {
        voiceImageView.setBackground(context.getDrawable(R.drawable.bg_round_background));
        voicePic.setColorFilter(context.getColor(R.color.magic_color_secondary));
        unsendImageView.setBackground(context.getDrawable(R.drawable.bg_round_background));
        unSendPic.setColorFilter(context.getColor(R.color.magic_gary_4));
        sendImageView.setBackground(context.getDrawable(R.drawable.bg_round_background));
        sendPic.setImageDrawable(context.getDrawable(R.drawable.ic_public_send_float));
        inputLayout.setBackground(context.getDrawable(R.drawable.rect_corner_edittext));
        editText.setTextColor(context.getColor(R.color.magic_color_text_primary));
        hintText.setTextColor(context.getColor(R.color.magic_color_tertiary));
        clearImageView.setColorFilter(context.getColor(R.color.magic_gary_4));
        editText.initPaint();
    }

    public void refreshRightStatus(int status) {
        // A repeated status or a missing edit field does nothing; the status is stored before the
        // animHelper check, so it changes even when no animation runs.
        if (aiStatus == status || editText == null) {
            return;
        }
        MvLog.debug(TAG, "aiStatus change == " + aiStatus + " changed ==" + status);
        aiStatus = status;
        if (animHelper == null) {
            return;
        }
        // The visibility is read before animations are cleared and passed to the helper.
        int visibility = getVisibility();
        clearViewAnimation();
        // For status 1 the pause button is the first view passed and the send or unsend button,
        // chosen by whether there is text, the second; status 0 swaps the order, and any other
        // value is only stored.
        if (aiStatus == 1) {
            animHelper.startStopAnimation(pauseImageView,
                    TextUtils.isEmpty(editText.getText().toString()) ? unsendImageView : sendImageView,
                    visibility);
        }
        if (aiStatus == 0) {
            animHelper.startStopAnimation(TextUtils.isEmpty(editText.getText().toString()) ? unsendImageView
                    : sendImageView, pauseImageView, visibility);
        }
    }

    public void resetPauseBtnState() {
        // The status is set to 1 even when the views are missing; otherwise running animations are
        // cleared and the pause button is replaced at once by send or unsend, depending on whether
        // there is text.
        aiStatus = 1;
        if (pauseImageView == null || unsendImageView == null || sendImageView == null || editText == null) {
            return;
        }
        clearViewAnimation();
        pauseImageView.setVisibility(View.GONE);
        View will = TextUtils.isEmpty(editText.getText().toString()) ? unsendImageView : sendImageView;
        will.setVisibility(View.VISIBLE);
    }

    private void clearViewAnimation() {
        MvLog.debug(TAG, "clearViewAnimation");
        if (animHelper == null || pauseImageView == null || unsendImageView == null || sendImageView == null) {
            return;
        }
        // The helper's hide-animation listener is dropped before the three buttons' animations are
        // cleared.
        animHelper.setNullHideAnimationListener();
        pauseImageView.clearAnimation();
        unsendImageView.clearAnimation();
        sendImageView.clearAnimation();
    }

    public int getAiStatus() {
        return aiStatus;
    }

    /**
     * 用于手动唤起键盘
     */
    /**
     * Marks whether the keyboard is wanted for this input, e.g. when the skill dialogue takes the
     * keyboard over from the float window.
     *
     * @param needShowSoftInput true when the keyboard should show
     */
    public void setNeedShowSoftInput(boolean needShowSoftInput) {
        this.needShowSoftInput = needShowSoftInput;
    }

    /**
     * Returns the flag last set by setNeedShowSoftInput; no code in this class reads it itself.
     */
    public boolean isNeedShowSoftInput() {
        return needShowSoftInput;
    }

    public void showKeyboard() {
        InputMethodUtil.showSoftInput(editText, 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event, not only the down event, asks the parent not to intercept, so a scrolling
        // parent cannot take over a gesture that starts in this view.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Setting true resets the clear-prompt report flag; the send button sets false before sending.
     */
    public void setInitPrompt(boolean initPrompt) {
        this.initPrompt = initPrompt;
        if (initPrompt) {
            CommonOperationReport.setIsClearPrompt(false);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (editText != null) {
            // The cursor position is kept across the height recompute, which may switch the field
            // between single-line and multi-line.
            int selectionEnd = editText.getSelectionEnd();
            setInputMaxHeight(keyBordHeight);
            editText.setSelection(selectionEnd);
        }
    }
}
